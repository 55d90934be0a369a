package com.ibm.datastage.repository;

import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.client.repository.query.ICompiledQuery;
import com.melreza.xmeta.client.repository.query.IQueryResult;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Compiles and runs repository queries on one sandbox client. A query is given by name, looked up
 * as NewRepos.&lt;PersistentEPackageName&gt;.query.&lt;name&gt; in the properties, or as its text.
 * Compiling gives a handle; a null handle means the query could not be compiled. Parameters are
 * bound as :param1, :param2, ... in order, or by name, never pasted into the text.
 */
public class QueryHelper
{
	private static Logger logger_ = Logger.getLogger(QueryHelper.class);

	private ISandboxClient sandboxClient_;
	private Properties properties_;
	private Hashtable compiledQueries_ = new Hashtable();
	private Hashtable queryTexts_ = new Hashtable();
	private long lastHandle_ = 0;

	public QueryHelper(ISandboxClient sandboxClient, Properties properties)
	{
		sandboxClient_ = sandboxClient;
		properties_ = properties;
	}

	public Long compileQuery(String nameOrText, Properties props) throws DSException
	{
		return compileQuery(nameOrText, props, ProxyStrategies.CONTAINMENT_ONLY, null);
	}

	/**
	 * The proxy strategy and the last argument are not used: the query runs the same under any
	 * strategy.
	 */
	public Long compileQuery(String nameOrText, Properties props, ProxyStrategies strategy, Object unused) throws DSException
	{
		if (nameOrText == null)
			return null;
		Properties lookup = (props != null) ? props : properties_;
		String persistentPackage = "DataStageX"; //$NON-NLS-1$
		String queryText = nameOrText;
		if (lookup != null)
		{
			persistentPackage = lookup.getProperty("NewRepos.PersistentEPackageName", persistentPackage); //$NON-NLS-1$
			queryText = lookup.getProperty("NewRepos." + persistentPackage + ".query." + nameOrText, nameOrText); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try
		{
			ICompiledQuery query = sandboxClient_.compileQuery(queryText, "http:///" + persistentPackage + ".ecore"); //$NON-NLS-1$ //$NON-NLS-2$
			synchronized (this)
			{
				Long handle = Long.valueOf(++lastHandle_);
				compiledQueries_.put(handle, query);
				queryTexts_.put(handle, queryText);
				return handle;
			}
		}
		catch (Exception e)
		{
			logger_.error(MessageFormat.format(Messages.getString("QueryHelper_UNABLE_COMPILE_QUERY"), new Object[] {queryText}), e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Compiles, runs and releases a query text; null when the text does not compile.
	 */
	public Iterator doQuery(String queryText) throws DSException
	{
		Long handle = compileQuery(queryText, null);
		if (handle == null)
			return null;
		try
		{
			return execute(handle, new HashMap());
		}
		finally
		{
			releaseQuery(handle);
		}
	}

	public Iterator executeCompiledQueryWith1Param(Long handle, String p1) throws DSException
	{
		return executeCompiledQueryWithParams(handle, new String[] {p1});
	}

	public Iterator executeCompiledQueryWith2Params(Long handle, String p1, String p2) throws DSException
	{
		return executeCompiledQueryWithParams(handle, new String[] {p1, p2});
	}

	public Iterator executeCompiledQueryWithParams(Long handle, String[] params) throws DSException
	{
		Map values = new HashMap();
		for (int i = 0; i < params.length; i++)
			values.put("param" + (i + 1), params[i]); //$NON-NLS-1$
		return execute(handle, values);
	}

	/**
	 * Values may be Strings or Integers; names the query does not use are ignored.
	 */
	public Iterator executeCompiledQueryWithNamedParams(Long handle, Hashtable nameToValue) throws DSException
	{
		return execute(handle, nameToValue);
	}

	private Iterator execute(Long handle, Map params) throws DSException
	{
		ICompiledQuery query = (handle == null) ? null : (ICompiledQuery)compiledQueries_.get(handle);
		if (query == null)
			throw new DSException(MessageFormat.format(Messages.getString("QueryHelper_UNKNOWN_QUERY_HANDLE"), new Object[] {handle})); //$NON-NLS-1$
		try
		{
			long start = System.currentTimeMillis();
			IQueryResult result = query.execute(params);
			List rows = result.getAll();
			result.release();
			QueryStatistics.getInstance().add((String)queryTexts_.get(handle), System.currentTimeMillis() - start, rows.size());
			return rows.iterator();
		}
		catch (Exception e)
		{
			throw new DSException(MessageFormat.format(Messages.getString("QueryHelper_UNABLE_EXECUTE_QUERY"), new Object[] {queryTexts_.get(handle)}), e); //$NON-NLS-1$
		}
	}

	public void releaseQuery(Long handle) throws DSException
	{
		if (handle == null)
			return;
		ICompiledQuery query = (ICompiledQuery)compiledQueries_.remove(handle);
		queryTexts_.remove(handle);
		if (query != null)
			query.release();
	}

	/**
	 * Releases every query still compiled.
	 */
	public void releaseResources()
	{
		Iterator it = compiledQueries_.values().iterator();
		while (it.hasNext())
			((ICompiledQuery)it.next()).release();
		compiledQueries_.clear();
		queryTexts_.clear();
	}
}
