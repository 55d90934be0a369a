/*
 * Stand-in for the metadata repository's generated model EditServ: Item objects.
 */
package EditServ.impl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.XMetaRepositoryObjectImpl;

import EditServ.Item;

public class ItemImpl extends XMetaRepositoryObjectImpl implements Item
{
    public String getClassName()
    {
        return (String) get("ClassName");
    }
}
