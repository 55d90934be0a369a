/*
 * Stand-in for the metadata repository's generated model XMetaBasePackage: the base class of
 * every repository object; its features are dynamic and read and written by name.
 */
package com.melreza.xmeta.model.XMetaBasePackage.impl;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;

public class XMetaRepositoryObjectImpl extends DynamicEObjectImpl implements XMetaRepositoryObject
{
    public String get_xmeta_repos_object_id()
    {
        return (String) get("_xmeta_repos_object_id");
    }

    public void set_xmeta_repos_object_id(String value)
    {
        set("_xmeta_repos_object_id", value);
    }

    public String get_xmeta_optimistic_lock_id()
    {
        return (String) get("_xmeta_optimistic_lock_id");
    }

    /** The value of the feature of that name. */
    protected Object get(String featureName)
    {
        return ModelSupport.get(this, featureName);
    }

    protected void set(String featureName, Object value)
    {
        ModelSupport.set(this, featureName, value);
    }
}
