package com.ibm.datastage.asynchronous;

/**
 * Controller interface which can be used to control a task implemented by an
 * object that adheres to the <code>IAsynchronousWorker</code> interface. It can
 * complete its operations in a synchronous means, asynchronously or a
 * combination of the two.
 * 
 */
public interface IAsynchronousController {

	/**
	 * Initiates the asynchronous operation.
	 * 
	 * @throws AsynchronousException
	 *             Must be in the READY state in order to use this method. Once
	 *             started, this does not wait for the operation to complete.
	 */
	public void begin(Object state) throws AsynchronousException;

	/**
	 * Initiates the asynchronous operation and blocks until it completes
	 * 
	 * @throws Exception
	 *             Any exception thrown by the worker thread is re-thrown here
	 */
	public Object beginAndWait(Object state) throws Exception;

	/**
	 * Requests that the currently running operation of this controller be
	 * cancelled
	 * 
	 * @throws AsynchronousException
	 *             Thrown when the worker thread is being asked to cancel but
	 *             no worker thread operation is running.
	 */
	public void requestCancel() throws AsynchronousException;

	/**
	 * Returns the result of a completed operation.
	 * 
	 * @return The result as furnished by the worker object
	 * @exception Exception
	 *                Any exception that was thrown from the last operation, or
	 *                an AsynchronousException if the operation is still running
	 */
	public Object getResult() throws Exception;

	/**
	 * Returns whether or not the controller is in the READY state.
	 * 
	 * @return True if no controller operation is in progress.
	 */
	public boolean isComplete();

	/**
	 * Releases all resources of this controller, including the worker thread
	 */
	public void releaseResources() throws AsynchronousException;

	/**
	 * Blocks the current thread until the current operation has completed.
	 */
	public void waitForCompletion();

	/**
	 * Blocks the current thread until the current operation has completed or
	 * the timeout has elapsed
	 * 
	 * @param timeoutMillis
	 *            - The amount of time (in milliseconds) to wait for the
	 *            operation to complete. Passing -1 waits until the operation
	 *            completes.
	 */
	public void waitForCompletion(int timeoutMillis);

}
