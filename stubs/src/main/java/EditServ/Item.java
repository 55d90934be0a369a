/*
 * Stand-in for the metadata repository's generated model EditServ: a transient folder entry.
 */
package EditServ;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;

public interface Item extends XMetaRepositoryObject
{
    String getClassName();
}
