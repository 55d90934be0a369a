/*
 * Stand-in for the metadata repository's generated model EditServ: the factory implementation.
 */
package EditServ.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.ModelSupport;

import EditServ.EditServFactory;
import EditServ.EditServPackage;

public class EditServFactoryImpl extends EFactoryImpl implements EditServFactory
{
    public static EditServFactory init()
    {
        return (EditServFactory) EditServPackage.eINSTANCE.getEFactoryInstance();
    }

    public EObject create(EClass eClass)
    {
        return ModelSupport.create(eClass);
    }
}
