/*
 * Stand-in for the metadata repository's generated model ASCLModel: an alternative name of a
 * MainObject.
 */
package ASCLModel;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;

public interface Alias extends XMetaRepositoryObject
{
    String getName();

    void setName(String value);
}
