package com.ibm.datastage.asynchronous;

/**
 * <p>
 * This interface should be implemented by a class that wishes to operate as a
 * worker object so that the operation it performs can be processed
 * asynchronously by using a controller object.
 * </p>
 */
public interface IAsynchronousWorker {
	/**
	 * Performs the actual task that this worker was designed for returning the
	 * result to the caller
	 * 
	 * @return Returns the result of this worker's operation
	 */
	public Object run(Object state) throws Exception;

	/**
	 * Called when the thread which runs this worker isn't needed anymore and
	 * can be terminated.
	 */
	public void releaseResources() throws Exception;

	/**
	 * Requests that this worker should stop what it's doing and return as soon
	 * as possible.
	 */
	public void requestCancel();
}
