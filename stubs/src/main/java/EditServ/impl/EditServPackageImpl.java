/*
 * Stand-in for the metadata repository's generated model EditServ: the package implementation,
 * loaded from /models/EditServ.ecore; the accessors look classes and features up by name.
 */
package EditServ.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.ModelSupport;

import ASCLModel.ASCLModelPackage;
import EditServ.EditServPackage;

/**
 * A class name that the loaded EditServ.ecore does not contain makes its get method return null in
 * this stub, because getEClassifier finds nothing; EMF-generated package accessors instead return
 * an EClass field that init fills in for every class of the model.
 */
public class EditServPackageImpl extends EPackageImpl implements EditServPackage
{
    private static final String NS_URI = "http:///EditServ.ecore";

    public static EditServPackage init()
    {
        Object registered = EPackage.Registry.INSTANCE.get(NS_URI);
        if (registered instanceof EditServPackage)
        {
            return (EditServPackage) registered;
        }
        // The model refers to ASCLModel (and through it XMetaBasePackage): register them first.
        ASCLModelPackage ascl = ASCLModelPackage.eINSTANCE;
        EditServPackageImpl result = new EditServPackageImpl();
        result.initializeFromLoadedEPackage(result, ModelSupport.load("EditServ"));
        result.createResource(NS_URI);
        ModelSupport.register(result, new EditServFactoryImpl(),
            new Class[] {ProjectObjectImpl.class, StageTypeImpl.class, ItemImpl.class, MetaPropertyImpl.class,
                TransformImpl.class, NameTypeImpl.class, RoutineImpl.class, RtnArgumentImpl.class},
            new Class[0]);
        return result;
    }

    public EClass getJobDefn()
    {
        return (EClass) getEClassifier("JobDefn");
    }

    public EClass getContainerDefn()
    {
        return (EClass) getEClassifier("ContainerDefn");
    }

    public EClass getContainerView()
    {
        return (EClass) getEClassifier("ContainerView");
    }

    public EClass getOutputColumn()
    {
        return (EClass) getEClassifier("OutputColumn");
    }

    public EClass getFolder()
    {
        return (EClass) getEClassifier("Folder");
    }

    public EClass getProject()
    {
        return (EClass) getEClassifier("Project");
    }

    public EClass getProjectObject()
    {
        return (EClass) getEClassifier("ProjectObject");
    }

    public EClass getItem()
    {
        return (EClass) getEClassifier("Item");
    }

    public EClass getStageType()
    {
        return (EClass) getEClassifier("StageType");
    }

    public EClass getMetaTable()
    {
        return (EClass) getEClassifier("MetaTable");
    }

    public EClass getType()
    {
        return (EClass) getEClassifier("Type");
    }

    public EReference getProject_Folder()
    {
        return (EReference) ModelSupport.feature(this, "Project", "Folder");
    }

    public EAttribute getFolder_Name()
    {
        return (EAttribute) ModelSupport.feature(this, "Folder", "Name");
    }

    public EReference getFolder_Folder()
    {
        return (EReference) ModelSupport.feature(this, "Folder", "Folder");
    }

    public EReference getFolder_Item()
    {
        return (EReference) ModelSupport.feature(this, "Folder", "Item");
    }

    public EAttribute getItem_Name()
    {
        return (EAttribute) ModelSupport.feature(this, "Item", "Name");
    }

    public EAttribute getItem_ClassName()
    {
        return (EAttribute) ModelSupport.feature(this, "Item", "ClassName");
    }

    public EAttribute getItem_ReposId()
    {
        return (EAttribute) ModelSupport.feature(this, "Item", "ReposId");
    }

    public EAttribute getProjectObject_DSNameSpace()
    {
        return (EAttribute) ModelSupport.feature(this, "ProjectObject", "DSNameSpace");
    }
}
