/*
 * Stand-in for the metadata repository's generated model DataStageX: a folder entry naming a
 * stored object.
 */
package DataStageX;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;

public interface DSItem extends XMetaRepositoryObject
{
    String getClassName();

    void setName(String value);
}
