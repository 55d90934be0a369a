package com.ibm.datastage.asynchronous;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Extends Thread only to serve as a shutdown hook; run() is called when the JVM shuts down.
 */
class AsynchronousControllerResourceTracker extends
		Thread {

	private ArrayList releaseTable_ = new ArrayList();

	/**
	 * Default constructor. Adds this object as a shutdown hook so that it will
	 * get called when the process ends.
	 */
	public AsynchronousControllerResourceTracker() {
		Runtime.getRuntime().addShutdownHook(this);
	}

	/**
	 * Registers the specified controller with this object, which will be later
	 * instructed to release resources when/if the process terminates without
	 * the release being called
	 * 
	 * @param controller
	 *            A reference to the controller that should be released when the
	 *            process exits
	 */
	public synchronized void register(IAsynchronousController controller) {
		// Duplicates are skipped, so releaseAll releases each controller at most once.
		if (!releaseTable_.contains(controller)) {
			releaseTable_.add(controller);
		}
	}

	/**
	 * Instructs all registered controllers to perform a resource release
	 */
	public void releaseAll() {
		// Iterates over a copy because each controller's releaseResources calls unRegister, which
		// removes it from the live list.
		ArrayList releaseTableCopy;
		synchronized (this) {
			releaseTableCopy = (ArrayList) releaseTable_.clone();
		}

		Iterator itr = releaseTableCopy.iterator();

		while (itr.hasNext()) {
			try {
				IAsynchronousController controller = (IAsynchronousController) itr
						.next();

				// Failures are ignored so the remaining controllers are still released.
				controller.releaseResources();
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Process shutdown hook. Will release all registered controller resources.
	 */
	@Override
	public void run() {
		releaseAll();
	}

	/**
	 * Removes the specified controller from the table
	 * 
	 * @param controller
	 *            A reference to the controller that should no longer be
	 *            released on process termination
	 */
	public synchronized void unRegister(IAsynchronousController controller) {
		if (releaseTable_.contains(controller)) {
			releaseTable_.remove(controller);
		}
	}
}
