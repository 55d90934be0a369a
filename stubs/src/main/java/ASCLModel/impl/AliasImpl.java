/*
 * Stand-in for the metadata repository's generated model ASCLModel: Alias objects.
 */
package ASCLModel.impl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.XMetaRepositoryObjectImpl;

import ASCLModel.Alias;

public class AliasImpl extends XMetaRepositoryObjectImpl implements Alias
{
    public String getName()
    {
        return (String) get("Name");
    }

    public void setName(String value)
    {
        set("Name", value);
    }
}
