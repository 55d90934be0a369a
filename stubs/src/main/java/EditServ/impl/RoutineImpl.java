/*
 * Stand-in for the metadata repository's generated model EditServ: Routine objects.
 */
package EditServ.impl;

import org.eclipse.emf.common.util.EList;

import EditServ.Routine;

public class RoutineImpl extends ProjectObjectImpl implements Routine
{
    public int getRoutineType()
    {
        Integer value = (Integer) get("RoutineType");
        return value == null ? 0 : value.intValue();
    }

    public String getLanguage()
    {
        return (String) get("Language");
    }

    public String getPlatformType()
    {
        return (String) get("PlatformType");
    }

    public String getLibraryPath()
    {
        return (String) get("LibraryPath");
    }

    public String getExternalName()
    {
        return (String) get("ExternalName");
    }

    public String getReturnType()
    {
        return (String) get("ReturnType");
    }

    public String getCatalog()
    {
        return (String) get("Catalog");
    }

    public EList getArguments()
    {
        return (EList) get("Arguments");
    }
}
