/*
 * Stand-in for the metadata repository's generated model DataStageX: the factory
 * implementation.
 */
package DataStageX.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.ModelSupport;

import DataStageX.DataStageXFactory;
import DataStageX.DataStageXPackage;

public class DataStageXFactoryImpl extends EFactoryImpl implements DataStageXFactory
{
    public static DataStageXFactory init()
    {
        return (DataStageXFactory) DataStageXPackage.eINSTANCE.getEFactoryInstance();
    }

    public EObject create(EClass eClass)
    {
        return ModelSupport.create(eClass);
    }
}
