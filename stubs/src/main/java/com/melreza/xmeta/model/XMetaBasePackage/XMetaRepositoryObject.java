/*
 * Stand-in for the metadata repository's generated model XMetaBasePackage: the root class of
 * every repository object, which carries the repository id (rid) and the lock id.
 */
package com.melreza.xmeta.model.XMetaBasePackage;

import org.eclipse.emf.ecore.EObject;

public interface XMetaRepositoryObject extends EObject
{
    String get_xmeta_repos_object_id();

    void set_xmeta_repos_object_id(String value);

    String get_xmeta_optimistic_lock_id();
}
