/*
 * Stand-in for the metadata repository's generated model ASCLModel: DataCollection objects.
 */
package ASCLModel.impl;

import org.eclipse.emf.common.util.EList;

import ASCLModel.DataCollection;

public class DataCollectionImpl extends MainObjectImpl implements DataCollection
{
    public EList getContains_DataField()
    {
        return (EList) get("Contains_DataField");
    }
}
