/*
 * Stand-in for the metadata repository's generated model packages: the steps the five stand-in
 * packages share. Loads a package's .ecore from /models on the class path, registers the package,
 * and creates model objects as instances of the small classes that implement the typed
 * interfaces (the class of the EClass itself, else that of its nearest supertype that has one).
 */
package com.melreza.xmeta.model.XMetaBasePackage.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;

public class ModelSupport
{

    /** EClass to the implementation class of its objects (null: plain dynamic object). */
    private static Map implClasses_ = new HashMap();

    /**
     * Loads /models/<name>.ecore from the class path and returns its package. References to
     * other packages stay proxies until the package is registered.
     */
    public static EPackage load(String name)
    {
        String path = "/models/" + name + ".ecore";
        URL url = ModelSupport.class.getResource(path);
        if (url == null)
        {
            throw new IllegalStateException("Model not found on the class path: " + path);
        }
        Resource resource = new EcoreResourceFactoryImpl().createResource(URI.createURI(url.toString()));
        try
        {
            InputStream in = url.openStream();
            try
            {
                resource.load(in, null);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot load model " + path + ": " + e.getMessage(), e);
        }
        return (EPackage) resource.getContents().get(0);
    }

    /**
     * Finishes a loaded package: sets its factory, maps each implementation class XImpl to the
     * EClass X, gives the EEnums their Java enums (a literal's instance is the constant of the
     * same name), registers the package under its nsURI and under http:///<name>.ecore, and
     * resolves its references to the other packages, which must be registered already.
     */
    public static synchronized void register(EPackage ePackage, EFactory factory, Class[] classes, Class[] enums)
    {
        ePackage.setEFactoryInstance(factory);
        for (int i = 0; i < classes.length; i++)
        {
            String name = classes[i].getSimpleName();
            implClasses_.put(ePackage.getEClassifier(name.substring(0, name.length() - "Impl".length())), classes[i]);
        }
        for (int i = 0; i < enums.length; i++)
        {
            EEnum eEnum = (EEnum) ePackage.getEClassifier(enums[i].getSimpleName());
            eEnum.setInstanceClass(enums[i]);
            Object[] constants = enums[i].getEnumConstants();
            for (int j = 0; j < constants.length; j++)
            {
                Enumerator constant = (Enumerator) constants[j];
                eEnum.getEEnumLiteral(constant.getName()).setInstance(constant);
            }
        }
        EPackage.Registry.INSTANCE.put(ePackage.getNsURI(), ePackage);
        EPackage.Registry.INSTANCE.put("http:///" + ePackage.getName() + ".ecore", ePackage);
        EcoreUtil.resolveAll(ePackage);
    }

    /** Creates an object of the EClass, implementing the typed interfaces of its classes. */
    public static synchronized EObject create(EClass eClass)
    {
        Class implClass = implClass(eClass);
        DynamicEObjectImpl result;
        if (implClass == null)
        {
            result = new DynamicEObjectImpl();
        }
        else
        {
            try
            {
                result = (DynamicEObjectImpl) implClass.getDeclaredConstructor().newInstance();
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Cannot create " + implClass.getName(), e);
            }
        }
        result.eSetClass(eClass);
        return result;
    }

    private static Class implClass(EClass eClass)
    {
        if (implClasses_.containsKey(eClass))
        {
            return (Class) implClasses_.get(eClass);
        }
        Class result = null;
        for (Iterator it = eClass.getESuperTypes().iterator(); result == null && it.hasNext();)
        {
            result = implClass((EClass) it.next());
        }
        implClasses_.put(eClass, result);
        return result;
    }

    /** A loaded EEnum value is its literal's instance, the Java enum constant. */
    public static Object enumInstance(Object value)
    {
        if (value instanceof EEnumLiteral)
        {
            return ((EEnumLiteral) value).getInstance();
        }
        return value;
    }

    /** The feature of that name of class className (inherited features included). */
    public static EStructuralFeature feature(EPackage ePackage, String className, String featureName)
    {
        return feature((EClass) ePackage.getEClassifier(className), featureName);
    }

    public static Object get(EObject object, String featureName)
    {
        return object.eGet(feature(object.eClass(), featureName));
    }

    public static void set(EObject object, String featureName, Object value)
    {
        object.eSet(feature(object.eClass(), featureName), value);
    }

    private static EStructuralFeature feature(EClass eClass, String featureName)
    {
        EStructuralFeature result = eClass.getEStructuralFeature(featureName);
        if (result == null)
        {
            throw new IllegalArgumentException(eClass.getName() + " has no feature " + featureName);
        }
        return result;
    }
}
