/*
 * Stand-in for the metadata repository's generated model EditServ: MetaProperty objects.
 */
package EditServ.impl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.XMetaRepositoryObjectImpl;

import EditServ.MetaProperty;

public class MetaPropertyImpl extends XMetaRepositoryObjectImpl implements MetaProperty
{
    public String getValue()
    {
        return (String) get("Value");
    }

    public void setValue(String value)
    {
        set("Value", value);
    }
}
