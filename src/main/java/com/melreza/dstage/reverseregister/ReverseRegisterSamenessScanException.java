/*
 * Checked exception for sameness-scan failures; its four constructors pass the message and cause
 * straight to Exception, with no extra state.
 */
package com.melreza.dstage.reverseregister;

public class ReverseRegisterSamenessScanException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReverseRegisterSamenessScanException() {
		super();
	}
	
	public ReverseRegisterSamenessScanException(String message) {
		super(message);
	}
	
	public ReverseRegisterSamenessScanException(Throwable cause) {
	    super(cause);
	}

	public ReverseRegisterSamenessScanException(String message, Throwable cause) {
		super(message, cause);
	}
}
