/*
 * Stand-in for the metadata repository's generated model EditServ: StageType objects.
 */
package EditServ.impl;

import EditServ.StageType;

public class StageTypeImpl extends ProjectObjectImpl implements StageType
{
    public String getDependentDLLs()
    {
        return (String) get("DependentDLLs");
    }

    public void setDependentDLLs(String value)
    {
        set("DependentDLLs", value);
    }
}
