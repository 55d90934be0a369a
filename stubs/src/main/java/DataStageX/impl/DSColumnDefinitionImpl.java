/*
 * Stand-in for the metadata repository's generated model DataStageX: DSColumnDefinition objects.
 */
package DataStageX.impl;

import ASCLModel.ODBCTypeEnum;
import ASCLModel.impl.MainObjectImpl;
import DataStageX.DSColumnDefinition;

public class DSColumnDefinitionImpl extends MainObjectImpl implements DSColumnDefinition
{
    public ODBCTypeEnum getODBCType()
    {
        return (ODBCTypeEnum) get("ODBCType");
    }

    public Integer getMinimumLength()
    {
        return (Integer) get("MinimumLength");
    }

    public Integer getMaximumLength()
    {
        return (Integer) get("MaximumLength");
    }

    public Boolean getIsKey()
    {
        return (Boolean) get("IsKey");
    }
}
