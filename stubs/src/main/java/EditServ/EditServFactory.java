/*
 * Stand-in for the metadata repository's generated model EditServ: the factory.
 */
package EditServ;

import org.eclipse.emf.ecore.EFactory;

import EditServ.impl.EditServFactoryImpl;

public interface EditServFactory extends EFactory
{
    EditServFactory eINSTANCE = EditServFactoryImpl.init();
}
