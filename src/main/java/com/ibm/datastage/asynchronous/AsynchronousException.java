/*
 * Checked exception for misuse of the controller's state and for worker-thread failures, such as a
 * non-Exception throwable wrapped so that getResult can rethrow it.
 */
package com.ibm.datastage.asynchronous;

public class AsynchronousException extends Exception {
	public AsynchronousException() {
	}

	public AsynchronousException(String message) {
		super(message);
	}

	public AsynchronousException(String message, Throwable cause) {
		super(message, cause);
	}

	public AsynchronousException(Throwable cause) {
		super(cause);
	}
}
