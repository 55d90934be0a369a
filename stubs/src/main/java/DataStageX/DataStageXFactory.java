/*
 * Stand-in for the metadata repository's generated model DataStageX: the factory.
 */
package DataStageX;

import org.eclipse.emf.ecore.EFactory;

import DataStageX.impl.DataStageXFactoryImpl;

public interface DataStageXFactory extends EFactory
{
    DataStageXFactory eINSTANCE = DataStageXFactoryImpl.init();
}
