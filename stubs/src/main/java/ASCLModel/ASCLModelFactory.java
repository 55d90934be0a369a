/*
 * Stand-in for the metadata repository's generated model ASCLModel: the factory.
 */
package ASCLModel;

import org.eclipse.emf.ecore.EFactory;

import ASCLModel.impl.ASCLModelFactoryImpl;

public interface ASCLModelFactory extends EFactory
{
    ASCLModelFactory eINSTANCE = ASCLModelFactoryImpl.init();

    Alias createAlias();
}
