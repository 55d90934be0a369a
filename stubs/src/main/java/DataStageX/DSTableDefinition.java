/*
 * Stand-in for the metadata repository's generated model DataStageX: a stored table
 * definition.
 */
package DataStageX;

import org.eclipse.emf.common.util.EList;

import ASCLModel.MainObject;

public interface DSTableDefinition extends MainObject
{
    DSTableDefProps getHas_DSTableDefProps();

    /** The table definition's DSColumnDefinition objects. */
    EList getContains_DataField();
}
