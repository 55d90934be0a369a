/*
 * Stand-in for the metadata repository's generated model DataStageX: the package, loaded from
 * /models/DataStageX.ecore and registered on first use of eINSTANCE. getC_F() is feature F of
 * class C; getC() is class C.
 */
package DataStageX;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

import DataStageX.impl.DataStageXPackageImpl;

public interface DataStageXPackage extends EPackage
{
    DataStageXPackage eINSTANCE = DataStageXPackageImpl.init();

    EClass getDSJobDef();

    EClass getDSSharedContainerDef();

    EClass getDSLocalContainerDef();

    EClass getDSFlowVariable();

    EClass getDSLink();

    EClass getDSFolder();

    EClass getDSIMSViewset();

    EClass getDSIMSDatabase();

    EClass getDSMachineProfile();

    EClass getDSRoutine();

    EClass getDSStageType();

    EClass getDSTableDefinition();

    EClass getDSColumnDefinition();

    EClass getDSDataQualitySpec();

    EAttribute getDSFolder_Name();

    EAttribute getDSFolder_ProjectNameSpace();

    EAttribute getDSTableDefinition_DSNameSpace();

    EAttribute getDSStageType_StageName();

    EAttribute getDSStageType_CustomPXType();

    EAttribute getDSStageType_JobType();

    EAttribute getDSRoutine_RoutineType();

    EAttribute getDSRoutine_JobType();

    EAttribute getDSJobDef_DSJobType();

    EAttribute getDSSharedContainerDef_DSJobType();
}
