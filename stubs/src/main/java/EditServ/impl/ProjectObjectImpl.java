/*
 * Stand-in for the metadata repository's generated model EditServ: ProjectObject objects, and
 * objects of the classes under ProjectObject that have no typed interface of their own.
 */
package EditServ.impl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.XMetaRepositoryObjectImpl;

import EditServ.ProjectObject;

public class ProjectObjectImpl extends XMetaRepositoryObjectImpl implements ProjectObject
{
    public String getID()
    {
        return (String) get("ID");
    }

    public void setDSNameSpace(String value)
    {
        set("DSNameSpace", value);
    }

    public void setReadOnly(Boolean value)
    {
        set("ReadOnly", value);
    }

    public String getCategory()
    {
        return (String) get("Category");
    }

    public String getShortDesc()
    {
        return (String) get("ShortDesc");
    }
}
