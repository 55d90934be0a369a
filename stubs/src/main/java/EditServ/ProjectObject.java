/*
 * Stand-in for the metadata repository's generated model EditServ: ProjectObject, the class of
 * every transient object that lives in a project's namespace and has an ID.
 */
package EditServ;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;

public interface ProjectObject extends XMetaRepositoryObject
{
    String getID();

    void setDSNameSpace(String value);

    void setReadOnly(Boolean value);

    String getCategory();

    String getShortDesc();
}
