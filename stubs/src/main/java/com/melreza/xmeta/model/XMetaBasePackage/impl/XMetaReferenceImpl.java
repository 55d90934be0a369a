/*
 * Stand-in for the metadata repository's generated model XMetaBasePackage: folder entries.
 */
package com.melreza.xmeta.model.XMetaBasePackage.impl;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaReference;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;

public class XMetaReferenceImpl extends XMetaRepositoryObjectImpl implements XMetaReference
{
    public XMetaRepositoryObject getReferencedObject()
    {
        return (XMetaRepositoryObject) get("referencedObject");
    }
}
