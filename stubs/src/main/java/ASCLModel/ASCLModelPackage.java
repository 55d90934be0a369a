/*
 * Stand-in for the metadata repository's generated model ASCLModel: the package, loaded from
 * /models/ASCLModel.ecore and registered on first use of eINSTANCE. getC_F() is feature F of
 * class C; getC() is class C.
 */
package ASCLModel;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

import ASCLModel.impl.ASCLModelPackageImpl;

public interface ASCLModelPackage extends EPackage
{
    ASCLModelPackage eINSTANCE = ASCLModelPackageImpl.init();

    EClass getHostSystem();

    EClass getDatabase();

    EClass getDataFile();

    EClass getDataSchema();

    EClass getDataCollection();

    EAttribute getMainObject_Name();

    EAttribute getMainObject_ShortDescription();

    EAttribute getMainObject_LongDescription();

    EAttribute getMainObject_IsSystem();

    EAttribute getDataQualitySpec_QualityType();

    EReference getDataSchema_Contains_DataGroup();

    EReference getDataFile_Contains_DataCollection();

    EReference getDataField_Redefines_DataField();

    EReference getDataField_Of_DataCollection();

    EReference getDataItemDef_CreatedFrom_DataCollection();

    EReference getDataConnection_HostedBy_HostSystem();

    EReference getDataConnection_Accesses_DataStore();

    EReference getDataConnection_UsedBy_Connector();

    EReference getDataConnection_Imports_DataGroup();

    EReference getFlowVariable_IsSourceOf_FlowVariable();

    EReference getFlowVariable_HasSource_FlowVariable();

    EReference getStageType_ImplementedBy_Connector();

    EReference getContainerDef_Contains_JobObject();

    EReference getJobDef_Contains_JobObject();

    EReference getJobDef_CompilesInto_Job();

    EReference getJobComponent_Has_InputPin();

    EReference getJobComponent_Has_OutputPin();

    EReference getParameterDef_Of_StoredProcedure();

    EReference getMainObject_Has_Alias();

    EReference getCommonObject_CreatedBy_Principal();

    EReference getCommonObject_UpdatedBy_Principal();

    EReference getCommonObject_Has_Acl();

    EReference getCommonObject_Has_Annotation();

    EReference getCommonObject_Has_ContactAssignment();
}
