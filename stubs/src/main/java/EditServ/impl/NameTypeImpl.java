/*
 * Stand-in for the metadata repository's generated model EditServ: NameType objects.
 */
package EditServ.impl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.XMetaRepositoryObjectImpl;

import EditServ.NameType;

public class NameTypeImpl extends XMetaRepositoryObjectImpl implements NameType
{
    public String getName()
    {
        return (String) get("Name");
    }

    public String getType()
    {
        return (String) get("Type");
    }
}
