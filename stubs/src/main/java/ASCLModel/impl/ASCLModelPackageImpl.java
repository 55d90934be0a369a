/*
 * Stand-in for the metadata repository's generated model ASCLModel: the package implementation,
 * loaded from /models/ASCLModel.ecore; the accessors look classes and features up by name.
 */
package ASCLModel.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaBasePackagePackage;
import com.melreza.xmeta.model.XMetaBasePackage.impl.ModelSupport;

import ASCLModel.ASCLModelPackage;
import ASCLModel.ODBCTypeEnum;
import ASCLModel.TypeCodeEnum;

public class ASCLModelPackageImpl extends EPackageImpl implements ASCLModelPackage
{
    private static final String NS_URI = "http:///4.0/ASCLModel.ecore";

    public static ASCLModelPackage init()
    {
        Object registered = EPackage.Registry.INSTANCE.get(NS_URI);
        if (registered instanceof ASCLModelPackage)
        {
            return (ASCLModelPackage) registered;
        }
        // The model refers to XMetaBasePackage, which must be registered first.
        XMetaBasePackagePackage base = XMetaBasePackagePackage.eINSTANCE;
        ASCLModelPackageImpl result = new ASCLModelPackageImpl();
        result.initializeFromLoadedEPackage(result, ModelSupport.load("ASCLModel"));
        result.createResource(NS_URI);
        ModelSupport.register(result, new ASCLModelFactoryImpl(),
            new Class[] {MainObjectImpl.class, AliasImpl.class, DataCollectionImpl.class, DataConnectionImpl.class,
                DataFieldImpl.class},
            new Class[] {TypeCodeEnum.class, ODBCTypeEnum.class});
        return result;
    }

    /**
     * These accessors look each class or feature up by name in the loaded model on every call.
     * Generated EMF package code instead returns classifiers it holds itself, and EMF's
     * getEClassifier gives null for a name the loaded model lacks.
     */
    public EClass getHostSystem()
    {
        return (EClass) getEClassifier("HostSystem");
    }

    public EClass getDatabase()
    {
        return (EClass) getEClassifier("Database");
    }

    public EClass getDataFile()
    {
        return (EClass) getEClassifier("DataFile");
    }

    public EClass getDataSchema()
    {
        return (EClass) getEClassifier("DataSchema");
    }

    public EClass getDataCollection()
    {
        return (EClass) getEClassifier("DataCollection");
    }

    public EAttribute getMainObject_Name()
    {
        return (EAttribute) ModelSupport.feature(this, "MainObject", "Name");
    }

    public EAttribute getMainObject_ShortDescription()
    {
        return (EAttribute) ModelSupport.feature(this, "MainObject", "ShortDescription");
    }

    public EAttribute getMainObject_LongDescription()
    {
        return (EAttribute) ModelSupport.feature(this, "MainObject", "LongDescription");
    }

    public EAttribute getMainObject_IsSystem()
    {
        return (EAttribute) ModelSupport.feature(this, "MainObject", "IsSystem");
    }

    public EAttribute getDataQualitySpec_QualityType()
    {
        return (EAttribute) ModelSupport.feature(this, "DataQualitySpec", "QualityType");
    }

    public EReference getDataSchema_Contains_DataGroup()
    {
        return (EReference) ModelSupport.feature(this, "DataSchema", "Contains_DataGroup");
    }

    public EReference getDataFile_Contains_DataCollection()
    {
        return (EReference) ModelSupport.feature(this, "DataFile", "Contains_DataCollection");
    }

    public EReference getDataField_Redefines_DataField()
    {
        return (EReference) ModelSupport.feature(this, "DataField", "Redefines_DataField");
    }

    public EReference getDataField_Of_DataCollection()
    {
        return (EReference) ModelSupport.feature(this, "DataField", "Of_DataCollection");
    }

    public EReference getDataItemDef_CreatedFrom_DataCollection()
    {
        return (EReference) ModelSupport.feature(this, "DataItemDef", "CreatedFrom_DataCollection");
    }

    public EReference getDataConnection_HostedBy_HostSystem()
    {
        return (EReference) ModelSupport.feature(this, "DataConnection", "HostedBy_HostSystem");
    }

    public EReference getDataConnection_Accesses_DataStore()
    {
        return (EReference) ModelSupport.feature(this, "DataConnection", "Accesses_DataStore");
    }

    public EReference getDataConnection_UsedBy_Connector()
    {
        return (EReference) ModelSupport.feature(this, "DataConnection", "UsedBy_Connector");
    }

    public EReference getDataConnection_Imports_DataGroup()
    {
        return (EReference) ModelSupport.feature(this, "DataConnection", "Imports_DataGroup");
    }

    public EReference getFlowVariable_IsSourceOf_FlowVariable()
    {
        return (EReference) ModelSupport.feature(this, "FlowVariable", "IsSourceOf_FlowVariable");
    }

    public EReference getFlowVariable_HasSource_FlowVariable()
    {
        return (EReference) ModelSupport.feature(this, "FlowVariable", "HasSource_FlowVariable");
    }

    public EReference getStageType_ImplementedBy_Connector()
    {
        return (EReference) ModelSupport.feature(this, "StageType", "ImplementedBy_Connector");
    }

    public EReference getContainerDef_Contains_JobObject()
    {
        return (EReference) ModelSupport.feature(this, "ContainerDef", "Contains_JobObject");
    }

    public EReference getJobDef_Contains_JobObject()
    {
        return (EReference) ModelSupport.feature(this, "JobDef", "Contains_JobObject");
    }

    public EReference getJobDef_CompilesInto_Job()
    {
        return (EReference) ModelSupport.feature(this, "JobDef", "CompilesInto_Job");
    }

    public EReference getJobComponent_Has_InputPin()
    {
        return (EReference) ModelSupport.feature(this, "JobComponent", "Has_InputPin");
    }

    public EReference getJobComponent_Has_OutputPin()
    {
        return (EReference) ModelSupport.feature(this, "JobComponent", "Has_OutputPin");
    }

    public EReference getParameterDef_Of_StoredProcedure()
    {
        return (EReference) ModelSupport.feature(this, "ParameterDef", "Of_StoredProcedure");
    }

    public EReference getMainObject_Has_Alias()
    {
        return (EReference) ModelSupport.feature(this, "MainObject", "Has_Alias");
    }

    public EReference getCommonObject_CreatedBy_Principal()
    {
        return (EReference) ModelSupport.feature(this, "CommonObject", "CreatedBy_Principal");
    }

    public EReference getCommonObject_UpdatedBy_Principal()
    {
        return (EReference) ModelSupport.feature(this, "CommonObject", "UpdatedBy_Principal");
    }

    public EReference getCommonObject_Has_Acl()
    {
        return (EReference) ModelSupport.feature(this, "CommonObject", "Has_Acl");
    }

    public EReference getCommonObject_Has_Annotation()
    {
        return (EReference) ModelSupport.feature(this, "CommonObject", "Has_Annotation");
    }

    public EReference getCommonObject_Has_ContactAssignment()
    {
        return (EReference) ModelSupport.feature(this, "CommonObject", "Has_ContactAssignment");
    }
}
