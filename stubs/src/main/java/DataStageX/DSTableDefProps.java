/*
 * Stand-in for the metadata repository's generated model DataStageX: the properties of a table
 * definition.
 */
package DataStageX;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;

public interface DSTableDefProps extends XMetaRepositoryObject
{
    String getLocator();
}
