/*
 * Stand-in for the metadata repository's generated model EditServ: a routine argument.
 */
package EditServ;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;

public interface RtnArgument extends XMetaRepositoryObject
{
    String getName();

    String getIOType();

    String getNativeType();
}
