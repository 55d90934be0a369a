/*
 * Drives a controller made by AsynchronousControllerFactory around a test worker. The worker
 * records the current session, can block on a latch and can throw a preset exception. The tests
 * check the returned result, that the factory's session reaches the worker, that resources are
 * released, that the worker's exception is rethrown, and that begin and getResult are refused
 * while work is in progress.
 */
package com.ibm.datastage.asynchronous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melreza.acs.security.auth.ASBSession;
import com.melreza.acs.security.auth.client.AuthenticationService;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class AsynchronousControllerTest
{
	/**
	 * Tests set the package-visible fields before begin. With none set, run returns its state plus
	 * " done".
	 */
	private static class Worker implements IAsynchronousWorker
	{
		Exception failure;
		CountDownLatch gate;
		ASBSession sessionSeen;
		boolean released;

		public Object run(Object state) throws Exception
		{
			// Read inside run so the first test can check that the factory's session is current
			// where the worker runs.
			sessionSeen = new AuthenticationService().getCurrentSession();
			// Holds run until the test counts the latch down, which keeps the controller in its
			// working state.
			if (gate != null)
				gate.await();
			if (failure != null)
				throw failure;
			return state + " done";
		}

		public void releaseResources()
		{
			// Set only here, so the flag shows the controller's releaseResources reached the
			// worker.
			released = true;
		}

		public void requestCancel()
		{
		}
	}

	@Test
	public void workerRunsWithTheSessionAndItsResultComesBack() throws Exception
	{
		ASBSession session = new ASBSession("s1", "admin");
		Worker worker = new Worker();
		IAsynchronousController controller = new AsynchronousControllerFactory(session).createAsynchronousController(worker);

		controller.begin("find");
		controller.waitForCompletion();

		assertTrue(controller.isComplete());
		assertEquals("find done", controller.getResult());
		assertSame(session, worker.sessionSeen);
		controller.releaseResources();
		assertTrue(worker.released);
	}

	@Test
	public void workerErrorComesBackFromGetResult() throws Exception
	{
		Worker worker = new Worker();
		worker.failure = new IllegalStateException("broken");
		IAsynchronousController controller = new AsynchronousControllerFactory(null).createAsynchronousController(worker);
		try
		{
			// The exception must arrive as the very object the worker threw, not wrapped;
			// assertSame checks this.
			controller.beginAndWait("x");
			fail("the worker's exception must come back");
		}
		catch (IllegalStateException e)
		{
			assertSame(worker.failure, e);
		}
		controller.releaseResources();
	}

	@Test
	public void noSecondBeginOrResultWhileWorking() throws Exception
	{
		Worker worker = new Worker();
		// A count of one blocks run until the countDown below.
		worker.gate = new CountDownLatch(1);
		IAsynchronousController controller = new AsynchronousControllerFactory(null).createAsynchronousController(worker);
		controller.begin("x");
		assertFalse(controller.isComplete());
		try
		{
			controller.begin("y");
			fail("begin while working");
		}
		catch (AsynchronousException e)
		{
		}
		try
		{
			controller.getResult();
			fail("result while working");
		}
		catch (AsynchronousException e)
		{
		}
		// Without this, run never returns and waitForCompletion would block for good.
		worker.gate.countDown();
		controller.waitForCompletion();
		assertEquals("x done", controller.getResult());
		controller.releaseResources();
	}
}
