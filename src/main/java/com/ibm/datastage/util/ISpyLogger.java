package com.ibm.datastage.util;

/**
 * Receives one call per traced method: begin on entry, then returns or caught.
 */
public interface ISpyLogger
{
	public void begin(String className, String method, String args);

	public void returns(String className, String method, String result);

	public void caught(String className, String method, String exception);
}
