/*
 * Stand-in for the metadata repository's generated model DataStageX: a folder of a project.
 */
package DataStageX;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;

public interface DSFolder extends XMetaRepositoryObject
{
}
