/*
 * Stand-in for the metadata repository's generated model DataStageX: the package
 * implementation, loaded from /models/DataStageX.ecore; the accessors look classes and
 * features up by name.
 */
package DataStageX.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.ModelSupport;

import ASCLModel.ASCLModelPackage;
import DataStageX.DataStageXPackage;

/**
 * A class name that the loaded DataStageX.ecore does not contain makes its get method return null
 * in this stub, because getEClassifier finds nothing; EMF-generated package accessors instead
 * return an EClass field that init fills in for every class of the model.
 */
public class DataStageXPackageImpl extends EPackageImpl implements DataStageXPackage
{
    private static final String NS_URI = "http:///1.2/DataStageX.ecore";

    public static DataStageXPackage init()
    {
        Object registered = EPackage.Registry.INSTANCE.get(NS_URI);
        if (registered instanceof DataStageXPackage)
        {
            return (DataStageXPackage) registered;
        }
        // The model refers to ASCLModel (and through it XMetaBasePackage): register them first.
        ASCLModelPackage ascl = ASCLModelPackage.eINSTANCE;
        DataStageXPackageImpl result = new DataStageXPackageImpl();
        result.initializeFromLoadedEPackage(result, ModelSupport.load("DataStageX"));
        result.createResource(NS_URI);
        ModelSupport.register(result, new DataStageXFactoryImpl(),
            new Class[] {DSStageTypeImpl.class, DSTableDefinitionImpl.class, DSTableDefPropsImpl.class,
                DSColumnDefinitionImpl.class, DSFolderImpl.class, DSItemImpl.class},
            new Class[0]);
        return result;
    }

    public EClass getDSJobDef()
    {
        return (EClass) getEClassifier("DSJobDef");
    }

    public EClass getDSSharedContainerDef()
    {
        return (EClass) getEClassifier("DSSharedContainerDef");
    }

    public EClass getDSLocalContainerDef()
    {
        return (EClass) getEClassifier("DSLocalContainerDef");
    }

    public EClass getDSFlowVariable()
    {
        return (EClass) getEClassifier("DSFlowVariable");
    }

    public EClass getDSLink()
    {
        return (EClass) getEClassifier("DSLink");
    }

    public EClass getDSFolder()
    {
        return (EClass) getEClassifier("DSFolder");
    }

    public EClass getDSIMSViewset()
    {
        return (EClass) getEClassifier("DSIMSViewset");
    }

    public EClass getDSIMSDatabase()
    {
        return (EClass) getEClassifier("DSIMSDatabase");
    }

    public EClass getDSMachineProfile()
    {
        return (EClass) getEClassifier("DSMachineProfile");
    }

    public EClass getDSRoutine()
    {
        return (EClass) getEClassifier("DSRoutine");
    }

    public EClass getDSStageType()
    {
        return (EClass) getEClassifier("DSStageType");
    }

    public EClass getDSTableDefinition()
    {
        return (EClass) getEClassifier("DSTableDefinition");
    }

    public EClass getDSColumnDefinition()
    {
        return (EClass) getEClassifier("DSColumnDefinition");
    }

    public EClass getDSDataQualitySpec()
    {
        return (EClass) getEClassifier("DSDataQualitySpec");
    }

    public EAttribute getDSFolder_Name()
    {
        return (EAttribute) ModelSupport.feature(this, "DSFolder", "Name");
    }

    public EAttribute getDSFolder_ProjectNameSpace()
    {
        return (EAttribute) ModelSupport.feature(this, "DSFolder", "ProjectNameSpace");
    }

    public EAttribute getDSTableDefinition_DSNameSpace()
    {
        return (EAttribute) ModelSupport.feature(this, "DSTableDefinition", "DSNameSpace");
    }

    public EAttribute getDSStageType_StageName()
    {
        return (EAttribute) ModelSupport.feature(this, "DSStageType", "StageName");
    }

    public EAttribute getDSStageType_CustomPXType()
    {
        return (EAttribute) ModelSupport.feature(this, "DSStageType", "CustomPXType");
    }

    public EAttribute getDSStageType_JobType()
    {
        return (EAttribute) ModelSupport.feature(this, "DSStageType", "JobType");
    }

    public EAttribute getDSRoutine_RoutineType()
    {
        return (EAttribute) ModelSupport.feature(this, "DSRoutine", "RoutineType");
    }

    public EAttribute getDSRoutine_JobType()
    {
        return (EAttribute) ModelSupport.feature(this, "DSRoutine", "JobType");
    }

    public EAttribute getDSJobDef_DSJobType()
    {
        return (EAttribute) ModelSupport.feature(this, "DSJobDef", "DSJobType");
    }

    public EAttribute getDSSharedContainerDef_DSJobType()
    {
        return (EAttribute) ModelSupport.feature(this, "DSSharedContainerDef", "DSJobType");
    }
}
