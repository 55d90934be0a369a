/*
 * Stand-in for the metadata repository's generated model DataStageX: DSTableDefinition objects.
 */
package DataStageX.impl;

import org.eclipse.emf.common.util.EList;

import ASCLModel.impl.MainObjectImpl;
import DataStageX.DSTableDefProps;
import DataStageX.DSTableDefinition;

public class DSTableDefinitionImpl extends MainObjectImpl implements DSTableDefinition
{
    public DSTableDefProps getHas_DSTableDefProps()
    {
        return (DSTableDefProps) get("Has_DSTableDefProps");
    }

    public EList getContains_DataField()
    {
        return (EList) get("Contains_DataField");
    }
}
