/*
 * Stand-in for the metadata repository's generated model XMetaBasePackage: a folder holding
 * references to repository objects.
 */
package com.melreza.xmeta.model.XMetaBasePackage;

import org.eclipse.emf.common.util.EList;

public interface XMetaFolder extends XMetaRepositoryObject
{
    void setName(String value);

    /** The folder's XMetaReference objects. */
    EList getXmetaObjects();
}
