package com.ibm.datastage.repository;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Keeps the run time and row count of each query executed in this process. Recording is on while
 * this class's log4j logger is at DEBUG, e.g.
 * log4j.logger.com.ibm.datastage.repository.QueryStatistics=DEBUG in NewRepos.properties.
 */
public class QueryStatistics
{
	private static QueryStatistics instance_ = new QueryStatistics();
	private static Logger logger_ = Logger.getLogger(QueryStatistics.class);

	private ArrayList records_ = new ArrayList();

	private QueryStatistics()
	{
	}

	public static QueryStatistics getInstance()
	{
		return instance_;
	}

	public boolean isRecordEnabled()
	{
		return logger_.isDebugEnabled();
	}

	public synchronized void add(String query, long ms, int rows)
	{
		if (isRecordEnabled())
			records_.add(new Object[] {query, Long.valueOf(ms), Integer.valueOf(rows)});
	}

	/**
	 * One line per recorded query: milliseconds, rows, query text.
	 */
	public synchronized String getStatisticsAsString()
	{
		StringBuffer text = new StringBuffer();
		Iterator it = records_.iterator();
		while (it.hasNext())
		{
			Object[] record = (Object[])it.next();
			text.append(record[1]).append(" ms\t").append(record[2]).append(" rows\t").append(record[0]).append("\r\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return text.toString();
	}
}
