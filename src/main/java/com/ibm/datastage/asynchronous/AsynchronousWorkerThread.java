package com.ibm.datastage.asynchronous;

import com.melreza.acs.security.auth.ASBSession;
import com.melreza.acs.security.auth.client.AuthenticationService;
import com.ibm.datastage.g11n.Messages;

import java.text.MessageFormat;

import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * Loops: wait for an action, run or release the worker, store any failure, reset the action to
 * NONE, then signal the controller. Exits after a TERMINATE.
 */
class AsynchronousWorkerThread extends Thread {
	// Session object that will be used (set) within this
	// thread for data access
	private ASBSession asbSession_;

	// Indicates whether or not the ASB session has been set yet
	private boolean asbSessionSet_;

	// Object that will receive the signal once the worker
	// thread has completed its assigned operation
	private AsynchronousController controller_;

	// Logging object for debugging.
	private Logger logger_ = Logger.getLogger(getClass().getName());

	// The worker thread's result data
	private Object result_;

	// The worker thread's current run action
	private Integer runAction_;

	// The object used to signal an instruction to the worker thread. This
	// object is associated with the worker thread's runAction_ field.
	private Object runActionSignal_;

	// The user state object that is shared between the controller thread and
	// worker
	// thread.
	private Object state_;

	// The exception that happened and was thrown and caught by the worker
	// thread
	private Exception storedException_;

	// The worker object that will perform the asynch task
	private IAsynchronousWorker worker_;

	// Possible RUN actions for this worker thread
	public static final Integer RUNACTION_NONE = new Integer(0);

	public static final Integer RUNACTION_TERMINATE = new Integer(1);

	public static final Integer RUNACTION_RUN = new Integer(2);

	/**
	 * Constructor
	 * 
	 * @param controller
	 *            Controller that will receive the signal once the worker thread
	 *            operation completes.
	 * @param worker
	 *            The worker object that will perform the operation
	 * @param asbSession
	 *            This will be set to the thread at startup enabling impersonated
	 *            data access
	 */
	public AsynchronousWorkerThread(AsynchronousController controller,
			IAsynchronousWorker worker, ASBSession asbSession) {
		controller_ = controller;

		// Starts idle, so run() waits until the controller sets an action.
		runAction_ = RUNACTION_NONE;

		runActionSignal_ = new Object();

		worker_ = worker;

		// If present, this will be set at startup, enabling impersonated access
		// to data.
		asbSession_ = asbSession;
	}

	/**
	 * Returns the exception (if any) stored by the worker during the last
	 * processing
	 * 
	 * @return The exception that was thrown by the worker thread during the
	 *         last operation, or null if no exception was thrown.
	 */
	public Exception getStoredException() {
		return storedException_;
	}

	/**
	 * Gets the state object provided to <code>begin()</code> by user thread
	 * 
	 * @return The user state object
	 */
	public Object getUserState() {
		return state_;
	}

	/**
	 * Returns the result of the last operation
	 * 
	 * @return The result of the last operation
	 */
	public Object getResult() {
		return result_;
	}

	/**
	 * Returns the current worker thread's run action
	 * 
	 * @return Either RUNACTION_NONE, RUNACTION_TERMINATE, or
	 *         RUNACTION_RUN depending on the current value of the
	 *         thread's runAction_ field
	 */
	public Integer getRunAction() {
		return runAction_;
	}

	/**
	 * Run method executed when this thread receives a <code>start()</code>
	 * request
	 */
	@Override
	public void run() {
		boolean terminate = false;

		do {
			try {
				// Wait for a worker instruction
				while (runAction_ == RUNACTION_NONE) {
					try {
						synchronized (runActionSignal_) {
							// The 5 second timed wait re-checks runAction_ even if the notify came
							// before the wait began. Interrupts are ignored.
							runActionSignal_.wait(5000);
						}
					} catch (InterruptedException e) {
					}
				}

				// Reset any previous stored exception
				storedException_ = null;

				// If the instruction is to run then run the worker
				if (runAction_ == RUNACTION_RUN) {
					// If the ASB session has not been set then set it
					if (!asbSessionSet_) {
						// The session is attached once, on the first RUN, and later runs reuse it.
						// With no session the worker still runs and only a warning is logged.
						if (asbSession_ != null) {
							try {
								// Log the new user in to the thread.
								AuthenticationService authenticationService = new AuthenticationService();

								authenticationService
										.setCurrentSession(asbSession_);

								// Set only after a successful login, so a failed login is tried
								// again on the next RUN.
								asbSessionSet_ = true;
							} catch (LoginException e) {
								String msg = Messages
										.getString("AsynchronousWorkerThread_UNABLE_AUTH_NEW_WORKER");

								// Caught by the outer catch and stored, so it surfaces from
								// getResult; the worker is not run.
								throw new AsynchronousException(msg, e);
							}
						} else {
							logger_.warn("No session available for worker thread");
						}
					}

					// Allow the worker to do it's operation
					result_ = worker_.run(state_);
				} else if (runAction_ == RUNACTION_TERMINATE) // If the
																// instruction
																// is to
																// terminate
																// then call the
																// release
																// resource
																// method on the
																// worker
																// object
				{
					// Release all resources used by the worker object
					worker_.releaseResources();
				} else {
					// No other run instruction can be processed - an
					// AsynchronousException will be stored and will later be
					// generated when the controller's
					// getResult method is called.
					throw new AsynchronousException(
							MessageFormat
									.format(
											Messages
													.getString("AsynchronousWorkerThread_UNKNOWN_RUN_ACTION"),
											runAction_));
				}
			} catch (Throwable t) {
				// Store the throwable and it will be thrown when
				// the controller's getResult() method is called
				logger_.warn("Worker thread storing exception", t);

				// Errors and other non-Exception throwables are wrapped so the stored value is
				// always an Exception. The controller is still signalled ready afterwards.
				if (!(t instanceof Exception)) {
					storedException_ = new AsynchronousException(
							Messages
									.getString("AsynchronousWorkerThread_WRAPPING_THROWABLE"),
							t);
				} else {
					storedException_ = (Exception) t;
				}
			}

			// If the worker was just called to terminate then the loop
			// will exit
			// Look at this BEFORE setting the new runAction_
			terminate = (runAction_ == RUNACTION_TERMINATE);

			// Reset the run action to none
			runAction_ = RUNACTION_NONE;

			// Now signal the controller object that the worker's operation has
			// completed
			controller_.setStateReady();
		} while (!terminate);
	}

	/**
	 * Requests that the worker thread cancel its operation.
	 */
	public void requestCancel() {
		// Forwarded to the worker on the caller's thread; the worker decides how and when to stop.
		if (worker_ != null) {
			logger_.debug("Worker thread cancel request received");

			worker_.requestCancel();
		}
	}

	/**
	 * Sets the run action for this thread
	 * 
	 * @param runAction
	 *            Either RUNACTION_NONE, RUNACTION_TERMINATE, or
	 *            RUNACTION_RUN
	 */
	public void setRunAction(Integer runAction) {
		// Setting the action and then notifying wakes run() from its wait. TERMINATE also ends the
		// loop once the worker has released its resources.
		synchronized (runAction_) {
			runAction_ = runAction;
		}

		// Signal the worker thread that an instruction is available
		synchronized (runActionSignal_) {
			runActionSignal_.notifyAll();
		}
	}

	/**
	 * Sets a user defined state object. This state object is shared between the
	 * controller thread and the worker thread.
	 * 
	 * @param state
	 *            The user state object
	 */
	public void setUserState(Object state) {
		// Set by begin before the run action, so the worker sees this state when it runs.
		state_ = state;
	}
}
