/*
 * Drives the wrapper's command line end to end, one test per command. Every run goes through
 * CommandLineTestBase: run calls CommandLine.main with System.out and System.err captured into out
 * and err. runAsAdmin adds -user admin -password admin in front of the arguments. importSample
 * loads sample.xmi into LOCALHOST:PROJ before the tests that query it. The base points stubs.home
 * at a fresh temporary folder and clears the current session before each test, so stored objects
 * and logins do not carry over between tests.
 */
package com.melreza.dstage.proxies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melreza.acs.security.auth.ASBSession;
import com.melreza.acs.security.auth.ClientInfo;
import com.melreza.acs.security.auth.client.AuthenticationService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * One test for each job the command line offers, run as a user runs it.
 */
public class CommandLineTest extends CommandLineTestBase
{
	@Test
	public void usageWithoutArgumentsAndWithUsage()
	{
		// With no arguments the usage goes to err, and the hidden options such as -importdata are
		// left out of it.
		run();
		assertTrue(err, err.startsWith("usage: java -jar dstage_wrapper.jar OPTIONS"));
		assertFalse(err, err.contains("-importdata"));
		run("-usage");
		assertTrue(err, err.contains(" -updateStageType <stagetypeid>"));
		// Only -nobobo given alone adds the hidden options to the usage.
		run("-nobobo");
		assertTrue("a lone -nobobo shows the hidden options too", err.contains(" -importdata"));
	}

	@Test
	public void passwordLoginListsTheImportedProjects() throws Exception
	{
		importSample();
		// Query output puts each row on one line with columns joined by a space and a tab, then a
		// count line, for example "LOCALHOST \tPROJ" and "1 rows returned.".
		runAsAdmin("-domain", "localhost:9080", "-projectlist");
		assertEquals("LOCALHOST \tPROJ\n1 rows returned.\n", out);
	}

	@Test
	public void wrongPasswordAndMissingRoleAreRefused()
	{
		// A failed login stops before any command runs, so nothing reaches out.
		run("-user", "admin", "-password", "wrong", "-projectlist");
		assertTrue(err, err.startsWith("Failed to authenticate with the services tier"));
		assertEquals("", out);

		// The guest account logs in but lacks the Suite Admin role, so the query is refused and no
		// rows are printed.
		run("-user", "guest", "-password", "guest", "-query", "select x from x in DSProject");
		assertTrue(err, err.contains("Error: You must have Suite Admin role to use DStageWrapper Command Line"));
		assertFalse(out, out.contains("rows returned"));
	}

	@Test
	public void trustedLoginWithoutUser() throws Exception
	{
		importSample();
		// No -user is given here, so the projects must come through a trusted login; the store
		// still holds what importSample wrote earlier in this test.
		run("-projectlist");
		assertEquals("LOCALHOST \tPROJ\n1 rows returned.\n", out);
	}

	@Test
	public void testTrustedLoginWithAndWithoutDomain()
	{
		// Without a domain argument the default localhost:9080 is used, and the session is logged
		// out again at the end.
		run("-testTrustedLogin");
		assertTrue(out, out.contains("Default domain set to 'localhost' port '9080'"));
		assertTrue(out, out.contains("Trusted login successful, session ID: "));
		assertTrue(out, out.contains("Logged out session OK."));

		run("-testTrustedLogin", "localhost:9080");
		assertTrue(out, out.contains("Attempting trusted login (domain 'localhost' port '9080')"));
		assertTrue(out, out.contains("Trusted login successful"));

		// A domain other than localhost:9080 is expected to fail the trusted login and report it
		// on err.
		run("-testTrustedLogin", "elsewhere:9443");
		assertTrue(err, err.contains("Trusted login unsuccessful"));
	}

	@Test
	public void commandFileRunsEachLineAfterOneLogin() throws Exception
	{
		File commands = temp.newFile("commands.txt");
		FileWriter w = new FileWriter(commands);
		// Each line of the file is one set of options. Only the first line carries the login, so
		// the later lines must run on that same session.
		w.write("-user admin -password admin -nobobo -namespace LOCALHOST:PROJ -importdata " + resource("sample.xmi") + "\n");
		// The single quotes keep the whole query, with its inner double quotes, together as one
		// argument.
		w.write("-query 'select x.Name, x.DSJobType from x in DSJobDef where x.Name = \"LoadCustomers\"'\n");
		w.write("-nobobo -get JobDefn job1\n");
		w.close();

		run("-file", commands.getAbsolutePath());
		assertTrue(out, out.contains("LoadCustomers \t3\n1 rows returned."));
		assertTrue(out, out.contains("Read JobDefn(job1)[1]"));
	}

	@Test
	public void deleteProjectFoundAndNotFound() throws Exception
	{
		importSample();
		// The host is given in lower case and listed as LOCALHOST, so the host name is expected to
		// match regardless of case. A missing project is reported on out, followed by the list of
		// available projects.
		runAsAdmin("-deleteproject", "localhost", "OTHER");
		assertTrue(out, out.contains("Error: The specified project does not exist"));
		assertTrue(out, out.contains("Available projects are:\n"));
		assertTrue(out, out.contains("host name: 'LOCALHOST'   Project name: 'PROJ'\n"));

		runAsAdmin("-deleteproject", "localhost", "PROJ");
		// The deletion reports how many objects it removed, and the project list is empty
		// afterwards.
		assertTrue(out, out.contains("Project deletion completed successfully (4 objects were deleted)"));
		runAsAdmin("-projectlist");
		assertEquals("0 rows returned.\n", out);
	}

	@Test
	public void exportWritesTheObjectInTheTransientModel() throws Exception
	{
		importSample();
		String target = new File(temp.getRoot(), "job.xmi").getAbsolutePath();
		// -export takes a class name, a repository id and a target file, and writes that one
		// object as XMI.
		runAsAdmin("-export", "JobDefn", "job1", target);
		String xmi = file(target);
		assertTrue(xmi, xmi.contains("<EditServ:JobDefn"));
		assertTrue(xmi, xmi.contains("ID=\"LoadCustomers\""));
		assertTrue(xmi, xmi.contains("ShortDesc=\"Loads the customers\""));
	}

	@Test
	public void deleteRemovesTheStoredObject() throws Exception
	{
		importSample();
		// The edit class MetaTable and the query class DSTableDefinition reach the same object,
		// rid td1, so deleting it empties the later query.
		runAsAdmin("-delete", "MetaTable", "td1");
		assertTrue(out, out.contains("Read MetaTable(td1)[3]"));
		assertTrue(out, out.contains("Deleted"));
		runAsAdmin("-query", "select x.Name from x in DSTableDefinition");
		assertEquals("0 rows returned.\n", out);
	}

	@Test
	public void exportDataUsingQueryWritesTheRows() throws Exception
	{
		importSample();
		String target = new File(temp.getRoot(), "stages.xmi").getAbsolutePath();
		// The query names its class with a package prefix; only stage types end up in the file,
		// and no job definitions.
		runAsAdmin("-exportDataUsingQuery", target, "select x from x in DataStageX::DSStageType");
		String xmi = file(target);
		assertTrue(xmi, xmi.contains("DSStageType"));
		assertTrue(xmi, xmi.contains("Name=\"SortStage\""));
		assertFalse(xmi, xmi.contains("DSJobDef"));
	}

	@Test
	public void queryAndSelectStarExpansion() throws Exception
	{
		importSample();
		// rid(x) adds the object's repository id as a column.
		runAsAdmin("-query", "select x.Name, rid(x) from x in DSTableDefinition");
		assertEquals("CUSTOMERS \ttd1\n1 rows returned.\n", out);

		// select * expands to every attribute of x. A header line of names joined by tabs comes
		// first, starting with the repository id column, then the data row, then the count.
		runAsAdmin("-query", "select * from x in DSJobDef");
		String[] lines = out.split("\n");
		assertTrue(lines[0], lines[0].startsWith("x._xmeta_repos_object_id\t"));
		assertTrue(lines[0], lines[0].contains("\tx.DSJobType"));
		assertTrue(lines[1], lines[1].startsWith("job1 \t"));
		assertEquals("1 rows returned.", lines[2]);
	}

	@Test
	public void listAndKillSessions() throws Exception
	{
		ClientInfo info = new ClientInfo();
		// A guest session is opened straight through AuthenticationService and then cleared as the
		// current session, so the admin runs below log in on their own.
		ASBSession other = new AuthenticationService().doLogin("guest", "guest".toCharArray(), "localhost", 9080, info);
		new AuthenticationService().setCurrentSession(null);

		runAsAdmin("-listSessions");
		// Exactly one session is expected, the guest's, listed as user name, a tab, then its
		// session id.
		assertTrue(out, out.contains("1 user session(s) found"));
		assertTrue(out, out.contains("guest\t" + other.getSessionId()));

		runAsAdmin("-killSession", "nosuchsession");
		assertTrue(err, err.contains("Error: session nosuchsession not found."));

		// The session is killed by the plain id string from getId(), while the messages print the
		// whole session id object.
		runAsAdmin("-killSession", other.getSessionId().getId());
		assertTrue(out, out.contains("Session " + other.getSessionId() + " killed"));
		runAsAdmin("-listSessions");
		assertTrue(out, out.contains("No user session(s) found."));
	}

	@Test
	public void updateStageTypeFromTheNodesProjectResources() throws Exception
	{
		importSample();
		// The new short description is expected to come from the resources of the node's project,
		// LOCALHOST:PROJ. A stage type name that does not exist is reported on err.
		runAsAdmin("-updateStageType", "SortStage");
		assertTrue(out, out.contains("Updated StageType for: LOCALHOST:PROJ"));
		runAsAdmin("-query", "select x.ShortDescription, rid(x) from x in DSStageType");
		assertEquals("Sorts its input rows \tst1\n1 rows returned.\n", out);

		runAsAdmin("-updateStageType", "NoSuchStage");
		assertTrue(err, err.contains("Unable to find Stage Type to update: NoSuchStage"));
	}

	@Test
	public void addStageImageStoresBothBitmaps() throws Exception
	{
		importSample();
		// Two black RGB squares of 16 and 32 pixels, written as BMP files.
		String small = image("small.bmp", 16);
		String large = image("large.bmp", 32);
		runAsAdmin("-nobobo", "-namespace", "LOCALHOST:PROJ", "-addStageImage", "SortStage", "-small", small, "-large", large);
		runAsAdmin("-query", "select x.SmallBitmapData, x.LargeBitmapData from x in DSStageType");
		// The first line holds both bitmap columns separated by a space and a tab. The larger
		// image must give longer data.
		String[] columns = out.split("\n")[0].split(" \t");
		assertTrue(columns[0], columns[0].startsWith("Qk"));
		assertTrue(columns[1], columns[1].length() > columns[0].length());

		File png = new File(temp.getRoot(), "transparent.png");
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", png);
		runAsAdmin("-nobobo", "-namespace", "LOCALHOST:PROJ", "-addStageImage", "SortStage", "-small", png.getAbsolutePath(), "-large", large);
		runAsAdmin("-query", "select x.SmallBitmapData from x in DSStageType");
		// A transparent ARGB PNG is expected to be stored with the same leading characters as the
		// BMPs.
		assertTrue("a transparent PNG is stored too: " + out, out.startsWith("Qk"));
	}

	@Test
	public void importExportAndGetInANamespace() throws Exception
	{
		importSample();
		runAsAdmin("-nobobo", "-get", "StageType", "st1");
		assertTrue(out, out.contains("Read StageType(st1)[1]"));
		runAsAdmin("-nobobo", "-get", "StageType", "nosuch");
		// A repository id that is not found is still printed after "Read", on out and not on err.
		assertTrue(out, out.contains("Read Unable to find the object for the given Repository ID"));

		String target = new File(temp.getRoot(), "export.xmi").getAbsolutePath();
		runAsAdmin("-nobobo", "-namespace", "LOCALHOST:PROJ", "-exportdata", target);
		String xmi = file(target);
		// The folder \Jobs appears as \\Jobs in the XMI, because backslashes are doubled on
		// export.
		assertTrue(xmi, xmi.contains("<EditServ:JobDefn ID=\"LoadCustomers\" Category=\"\\\\Jobs\""));
		assertTrue(xmi, xmi.contains("<EditServ:MetaTable ID=\"CUSTOMERS\""));
		// The export carries no namespace, so importing it into LOCALHOST:COPY makes a second job.
		// The ordered query then lists COPY before PROJ.
		assertFalse("the export is not tied to the project", xmi.contains("DSNameSpace"));

		runAsAdmin("-nobobo", "-namespace", "LOCALHOST:COPY", "-importdata", target);
		runAsAdmin("-query", "select x.DSNameSpace from x in DSJobDef order by x.DSNameSpace");
		assertEquals("LOCALHOST:COPY\nLOCALHOST:PROJ\n2 rows returned.\n", out);
	}

	@Test
	public void missingArgumentsShowTheUsage() throws Exception
	{
		runAsAdmin("-export", "JobDefn", "job1");
		// A missing argument prints an error for that option and then the full usage on err.
		assertTrue(err, err.contains("Error: -export option requires className, rid & toFilePath arguments."));
		assertTrue(err, err.contains("usage: java -jar dstage_wrapper.jar OPTIONS"));

		run("-user");
		assertTrue(err, err.contains("Invalid command syntax after '-user'"));

		// -getexprlist is one of the hidden options, so without -nobobo it is refused as unknown.
		runAsAdmin("-getexprlist");
		assertTrue(err, err.contains("Error: Unrecognised command line option '-getexprlist'"));
	}

	/**
	 * Writes an all-black RGB square of size by size pixels as a BMP file in the temporary folder
	 * and returns its absolute path.
	 */
	private String image(String name, int size) throws Exception
	{
		File f = new File(temp.getRoot(), name);
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "bmp", f);
		return f.getAbsolutePath();
	}
}
