/*
 * Stand-in for the metadata repository's generated model EditServ: a transient transform.
 */
package EditServ;

import org.eclipse.emf.common.util.EList;

public interface Transform extends ProjectObject
{
    String getExpression();

    String getOutputType();

    /** The transform's NameType arguments. */
    EList getArguments();
}
