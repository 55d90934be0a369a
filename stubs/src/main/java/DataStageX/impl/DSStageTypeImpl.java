/*
 * Stand-in for the metadata repository's generated model DataStageX: DSStageType objects.
 */
package DataStageX.impl;

import org.eclipse.emf.common.util.EList;

import ASCLModel.impl.MainObjectImpl;
import DataStageX.DSStageType;

public class DSStageTypeImpl extends MainObjectImpl implements DSStageType
{
    public EList getHas_DSMetaBag()
    {
        return (EList) get("Has_DSMetaBag");
    }

    public String getTableDefNames()
    {
        return (String) get("TableDefNames");
    }

    public void setTableDefNames(String value)
    {
        set("TableDefNames", value);
    }

    public String getDependentDLLs()
    {
        return (String) get("DependentDLLs");
    }

    public void setDependentDLLs(String value)
    {
        set("DependentDLLs", value);
    }

    public void setSmallBitmapData(String value)
    {
        set("SmallBitmapData", value);
    }

    public void setLargeBitmapData(String value)
    {
        set("LargeBitmapData", value);
    }
}
