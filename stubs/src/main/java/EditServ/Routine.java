/*
 * Stand-in for the metadata repository's generated model EditServ: a transient routine.
 */
package EditServ;

import org.eclipse.emf.common.util.EList;

public interface Routine extends ProjectObject
{
    /** The routine type code; 0 when unset. */
    int getRoutineType();

    String getLanguage();

    String getPlatformType();

    String getLibraryPath();

    String getExternalName();

    String getReturnType();

    String getCatalog();

    /** The routine's RtnArgument objects. */
    EList getArguments();
}
