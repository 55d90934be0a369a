/*
 * Stand-in for the metadata repository's generated model EditServ: a transform argument.
 */
package EditServ;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;

public interface NameType extends XMetaRepositoryObject
{
    String getName();

    String getType();
}
