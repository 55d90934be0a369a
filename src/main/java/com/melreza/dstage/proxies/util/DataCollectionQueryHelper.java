/*
 * Looks up repository links from table definitions to data collections and data fields by running
 * named compiled queries through QueryHelper. Each query method compiles its query, executes it,
 * and releases the handle in a finally block before reading the returned rows. Every row becomes a
 * ReposObjectDetails holding rid, DataStage id and last-modified strings, read in that order.
 * setNameSpace must be called before any query method, since all three check it first, and
 * getColumnRelationshipDetails chains the table-definition lookup into the data-field lookup. A
 * separate helper rewrites date-time strings into GMT.
 */
package com.melreza.dstage.proxies.util;

import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.exception.XMetaException;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.repository.QueryHelper;
import com.ibm.datastage.repository.ReposObjectDetails;
import com.ibm.datastage.util.ISingleton;
import com.ibm.datastage.util.IteratorHelper;
import com.ibm.datastage.util.StringEscapeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * The class does a compiled query to fetch DSTableDefinition and DataCollection relationship objects. 
 */
public class DataCollectionQueryHelper implements IDataCollectionQueryHelper
{
	/**
	 * Stays null until setNameSpace is called; while it is null every query method throws before
	 * compiling anything.
	 */
	private String nameSpace_;
	
	private Properties newReposProperties_;
	private QueryHelper queryHelper_;
	private IteratorHelper iteratorHelper_;
	
	
    /**
     * No namespace is set here, so callers must call setNameSpace before querying.
     */
    public DataCollectionQueryHelper(ISandboxClient sandboxClient, Properties newReposProperties, 
									 ISingleton singletonFactory) throws DSException
    {
        newReposProperties_ = newReposProperties;
        queryHelper_ = new QueryHelper(sandboxClient, newReposProperties_);
        iteratorHelper_ = new IteratorHelper();
    }

    /* (non-Javadoc)
     * @see com.melreza.dstage.proxies.util.IDataCollectionQueryHelper#getAllRelationshipDetails()
     */
    public Iterator getAllRelationshipDetails() throws DSException
    {
		if (nameSpace_ == null)
			throw new DSException(Messages.getString("DataCollectionQueryHelper_NAMESPACE_NOT_SET"));
		
		// A null or zero handle is treated as a failed compile.
		Long queryHandle  = queryHelper_.compileQuery("GetAllDSTableDefinition_DataCollection", null);
		if (queryHandle == null || queryHandle == 0L)
			throw new DSException(Messages.getString("DataCollectionQueryHelper_UNABLE_COMPILE_QUERY"));
		
		Iterator queryResultsIt = null;
		try
		{
			queryResultsIt = queryHelper_.executeCompiledQueryWith1Param(queryHandle, nameSpace_);
		}
		finally
		{	
			// Releasing in finally frees the handle whether or not execution throws.
			queryHelper_.releaseQuery(queryHandle);
		}

		if (queryResultsIt == null)
		{
			// No results give an empty iterator, whereas the single-object lookups below return
			// null.
			return new ArrayList().iterator();
		}
		
		// Loop through the results returned and add them to a list
		ArrayList parsedResults = new ArrayList();
		while (queryResultsIt.hasNext())
		{ 
			Object []queryResultRow = (Object[])queryResultsIt.next();
			Iterator queryResultRowIt = Arrays.asList(queryResultRow).iterator();
			// Values are consumed six at a time in the order table definition rid, id and modified
			// time, then the same three for the data collection, so a row holding twelve values
			// yields two pairs.
			while (queryResultRowIt.hasNext())
			{ 
				ReposObjectDetails tableDefinitionDetails = new ReposObjectDetails();
				ReposObjectDetails dataCollectionDetails  = new ReposObjectDetails();
				tableDefinitionDetails.rid_              = iteratorHelper_.nextString(queryResultRowIt);
				tableDefinitionDetails.dataStageId_      = iteratorHelper_.nextString(queryResultRowIt);
				tableDefinitionDetails.lastModifiedDateTime_	= iteratorHelper_.nextString(queryResultRowIt);
				dataCollectionDetails.rid_              = iteratorHelper_.nextString(queryResultRowIt);
				dataCollectionDetails.dataStageId_      = iteratorHelper_.nextString(queryResultRowIt);
				dataCollectionDetails.lastModifiedDateTime_ = iteratorHelper_.nextString(queryResultRowIt); 
				
				// Each element of the returned iterator is a two-item list with the table
				// definition first and its data collection second.
				ArrayList parsedResult = new ArrayList(2);
				parsedResult.add(tableDefinitionDetails);
				parsedResult.add(dataCollectionDetails);
				
				parsedResults.add(parsedResult);
			}
		}

		return parsedResults.iterator();
    }

	/* (non-Javadoc)
	 * @see com.melreza.dstage.proxies.util.IDataCollectionQueryHelper#getTableDefinitionRelationshipDetails(java.lang.String)
	 */
	public ReposObjectDetails getTableDefinitionRelationshipDetails (String tableDefinitionRID)
		throws DSException
	{
		if (nameSpace_ == null)
			throw new DSException(Messages.getString("DataCollectionQueryHelper_NAMESPACE_NOT_SET"));
		
		Long queryHandle  = queryHelper_.compileQuery("GetDataCollectionDetailsForDSTableDefinition", null);
		if (queryHandle == null || queryHandle == 0L)
			throw new DSException(Messages.getString("DataCollectionQueryHelper_NoQuery1"));
		
		Iterator queryResultsIt = null;		
		try
		{
			// The query will take the RID of the table definition and namespace.
			// Escape the RID before passing it to the query helper.
			String escapedRID = StringEscapeHelper.escape(tableDefinitionRID);	
			queryResultsIt = queryHelper_.executeCompiledQueryWith2Params(queryHandle, escapedRID, nameSpace_);
		}
		catch (DSException exc)
		{
			// The error is logged and rethrown, and the finally block still releases the handle.
			Logger.getLogger(getClass()).error(exc.getMessage(), exc);
			throw exc;
		}
		finally
	   	{
   			queryHelper_.releaseQuery(queryHandle);
	   	}
	   	
	   	if (queryResultsIt == null)
	   		return null;
		// Only the first row that has any value is used, and later rows are ignored; no rows, or
		// only empty ones, give null.
		while (queryResultsIt.hasNext())
		{ 
			Object []queryResultRow = (Object[])queryResultsIt.next();
			Iterator queryResultRowIt = Arrays.asList(queryResultRow).iterator();
			if (queryResultRowIt.hasNext())
			{
				ReposObjectDetails dataCollectionDetails = new ReposObjectDetails();
				dataCollectionDetails.rid_              = iteratorHelper_.nextString(queryResultRowIt);
				dataCollectionDetails.dataStageId_      = iteratorHelper_.nextString(queryResultRowIt);
				dataCollectionDetails.lastModifiedDateTime_ = iteratorHelper_.nextString(queryResultRowIt);
				return dataCollectionDetails;
			}
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.melreza.dstage.proxies.util.IDataCollectionQueryHelper#getColumnRelationshipDetails(java.lang.String, java.lang.String)
	 */
	public ReposObjectDetails getColumnRelationshipDetails(String parentTableDefinitionRID, String columnName)
		throws XMetaException, Exception
	{
		// Returns null when the table definition has no linked data collection; otherwise the data
		// collection RID becomes the parent for the field lookup.
		ReposObjectDetails dataCollectionDetails = getTableDefinitionRelationshipDetails(parentTableDefinitionRID);
		if (dataCollectionDetails == null)
			return null;
			
		return getDataFieldDetails(dataCollectionDetails.rid_, columnName);
	}
	
	/**
	 * Requires the namespace to be set even though the query takes only the data collection RID
	 * and the field name, which are passed without escaping. Failures are thrown as plain
	 * Exception rather than DSException.
	 */
	public ReposObjectDetails getDataFieldDetails(String dataCollectionRid, String dataFieldName)
		throws XMetaException, Exception
	{
		if (nameSpace_ == null)
			throw new Exception(Messages.getString("DataCollectionQueryHelper_NAMESPACE_NOT_SET"));
		
		Long queryHandle  = queryHelper_.compileQuery("GetDataFieldDetailsForDataItemDef", null);
		if (queryHandle == null || queryHandle == 0L)
			throw new Exception(Messages.getString("DataCollectionQueryHelper_NoQuery2"));
		
		Iterator queryResultsIt = null;
		try
		{
			queryResultsIt = queryHelper_.executeCompiledQueryWith2Params(queryHandle, dataCollectionRid, dataFieldName);
		}
		finally
		{	
			queryHelper_.releaseQuery(queryHandle);
		}

	   	if (queryResultsIt == null)
	   		return null;
		while (queryResultsIt.hasNext())
		{ 
			Object []queryResultRow = (Object[])queryResultsIt.next();
			Iterator queryResultRowIt = Arrays.asList(queryResultRow).iterator();
			if (queryResultRowIt.hasNext())
			{
				ReposObjectDetails dataFieldDetails = new ReposObjectDetails();
				dataFieldDetails.rid_              = iteratorHelper_.nextString(queryResultRowIt);
				dataFieldDetails.dataStageId_      = iteratorHelper_.nextString(queryResultRowIt);
				dataFieldDetails.lastModifiedDateTime_ = iteratorHelper_.nextString(queryResultRowIt);
				return dataFieldDetails;
			}
		}
		return null;
	}
	

	public String getNameSpace()
	{
		return nameSpace_;
	}


	public void setNameSpace(String nameSpace)
	{
		nameSpace_ = nameSpace;
	}

	public String parseDateTimeStringToGMTString(String dateTime)
	{
		return static_parseDateTimeStringToGMTString(dateTime);
	}
	
	/**
	 * An empty string is returned unchanged, unparseable text is logged and gives null, and a null
	 * argument fails on length().
	 */
	public static String static_parseDateTimeStringToGMTString(String dateTime)
	{
		if (dateTime.length() == 0)
			return dateTime;
		
		try
		{
			// A new formatter per call means no formatter state is shared between callers.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date dt = dateFormatter.parse(dateTime);
			// The zone changes only after parsing, so the input is read in the JVM default zone
			// and written in GMT. For example, a value read in a zone two hours ahead of GMT comes
			// back two hours earlier, in the same pattern.
			dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			return dateFormatter.format(dt);
		}
		catch (ParseException pe)
		{
			Logger.getLogger(DataCollectionQueryHelper.class).error(pe.getMessage(), pe);
		}

		return null;
	}
}
