/*
 * Checked exception whose four constructors pass message and cause straight to Exception, adding
 * no behaviour of its own.
 */
package com.ibm.datastage.advancedfind;

public class AdvancedFindException extends Exception
{
	public AdvancedFindException ()
	{
		super();
	}

	
	public AdvancedFindException (String message)
	{
		super(message);
	}

	
	public AdvancedFindException (Throwable cause)
	{
		super(cause);
	}

	
	public AdvancedFindException (String message, Throwable cause)
	{
		super(message, cause);
	}

}
