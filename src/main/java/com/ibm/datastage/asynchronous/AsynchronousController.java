package com.ibm.datastage.asynchronous;

import com.melreza.acs.security.auth.ASBSession;
import com.ibm.datastage.g11n.Messages;

/**
 * Runs one worker on a single reusable daemon thread. State goes READY to WORKING and back to
 * READY per operation, and to RELEASING while the thread is told to terminate.
 */
class AsynchronousController implements IAsynchronousController {
	// Session object reference. Will be set within the worker thread when it
	// it starts
	private ASBSession asbSession_;

	private AsynchronousWorkerThread workerThread_;

	private AsynchronousControllerResourceTracker resourceTracker_;

	private Integer controllerState_ = STATE_READY;

	// Wait signaling object
	private Object controllerStateSignal_ = new Object();

	private IAsynchronousWorker worker_;

	// Controller state definitions
	private static final Integer STATE_READY = new Integer(1);

	private static final Integer STATE_WORKING = new Integer(2);

	private static final Integer STATE_RELEASING = new Integer(3);

	/**
	 * Constructor without a session
	 * 
	 * @param resourceTracker
	 *            Will be set by the factory
	 * @param worker
	 *            The worker implementation class
	 */
	public AsynchronousController(
			AsynchronousControllerResourceTracker resourceTracker,
			IAsynchronousWorker worker) {
		this(resourceTracker, worker, null);
	}

	/**
	 * Constructor
	 * 
	 * @param resourceTracker
	 *            Will be set by the factory
	 * @param worker
	 *            The worker implementation class
	 * @param asbSession
	 *            Will be set by the factory
	 */
	public AsynchronousController(
			AsynchronousControllerResourceTracker resourceTracker,
			IAsynchronousWorker worker, ASBSession asbSession) {
		resourceTracker_ = resourceTracker;
		worker_ = worker;
		asbSession_ = asbSession;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.datastage.asynchronous.IAsynchronousController#begin(java.lang.Object)
	 */
	public void begin(Object state) throws AsynchronousException {
		// The READY check and the move to WORKING sit in one block, so begin throws unless the
		// previous operation has finished.
		synchronized (controllerState_) {
			// Must be in the READY state
			assertStateReady();

			controllerState_ = STATE_WORKING;
		}

		// The thread is created only once and kept across operations; releaseResources clears it,
		// so a later begin starts a new thread and registers again.
		if (workerThread_ == null) {
			// Create the thread on first use
			workerThread_ = new AsynchronousWorkerThread(this, worker_,
					asbSession_);

			// Daemon, so an idle worker thread waiting for an instruction does not keep the JVM
			// alive.
			workerThread_.setDaemon(true);

			workerThread_.start();

			// Register this object into the resource tracker shutdown
			// hook
			// so that resources will be released even if the client
			// doesn't call releaseResources before exiting
			resourceTracker_.register(this);
		}

		// The state is set before the run action because the worker reads it as soon as it sees
		// RUNACTION_RUN.
		workerThread_.setUserState(state);

		// This will cause the worker thread to run
		workerThread_.setRunAction(AsynchronousWorkerThread.RUNACTION_RUN);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.datastage.asynchronous.IAsynchronousController#beginAndWait(java.lang.Object)
	 */
	public Object beginAndWait(Object state) throws Exception {
		// Start the async operation
		begin(state);

		// Wait for it to complete
		waitForCompletion();

		// Fetch and return the result
		return getResult();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.datastage.asynchronous.IAsynchronousController#requestCancel()
	 */
	public void requestCancel() throws AsynchronousException {
		synchronized (controllerState_) {
			// Cancel is only accepted while an operation is running; otherwise it throws rather
			// than being ignored.
			if (controllerState_ != STATE_WORKING) {
				throw new AsynchronousException(Messages
						.getString("AsynchronousController_WORKER_NOT_RUNNING"));
			}

			// Forward the cancel request through the worker thread
			if (workerThread_ != null) {
				workerThread_.requestCancel();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.datastage.asynchronous.IAsynchronousController#getResult()
	 */
	public Object getResult() throws Exception {
		// Can only get result if the operation is complete
		assertStateReady();

		// Check and throw stored exception, if any
		throwStoredAsyncExceptions();

		// Get the result from the worker thread
		return workerThread_.getResult();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.datastage.asynchronous.IAsynchronousController#isComplete()
	 */
	public boolean isComplete() {
		boolean complete = false;

		synchronized (controllerState_) {
			// Reference comparison works because the field only ever holds one of the shared state
			// constants.
			complete = (controllerState_ == STATE_READY);
		}

		return complete;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.datastage.asynchronous.IAsynchronousController#releaseResources()
	 */
	public void releaseResources() throws AsynchronousException {
		if (workerThread_ != null) {
			synchronized (controllerState_) {
				// Must be READY before we can release
				assertStateReady();

				controllerState_ = STATE_RELEASING;
			}

			// Instruct the worker thread to terminate
			workerThread_
					.setRunAction(AsynchronousWorkerThread.RUNACTION_TERMINATE);

			// Waits at most 10 seconds for the worker to release its resources. On timeout the
			// controller stays RELEASING, still registered and holding its thread.
			waitForCompletion(10000);

			if (!isComplete()) {
				throw new AsynchronousException(
						Messages
								.getString("AsynchronousWorkerThread_RELEASETIMEOUT"));
			}
		}

		// Also reached when no thread was ever started; unregistering a controller that is not in
		// the tracker changes nothing.
		workerThread_ = null;

		// De-register with release tracker
		resourceTracker_.unRegister(this);
	}

	/**
	 * Called by the worker thread when it finishes it's operation. This
	 * signifies that the controller is ready to process another request
	 */
	public void setStateReady() {
		synchronized (controllerState_) {
			controllerState_ = STATE_READY;
		}

		// Signal waiting threads that the worker is done
		synchronized (controllerStateSignal_) {
			// Wakes waitForCompletion callers at once instead of leaving them to their next 500 ms
			// poll.
			controllerStateSignal_.notifyAll();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.datastage.asynchronous.IAsynchronousController#waitForCompletion()
	 */
	public void waitForCompletion() {
		waitForCompletion(-1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.datastage.asynchronous.IAsynchronousController#waitForCompletion(int)
	 */
	public void waitForCompletion(int timeoutMillis) {
		long startTime = System.currentTimeMillis();

		// -1 waits without limit. Zero or any other negative value returns at once, since elapsed
		// time is never below it.
		while ((!isComplete())
				&& ((timeoutMillis == -1) || ((System.currentTimeMillis() - startTime) < timeoutMillis))) {
			try {
				synchronized (controllerStateSignal_) {
					// The 500 ms timed wait re-checks the state even if the notify came before
					// this thread began waiting. Interrupts are ignored and the loop goes on.
					controllerStateSignal_.wait(500);
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Asserts that this controller's worker thread is in the READY state
	 * 
	 * @exception AsynchronousException
	 *                is thrown if this controller is not in the READY state
	 */
	private void assertStateReady() throws AsynchronousException {
		synchronized (controllerState_) {
			if (controllerState_ != STATE_READY) {
				throw new AsynchronousException(
						Messages
								.getString("AsynchronousController_WORKER_STILL_RUNNING"));
			}
		}
	}

	/**
	 * Checks if the worker thread has stored an exception. If so, this method
	 * will throw it to the calling method.
	 * 
	 * @throws Exception
	 *             - The exception stored by the worker thread
	 */
	private void throwStoredAsyncExceptions() throws Exception {
		// An exception from the last operation is thrown instead of returning the result. The
		// worker thread clears it before each action, so only the latest one is kept.
		if (workerThread_ != null) {
			Exception storedException = workerThread_.getStoredException();
			if (storedException != null) {
				throw storedException;
			}
		}
	}

}
