/*
 * Stand-in for the metadata repository's generated model EditServ: the package of transient
 * classes, loaded from /models/EditServ.ecore and registered on first use of eINSTANCE.
 * getC_F() is feature F of class C; getC() is class C.
 */
package EditServ;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

import EditServ.impl.EditServPackageImpl;

public interface EditServPackage extends EPackage
{
    EditServPackage eINSTANCE = EditServPackageImpl.init();

    EClass getJobDefn();

    EClass getContainerDefn();

    EClass getContainerView();

    EClass getOutputColumn();

    EClass getFolder();

    EClass getProject();

    EClass getProjectObject();

    EClass getItem();

    EClass getStageType();

    EClass getMetaTable();

    EClass getType();

    EReference getProject_Folder();

    EAttribute getFolder_Name();

    EReference getFolder_Folder();

    EReference getFolder_Item();

    EAttribute getItem_Name();

    EAttribute getItem_ClassName();

    EAttribute getItem_ReposId();

    EAttribute getProjectObject_DSNameSpace();
}
