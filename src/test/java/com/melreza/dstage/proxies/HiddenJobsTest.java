/*
 * Tests the hidden commands, those reached through -nobobo, against rich.xmi. hidden adds -nobobo
 * -namespace LOCALHOST:PROJ and then goes through runAsAdmin, so every call also logs in as admin.
 * Before each test the project is imported again, after the base class has reset stubs.home and
 * the session. Each test then runs one or more commands and checks out or err, or the files the
 * commands write. The job image test writes into the working directory, and the clearrids test
 * rewrites a copy of the data file.
 */
package com.melreza.dstage.proxies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs behind -nobobo, on a project holding a job with stages, links and columns, a table
 * definition created from a stored data collection, a routine and a transform.
 */
public class HiddenJobsTest extends CommandLineTestBase
{
	@Before
	public void importRichProject() throws Exception
	{
		hidden("-importdata", resource("rich.xmi"));
	}

	private void hidden(String... args)
	{
		String[] all = new String[args.length + 3];
		all[0] = "-nobobo";
		all[1] = "-namespace";
		all[2] = "LOCALHOST:PROJ";
		System.arraycopy(args, 0, all, 3, args.length);
		runAsAdmin(all);
	}

	@Test
	public void advancedFindAndTheDeletesBuiltOnIt()
	{
		// The criteria are space-separated key=value pairs, and types takes a comma-separated
		// list. The job's folder is printed with its backslashes doubled.
		hidden("-advancedfind", "name=Load* types=JobDefn,3");
		assertTrue(out, out.contains("JobDefn LoadCustomers rid=job1 folder=\\\\Jobs\n1 rows returned."));
		// With include_subfolders=1 the search reaches below \Jobs and finds two output columns.
		hidden("-advancedfind", "name=* folder=\\Jobs include_subfolders=1 types=OutputColumn");
		assertTrue(out, out.contains("OutputColumn OUT_ID rid=fv2"));
		assertTrue(out, out.contains("2 rows returned."));

		hidden("-deletebyclassname", "LOCALHOST:PROJ", "Routine", "Trim");
		assertTrue(out, out.contains("Deleting rtn1 Routine Trim: Succeeded"));
		// Deletion can go either by class and name or by a search string. Each matched object is
		// reported as rid, class, name and result.
		hidden("-deletebysearchstring", "LOCALHOST:PROJ", "Name=Upper Types=Transform");
		assertTrue(out, out.contains("Deleting tr1 Transform Upper: Succeeded"));
		hidden("-getrtnlist");
		assertEquals("0 rows returned.\n", out);

		// A misspelt criterion key is rejected on err and not ignored.
		hidden("-advancedfind", "nme=Load*");
		assertTrue(err, err.contains("Unknown criterion: nme=Load*"));
	}

	@Test
	public void expressionAndRoutineLists()
	{
		hidden("-getexprlist");
		assertTrue(out, out.startsWith("tr1 \tnull \tUpper \tUpCase(%Arg1%) \tString \t1 \tArg1 \tString"));
		hidden("-getrtnlist");
		assertTrue(out, out.startsWith("rtn1 \tnull \t0 \tBASIC"));
	}

	@Test
	public void analysesFollowTheStoredReferences()
	{
		hidden("-analysis", "USES", "job1", "recurse");
		// With recurse, USES prints one row per path: job1 to td1, then job1 through td1 to dc1.
		assertTrue(out, out.contains("job1 \ttd1\njob1 \ttd1 \tdc1\n2 rows returned."));
		// USED_BY from dc1, limited to JobDefn, keeps only the path that ends at the job.
		hidden("-analysis", "USED_BY", "dc1", "recurse", "JobDefn");
		assertTrue(out, out.contains("dc1 \ttd1 \tjob1\n1 rows returned."));

		hidden("-sdlanalysis", "FIND_SOURCES", "fv2");
		// The source of column fv2 is expected to be column ID (fv1) on link lnk_in of job
		// LoadCustomers.
		assertTrue(out, out.contains("fv1 \tID \tlnk_in \tLoadCustomers\n1 rows returned."));
		hidden("-sourcecolumnfinder", "job1", "DSLink|lnk_out");
		assertTrue(out, out.contains("fv2 \tOUT_ID \tfv1 \tID\n1 rows returned."));
	}

	@Test
	public void summariesAndLinkedTableDefinitions()
	{
		// The column NAME of td1 is summarised as name=value lines, with its type code given by
		// the enum literal.
		hidden("-getAnalyticalInformation", "td1", "NAME");
		assertTrue(out, out.contains("Name=NAME\nTypeCode=STRING"));
		hidden("-getAllLinkedTableDefinitions");
		assertTrue(out, out.contains("rid=td1"));
		assertTrue(out, out.contains("rid=dc1"));
		hidden("-sameness", "td1");
		// td1 was created from dc1, and dc1 is the one match found for it.
		assertTrue(out, out.contains("DataCollection CUSTOMERS rid=dc1 folder=\\host1\\sales\\sch match=1\n1 rows returned."));
	}

	@Test
	public void aliasesOfAStoredObject()
	{
		hidden("-addalias", "dc1", "CUST");
		hidden("-getalias", "dc1");
		// getalias lists the aliases added before it on a single line.
		assertEquals("Aliases: CUST\n", out);
	}

	@Test
	public void jobImageNamesTheJobsStages() throws Exception
	{
		// The image is written to the working directory and not the temporary folder, so it is
		// deleted in the finally block.
		File image = new File("LoadCustomers_image.png");
		try
		{
			hidden("-generateJobImage", "LoadCustomers", "LOCALHOST:PROJ", "useservice");
			assertTrue(image.getPath(), ImageIO.read(image).getHeight() > 0);
		}
		finally
		{
			image.delete();
		}
	}

	@Test
	public void reportsAndTheConsole() throws Exception
	{
		File report = temp.newFolder("report");
		Files.write(new File(report, "index.html").toPath(), "<html></html>".getBytes());
		hidden("-importHTMLReport", new File(report, "index.html").getAbsolutePath());
		// The import reports the report's address on err, while the console URL with its login
		// token goes to out.
		assertTrue(err, err.contains("Report available at: http://localhost:9080/reports/"));
		hidden("-getReportingConsoleURL");
		assertTrue(out, out.contains("Reporting console URL (autologin): http://localhost:9080/reports/?token="));
	}

	@Test
	public void modelsAreRegisteredWalkedAndNamed() throws Exception
	{
		hidden("-modelwalk", "persistent");
		// The walk prints each class with its references indented beneath it, each followed by its
		// target class.
		assertTrue(out, out.contains("DSTableDefinition\n   UsedBy_DSJobDef\n    to DSJobDef in DSJobDef"));

		File model = temp.newFile("Extra.ecore");
		// A minimal Ecore package holding one class, Widget, and no enumerations.
		Files.write(model.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<ecore:EPackage xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:ecore=\"http://www.eclipse.org/emf/2002/Ecore\""
			+ " name=\"Extra\" nsURI=\"http:///Extra.ecore\" nsPrefix=\"Extra\">\n"
			+ "  <eClassifiers xsi:type=\"ecore:EClass\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"Widget\"/>\n"
			+ "</ecore:EPackage>\n").getBytes());
		hidden("-importmodel", model.getAbsolutePath());
		assertFalse(err, err.contains("failed"));
		// The imported model is expected to be copied under stubs.home/packages.
		assertTrue(new File(System.getProperty("stubs.home"), "packages/Extra.ecore").exists());

		hidden("-ecore2Names", model.getAbsolutePath(), temp.getRoot().getAbsolutePath(), "Names");
		// The summary line has two spaces after "Wrote" and counts the classes and enumerations it
		// found.
		assertEquals("Wrote  " + new File(temp.getRoot(), "Names.java") + " - classes=1 enumerations=0\n", out);
	}

	@Test
	public void clearRidsEmptiesAnExportFile() throws Exception
	{
		File data = temp.newFile("data.xmi");
		// The resource is copied first, so clearrids rewrites only the copy.
		Files.copy(new File(resource("rich.xmi")).toPath(), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		hidden("-clearrids", data.getAbsolutePath());
		assertFalse(file(data.getAbsolutePath()).contains("_xmeta_repos_object_id"));
	}
}
