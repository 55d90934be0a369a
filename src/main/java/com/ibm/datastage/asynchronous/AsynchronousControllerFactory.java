package com.ibm.datastage.asynchronous;

import com.melreza.acs.security.auth.ASBSession;
import com.melreza.acs.security.auth.client.AuthenticationService;

public class AsynchronousControllerFactory {
	// Session object will get transferred to the worker thread
	private ASBSession asbSession_;

	// Used to trap worker threads that are still running during process
	// termination.
	private AsynchronousControllerResourceTracker resourceTracker_;

	/**
	 * Default constructor
	 */
	public AsynchronousControllerFactory() {
		// Uses the session current on the constructing thread, so worker threads act for the same
		// user.
		this(new AuthenticationService().getCurrentSession());
	}

	/**
	 * Constructor
	 * 
	 * @param asbSession
	 *            The session that all created worker threads will be associated
	 *            with
	 */
	public AsynchronousControllerFactory(ASBSession asbSession) {
		asbSession_ = asbSession;

		// One tracker per factory; creating it adds a JVM shutdown hook, which releaseResources
		// removes again.
		resourceTracker_ = new AsynchronousControllerResourceTracker();
	}

	public IAsynchronousController createAsynchronousController(
			IAsynchronousWorker worker) {
		return new AsynchronousController(
				resourceTracker_, worker, asbSession_);
	}

	public void releaseResources() {
		resourceTracker_.releaseAll();
		Runtime.getRuntime().removeShutdownHook(resourceTracker_);
	}
}
