/*
 * Stand-in for the metadata repository's generated model DataStageX: a stored stage type.
 */
package DataStageX;

import org.eclipse.emf.common.util.EList;

import ASCLModel.MainObject;

public interface DSStageType extends MainObject
{
    /** The stage type's DSMetaBag entries. */
    EList getHas_DSMetaBag();

    String getTableDefNames();

    void setTableDefNames(String value);

    String getDependentDLLs();

    void setDependentDLLs(String value);

    void setSmallBitmapData(String value);

    void setLargeBitmapData(String value);
}
