/*
 * Stand-in for the metadata repository's generated model XMetaBasePackage: one entry of an
 * XMetaFolder, pointing at a repository object.
 */
package com.melreza.xmeta.model.XMetaBasePackage;

public interface XMetaReference extends XMetaRepositoryObject
{
    XMetaRepositoryObject getReferencedObject();
}
