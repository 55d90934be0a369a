/*
 * Stand-in for the metadata repository's generated model ASCLModel: the factory implementation.
 */
package ASCLModel.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.ModelSupport;

import ASCLModel.ASCLModelFactory;
import ASCLModel.ASCLModelPackage;
import ASCLModel.Alias;

public class ASCLModelFactoryImpl extends EFactoryImpl implements ASCLModelFactory
{
    public static ASCLModelFactory init()
    {
        return (ASCLModelFactory) ASCLModelPackage.eINSTANCE.getEFactoryInstance();
    }

    public EObject create(EClass eClass)
    {
        return ModelSupport.create(eClass);
    }

    /** TypeCodeEnum and ODBCTypeEnum values load as the Java enum constants. */
    public Object createFromString(EDataType eDataType, String value)
    {
        return ModelSupport.enumInstance(super.createFromString(eDataType, value));
    }

    public Alias createAlias()
    {
        return (Alias) create((EClass) getEPackage().getEClassifier("Alias"));
    }
}
