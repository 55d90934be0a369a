/*
 * Checks the mapper between transient EMF objects and stored repository classes through a
 * NewReposInt session. A stored StageType is read, changed through typed setters and by feature
 * name, and written back. A query on the persistent class then shows the updated values under
 * persistent attribute names. A class with no persistent pair must raise MappingException. A table
 * definition is related to a saved data collection, the relation is broken again, and the
 * collection is converted.
 */
package com.ibm.datastage.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ASCLModel.ASCLModelPackage;

import EditServ.EditServPackage;
import EditServ.StageType;

import com.melreza.dstage.proxies.CommandLineTestBase;
import com.melreza.dstage.proxies.NewReposInt;
import com.melreza.xmeta.client.repository.core.ISandboxClient;

import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.junit.Test;

/**
 * The mapping between the transient model and the persistent one, as the session uses it.
 */
public class MappingTest extends CommandLineTestBase
{
	@Test
	public void aStoredObjectMapsToTransientAndBackWithRenamedFeatures() throws Exception
	{
		importSample();
		NewReposInt repos = openSession("admin");

		StageType stage = (StageType)repos.getEObjectCR("StageType", "st1");
		assertEquals("SortStage", stage.getID());
		assertEquals("sort.so", stage.getDependentDLLs());
		// The namespace is reached by feature name because the test reads it only through eGet.
		assertEquals("LOCALHOST:PROJ", stage.eGet(stage.eClass().getEStructuralFeature("DSNameSpace")));

		stage.setDependentDLLs("sort2.so");
		stage.setReadOnly(Boolean.TRUE);
		// Set by feature name; the stored value appears in the ShortDescription column below.
		stage.eSet(stage.eClass().getEStructuralFeature("ShortDesc"), "sorts");
		repos.putEObjectCR(stage);

		// The columns use persistent names. IsSystem carries the value set through setReadOnly,
		// and ShortDescription carries ShortDesc.
		Iterator rows = repos.DoQuery("select rid(x), x.Name, x.DependentDLLs, x.IsSystem, x.ShortDescription, x.StageName from x in DSStageType");
		Object[] row = (Object[])rows.next();
		assertEquals("the stored object is updated, not copied", "st1", row[0]);
		assertEquals("SortStage", row[1]);
		assertEquals("sort2.so", row[2]);
		assertEquals(Boolean.TRUE, row[3]);
		assertEquals("sorts", row[4]);
		// StageName is not touched by the test, so it keeps its imported value.
		assertEquals("Sort", row[5]);
		assertFalse(rows.hasNext());
	}

	@Test
	public void aClassWithoutAPairFailsToMap() throws Exception
	{
		NewReposInt repos = openSession("admin");
		EPackage editServ = EditServPackage.eINSTANCE;
		// A Type instance from the EditServ factory, whose class the test expects to have no
		// persistent counterpart.
		EObject type = editServ.getEFactoryInstance().create(EditServPackage.eINSTANCE.getType());
		try
		{
			repos.getMapper().mapObjectEx(type);
			fail("Type has no persistent class");
		}
		catch (MappingException e)
		{
		}
	}

	@Test
	public void aTableDefinitionIsRelatedToACollectionAndBrokenOff() throws Exception
	{
		importSample();
		NewReposInt repos = openSession("admin");
		ASCLModelPackage ascl = ASCLModelPackage.eINSTANCE;
		// The collection is added to a schema's contained groups, and the schema is saved through
		// the sandbox client. This gives the collection a repository id before any relation is
		// set.
		EObject schema = ascl.getEFactoryInstance().create(ascl.getDataSchema());
		EObject collection = ascl.getEFactoryInstance().create(ascl.getDataCollection());
		collection.eSet(ascl.getMainObject_Name(), "CUSTOMERS");
		((java.util.List)schema.eGet(ascl.getDataSchema_Contains_DataGroup())).add(collection);
		ISandboxClient client = (ISandboxClient)repos.getSandboxClient();
		client.markForSave(schema);
		client.save();
		String collectionRid = repos.getReposId(collection);

		// An unknown collection rid yields false rather than an exception.
		assertFalse(repos.setDSTableDefintionRelationship("nosuchdc", "td1"));
		assertTrue("no transaction is left open", repos.setDSTableDefintionRelationship(collectionRid, "td1"));
		// Follows the CreatedFrom_DataCollection reference from table definitions, so it yields
		// one row per related collection.
		String relation = "select rid(d) from t in DSTableDefinition, d in t->CreatedFrom_DataCollection";
		Iterator rows = repos.DoQuery(relation);
		assertEquals(collectionRid, ((Object[])rows.next())[0]);

		// After the break, the same relation query must return no rows.
		assertTrue(repos.breakDSTableDefinitionRelationship("td1"));
		assertFalse(repos.DoQuery(relation).hasNext());

		// The conversion yields a MetaTable whose repository object id feature is unset.
		EObject converted = repos.convertDataCollection(collectionRid);
		assertEquals("MetaTable", converted.eClass().getName());
		assertNull(converted.eGet(converted.eClass().getEStructuralFeature("_xmeta_repos_object_id")));
	}
}
