package com.melreza.dstage.proxies;

import com.melreza.acs.security.auth.ClientInfo;
import com.melreza.acs.security.auth.client.AuthenticationService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs CommandLine as the program does, against the stand-ins in a temporary stubs.home, with
 * its output captured. Every test starts logged out, with an empty store.
 */
public abstract class CommandLineTestBase
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	protected String out;
	protected String err;

	@Before
	public void freshWorld() throws Exception
	{
		System.setProperty("stubs.home", temp.newFolder("stubs-home").getAbsolutePath());
		new AuthenticationService().setCurrentSession(null);
		NewReposFactory.m_newrepos = null;
	}

	@After
	public void closeLeftSession() throws Exception
	{
		if (NewReposFactory.m_newrepos != null)
			NewReposFactory.m_newrepos.closeSession();
		new AuthenticationService().setCurrentSession(null);
	}

	/**
	 * Runs the command line; out and err hold what it printed.
	 */
	protected void run(String... args)
	{
		PrintStream oldOut = System.out;
		PrintStream oldErr = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(outBytes, true));
		System.setErr(new PrintStream(errBytes, true));
		try
		{
			CommandLine.main(args);
		}
		finally
		{
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		out = outBytes.toString();
		err = errBytes.toString();
	}

	protected void runAsAdmin(String... args)
	{
		String[] all = new String[args.length + 4];
		all[0] = "-user";
		all[1] = "admin";
		all[2] = "-password";
		all[3] = "admin";
		System.arraycopy(args, 0, all, 4, args.length);
		run(all);
	}

	/**
	 * Imports src/test/resources/sample.xmi into LOCALHOST:PROJ.
	 */
	protected void importSample() throws Exception
	{
		runAsAdmin("-nobobo", "-namespace", "LOCALHOST:PROJ", "-importdata", resource("sample.xmi"));
	}

	/**
	 * Logs the user in and opens the NewRepos session the factory hands out, as CommandLine does.
	 */
	protected NewReposInt openSession(String user) throws Exception
	{
		AuthenticationService as = new AuthenticationService();
		as.setCurrentSession(as.doLogin(user, user.toCharArray(), "localhost", 9080, new ClientInfo()));
		return new NewReposFactory().create("");
	}

	protected String resource(String name) throws Exception
	{
		return new File(getClass().getClassLoader().getResource(name).toURI()).getAbsolutePath();
	}

	protected String file(String path) throws Exception
	{
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}
}
