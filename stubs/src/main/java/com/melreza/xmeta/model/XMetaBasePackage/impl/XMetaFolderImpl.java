/*
 * Stand-in for the metadata repository's generated model XMetaBasePackage: folder objects.
 */
package com.melreza.xmeta.model.XMetaBasePackage.impl;

import org.eclipse.emf.common.util.EList;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaFolder;

public class XMetaFolderImpl extends XMetaRepositoryObjectImpl implements XMetaFolder
{
    public void setName(String value)
    {
        set("name", value);
    }

    public EList getXmetaObjects()
    {
        return (EList) get("xmetaObjects");
    }
}
