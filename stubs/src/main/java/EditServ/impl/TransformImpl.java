/*
 * Stand-in for the metadata repository's generated model EditServ: Transform objects.
 */
package EditServ.impl;

import org.eclipse.emf.common.util.EList;

import EditServ.Transform;

public class TransformImpl extends ProjectObjectImpl implements Transform
{
    public String getExpression()
    {
        return (String) get("Expression");
    }

    public String getOutputType()
    {
        return (String) get("OutputType");
    }

    public EList getArguments()
    {
        return (EList) get("Arguments");
    }
}
