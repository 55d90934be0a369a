/*
 * Stand-in for the metadata repository's generated model DataStageX: DSItem objects.
 */
package DataStageX.impl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.XMetaRepositoryObjectImpl;

import DataStageX.DSItem;

public class DSItemImpl extends XMetaRepositoryObjectImpl implements DSItem
{
    public String getClassName()
    {
        return (String) get("ClassName");
    }

    public void setName(String value)
    {
        set("Name", value);
    }
}
