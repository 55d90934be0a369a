/*
 * Stand-in for the metadata repository's generated model ASCLModel: a table-like collection of
 * data fields.
 */
package ASCLModel;

import org.eclipse.emf.common.util.EList;

public interface DataCollection extends MainObject
{
    /** The collection's DataField objects. */
    EList getContains_DataField();
}
