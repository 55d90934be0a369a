/*
 * Checks repository-layer rules through a NewRepos session over imported sample data, with one
 * check run on DataCollectionQueryHelper directly. Covered are: named and ad hoc compiled queries
 * with bound parameters; model path search with and without ignored references; copying under a
 * new name; locks held across two sessions; recovery after a failed import; XMI round trips; and
 * telling a failed relationship lookup apart from an empty one. Sessions come from openSession,
 * and command runs from runAsAdmin, whose output is read from out and err.
 */
package com.ibm.datastage.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melreza.acs.security.auth.ClientInfo;
import com.melreza.acs.security.auth.client.AuthenticationService;
import com.melreza.dstage.proxies.CommandLineTestBase;
import com.melreza.dstage.proxies.NewRepos;
import com.melreza.dstage.proxies.NewReposFactory;
import com.melreza.dstage.proxies.NewReposInt;
import com.melreza.dstage.proxies.util.DataCollectionQueryHelper;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.client.repository.query.ICompiledQuery;
import com.melreza.xmeta.exception.ServiceException;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.exception.DuplicateNameException;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.junit.Test;

/**
 * The rules of the repository layer the jobs rest on, through a NewRepos session.
 */
public class RepositoryLayerTest extends CommandLineTestBase
{
	@Test
	public void queriesAreFoundByNameAndTakeTheirValuesAsParameters() throws Exception
	{
		importSample();
		NewReposInt repos = openSession("admin");

		// A name given to compileQuery is looked up as a named query. Host and project are its two
		// parameters, and the sample yields exactly one DSProject.
		Long tree = repos.compileQuery("GetFolderTree");
		Iterator rows = repos.executeCompiledQueryWith2Params(tree, "LOCALHOST", "PROJ");
		assertEquals("DSProject", ((EObject)rows.next()).eClass().getName());
		assertFalse(rows.hasNext());

		// Ad hoc query text is compiled too, with :param1 bound from the value passed at
		// execution.
		Long byName = repos.compileQuery("select x.Name from x in DSJobDef where x.Name = :param1");
		// A value holding quotes and an or clause is compared as a literal name. It matches no
		// job, so no rows come back.
		assertFalse("a value is never read as query text", repos.executeCompiledQueryWith1Param(byName, "x' or x.Name <> 'x").hasNext());
		assertTrue(repos.executeCompiledQueryWith1Param(byName, "LoadCustomers").hasNext());

		// Text that is neither a known query name nor a valid query compiles to null, not an
		// exception.
		assertNull("a name that is neither a named query nor a query", repos.compileQuery("GetNoSuchList"));
	}

	@Test
	public void modelPathsLeaveOutTheIgnoredReferences() throws Exception
	{
		// With dontignorecommonrefs, the CreatedFrom_DataCollection path is printed. Without it
		// the output is empty, so that reference counts as ignored by default.
		runAsAdmin("-nobobo", "-findModelPaths", "datastagex.DSTableDefinition", "asclmodel.DataCollection", "dontignorecommonrefs");
		assertEquals("(DSTableDefinition) CreatedFrom_DataCollection  (DataCollection)\n", out);
		runAsAdmin("-nobobo", "-findModelPaths", "datastagex.DSTableDefinition", "asclmodel.DataCollection");
		assertEquals("", out);
		// The path passes through Contains_JobObject, which is declared on a subclass in another
		// package.
		runAsAdmin("-nobobo", "-findModelPaths", "datastagex.DSJobDef", "datastagex.DSFlowVariable");
		assertTrue("through a subclass in another package", out.contains("(DSJobDef) Contains_JobObject   Contains_DSFlowVariable  (DSFlowVariable)\n"));
	}

	@Test
	public void aCopyIsStoredAsANewObjectUnderItsNewName() throws Exception
	{
		importSample();
		// The -crud command must report a copied StageType, and its error output must not contain
		// "Test Failed".
		runAsAdmin("-nobobo", "-crud", "StageType", "st1");
		assertFalse(err, err.contains("Test Failed"));
		assertTrue(out, out.contains("Copied StageType("));

		NewReposInt repos = openSession("admin");
		// The copy gets a new rid and takes the new name as its identifier. A second copy under
		// the same name fails with DuplicateNameException.
		EObject copy = repos.copyEObjectCR(repos.getEObjectCR("StageType", "st1"), "SortCopy");
		assertFalse("st1".equals(repos.getReposId(copy)));
		assertEquals("SortCopy", ((NewRepos)repos).getIdentifier(copy));
		try
		{
			repos.copyEObjectCR(repos.getEObjectCR("StageType", "st1"), "SortCopy");
			fail("the name is taken in the project");
		}
		catch (DuplicateNameException e)
		{
		}
	}

	@Test
	public void aLockHeldByAnotherSessionNamesItsHolder() throws Exception
	{
		importSample();
		NewReposInt first = openSession("admin");
		first.lockByRid("job1");
		// The lock holder's session id is read from the current session before another user logs
		// in.
		String firstSession = new AuthenticationService().getCurrentSession().getSessionId().getId();

		AuthenticationService as = new AuthenticationService();
		// Making the guest login current means the second NewRepos, after Init, acts as guest.
		as.setCurrentSession(as.doLogin("guest", "guest".toCharArray(), "localhost", 9080, new ClientInfo()));
		NewRepos second = new NewRepos();
		assertTrue(second.Init(""));
		try
		{
			// The refusal carries the holder's user name, session id and a lock name containing
			// the job's name.
			second.lockByRid("job1");
			fail("the first session holds the lock");
		}
		catch (DSSessionLockException e)
		{
			assertEquals("admin", e.getLockedByUserName());
			assertEquals(firstSession, e.getSessionID());
			assertTrue(e.getLockName(), e.getLockName().contains("LoadCustomers"));
		}
		assertTrue(second.isEObjectLocked("job1"));
		assertEquals("admin", second.getEObjectLockedByUser("job1"));
		assertEquals(firstSession, second.getEObjectLockedInSession("job1"));

		// Once the first session unlocks, guest can take the lock and becomes the reported holder.
		first.unlockByRid("job1");
		second.lockByRid("job1");
		second.isEObjectLocked("job1");
		assertEquals("guest", second.getEObjectLockedByUser("job1"));
		second.closeSession();
		// Closing the guest session must not replace the instance the factory hands out, so create
		// still returns the first session.
		assertSame("closing another session leaves the factory's own", first, new NewReposFactory().create(""));
	}

	@Test
	public void aFailedImportLeavesNoTransactionOpen() throws Exception
	{
		NewReposInt repos = openSession("admin");
		// A namespace without a host part makes the import throw StringIndexOutOfBoundsException.
		repos.setNameSpace("PROJ");
		try
		{
			repos.importData(resource("sample.xmi"));
			fail("the namespace names no host");
		}
		catch (StringIndexOutOfBoundsException e)
		{
		}
		// With a full host:project namespace the same import succeeds, and its data can be
		// queried. So the earlier failure left nothing open to block the save.
		repos.setNameSpace("LOCALHOST:PROJ");
		assertTrue(repos.importData(resource("sample.xmi")));
		assertTrue("the second import is saved", repos.DoQuery("select x from x in DSJobDef").hasNext());
	}

	@Test
	public void anObjectReadFromAFileIsWrittenToTheFileAskedFor() throws Exception
	{
		NewReposInt repos = openSession("admin");
		// Reads the project from the sample resource and writes it to a new file under the
		// temporary folder. That file must then contain the project's name.
		EObject project = repos.getEObjectXMI(resource("sample.xmi"));
		File copy = new File(temp.getRoot(), "copy.xmi");
		assertTrue(repos.putEObjectXMI(copy.getPath(), project));
		assertTrue(file(copy.getPath()), file(copy.getPath()).contains("Name=\"PROJ\""));
	}

	/**
	 * The client is a dynamic proxy. compileQuery returns a compiled-query proxy sharing the same
	 * handler, so its execute call throws ServiceException, and every other call returns null. The
	 * helper must report this as a DSException, because a null return would mean the table
	 * definition has no data collection.
	 */
	@Test
	public void aFailedRelationshipLookupIsNotTakenForNoDataCollection() throws Exception
	{
		// a repository whose queries compile but fail when run, as when the connection drops
		InvocationHandler dropped = new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				if (method.getName().equals("execute"))
					throw new ServiceException("connection dropped");
				// Reusing this handler for the compiled query is what routes its execute call into
				// the throw above.
				if (method.getName().equals("compileQuery"))
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ICompiledQuery.class}, this);
				return null;
			}
		};
		DataCollectionQueryHelper helper = new DataCollectionQueryHelper((ISandboxClient)Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class[] {ISandboxClient.class}, dropped), null, null);
		// The namespace is set first, so the lookup gets past its namespace check and reaches the
		// failing execution.
		helper.setNameSpace("LOCALHOST:PROJ");
		try
		{
			helper.getTableDefinitionRelationshipDetails("td1");
			fail("the failure is not an answer");
		}
		catch (DSException e)
		{
		}
	}
}
