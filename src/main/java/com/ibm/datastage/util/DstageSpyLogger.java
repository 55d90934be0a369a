package com.ibm.datastage.util;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes one line per traced call to the spy trace file, flushing after each line.
 */
public class DstageSpyLogger implements ISpyLogger
{
	private PrintWriter out_;
	private SimpleDateFormat format_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"); //$NON-NLS-1$

	public DstageSpyLogger(PrintWriter out)
	{
		out_ = out;
	}

	public void begin(String className, String method, String args)
	{
		write("BEGIN", className, method, args); //$NON-NLS-1$
	}

	public void returns(String className, String method, String result)
	{
		write("RETURNS", className, method, result); //$NON-NLS-1$
	}

	public void caught(String className, String method, String exception)
	{
		write("CAUGHT", className, method, exception); //$NON-NLS-1$
	}

	private synchronized void write(String event, String className, String method, String text)
	{
		out_.println(format_.format(new Date()) + " [" + Thread.currentThread().getName() + "] " //$NON-NLS-1$ //$NON-NLS-2$
			+ event + " " + className + "." + method + ": " + text); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		out_.flush();
	}
}
