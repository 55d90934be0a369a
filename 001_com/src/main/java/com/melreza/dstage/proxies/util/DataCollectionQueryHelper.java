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
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Every query method needs setNameSpace to have been called first. Each method compiles its query
 * and releases the handle again on every call.
 */
public class DataCollectionQueryHelper implements IDataCollectionQueryHelper
{

    private String nameSpace_;
    private Properties newReposProperties_;
    private QueryHelper queryHelper_;
    private IteratorHelper iteratorHelper_;

    public DataCollectionQueryHelper(ISandboxClient sandboxClient, Properties newReposProperties, ISingleton singletonFactory) throws DSException
    {
        newReposProperties_ = newReposProperties;
        queryHelper_ = new QueryHelper(sandboxClient, newReposProperties_);
        iteratorHelper_ = new IteratorHelper();
    }

    public Iterator getAllRelationshipDetails() throws DSException
    {
        if (nameSpace_ == null)
			throw new DSException(Messages.getString("DataCollectionQueryHelper_NAMESPACE_NOT_SET"));
		// A null handle or a handle of 0 both mean the compile failed.
		Long queryHandle = queryHelper_.compileQuery("GetAllDSTableDefinition_DataCollection", null);
		if (queryHandle == null || queryHandle.longValue() == 0L)
			throw new DSException(Messages.getString("DataCollectionQueryHelper_UNABLE_COMPILE_QUERY"));
        Iterator queryResultsIt;
        try{
            queryResultsIt = queryHelper_.executeCompiledQueryWith1Param(queryHandle, nameSpace_);
        }
        finally{
            // Releasing in finally frees the compiled query even when execution throws.
            queryHelper_.releaseQuery(queryHandle);
        }
        if(queryResultsIt == null)
        	// No rows: return an empty iterator.
        	return (new ArrayList()).iterator();
        
        List parsedResults = new ArrayList();
        while (queryResultsIt.hasNext()) {
            Object[] queryResultRow = (Object[]) queryResultsIt.next();
            Iterator queryResultRowIt = Arrays.asList(queryResultRow).iterator();
            // Each group of six values in a row becomes one pair: the table definition's rid,
            // DataStage id and modification time, followed by the data collection's three. A
            // longer row yields a further pair for each additional group of six.
            while (queryResultRowIt.hasNext()) {
                ReposObjectDetails tableDefn = new ReposObjectDetails();
                ReposObjectDetails dataCol = new ReposObjectDetails();

                tableDefn.rid_ = iteratorHelper_.nextString(queryResultRowIt);
                tableDefn.dataStageId_ = iteratorHelper_.nextString(queryResultRowIt);
                tableDefn.lastModifiedDateTime_ = iteratorHelper_.nextString(queryResultRowIt);
                dataCol.rid_ = iteratorHelper_.nextString(queryResultRowIt);
                dataCol.dataStageId_ = iteratorHelper_.nextString(queryResultRowIt);
                dataCol.lastModifiedDateTime_ = iteratorHelper_.nextString(queryResultRowIt);

                // Each element of the returned iterator is a two-item list, with the table
                // definition at index 0 and the data collection at index 1.
                List parsedResult = new ArrayList(2);
                parsedResult.add(tableDefn);
                parsedResult.add(dataCol);
                
                parsedResults.add(parsedResult);
            }
        }
        return parsedResults.iterator();
    }

    public ReposObjectDetails getTableDefinitionRelationshipDetails(String tableDefinitionId) throws DSException
    {
		if (nameSpace_ == null)
			throw new DSException(Messages.getString("DataCollectionQueryHelper_NAMESPACE_NOT_SET"));
		ReposObjectDetails dataCol=null;
		Long queryHandle = queryHelper_.compileQuery("GetDataCollectionDetailsForDSTableDefinition", null);
		Iterator queryResultsIt=null;
		if (queryHandle == null || queryHandle.longValue() == 0L)
			throw new DSException(Messages.getString("DataCollectionQueryHelper_NoQuery1"));
		try {
			// The id is escaped before it goes into the query. Any exception from escaping or
			// executing is logged and swallowed, and the method then returns null.
			String escapedID = StringEscapeHelper.escape(tableDefinitionId);
			queryResultsIt = queryHelper_.executeCompiledQueryWith2Params(queryHandle, escapedID, nameSpace_);
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).error(e.getMessage(),e);
		}
		finally {
			queryHelper_.releaseQuery(queryHandle);
		}
		if (queryResultsIt == null)
			return null;

		while (queryResultsIt.hasNext()) {
			Object[] queryResultRow = (Object[])queryResultsIt.next();
			Iterator queryResultRowIt = Arrays.asList(queryResultRow).iterator();
			// Only the first three values of the first row are used. Any further rows are ignored.
			while (queryResultRowIt.hasNext()) {
				dataCol=new ReposObjectDetails();
				dataCol.rid_ = iteratorHelper_.nextString(queryResultRowIt);
				dataCol.dataStageId_ = iteratorHelper_.nextString(queryResultRowIt);
				dataCol.lastModifiedDateTime_ = iteratorHelper_.nextString(queryResultRowIt);
				return dataCol;
			}
		}
		return null;
    }

    /**
     * Returns null when the table definition has no related data collection.
     */
    public ReposObjectDetails getColumnRelationshipDetails(String tableDefinitionId, String columnName) throws XMetaException, Exception
    {

        ReposObjectDetails dataCollectionDetails = getTableDefinitionRelationshipDetails(tableDefinitionId);
        if(dataCollectionDetails == null)
            return null;
        ReposObjectDetails dataFieldDetails =  getDataFieldDetails(dataCollectionDetails.rid_, columnName);

        return dataFieldDetails;

    }

    public ReposObjectDetails getDataFieldDetails(String dataCollectionRID, String dataFieldName) throws XMetaException, Exception
    {
    	// Unlike the other lookups, this one signals a missing namespace or a failed compile with
    	// a plain Exception.
    	if (nameSpace_ == null)
    		throw new Exception(Messages.getString("DataCollectionQueryHelper_NAMESPACE_NOT_SET"));
        ReposObjectDetails datafield = null;

        Long queryHandle = queryHelper_.compileQuery("GetDataFieldDetailsForDataItemDef", null);
        if (queryHandle == null || queryHandle.longValue() == 0L)
        	throw new Exception(Messages.getString("DataCollectionQueryHelper_NoQuery2"));

        Iterator queryResultsIt;
        try{
            queryResultsIt = queryHelper_.executeCompiledQueryWith2Params(queryHandle, dataCollectionRID, dataFieldName);
        }
        finally{
            queryHelper_.releaseQuery(queryHandle);
        }
		if (queryResultsIt == null)
			return null;
		
		while (queryResultsIt.hasNext()) {
			Object[] queryResultRow = (Object[]) queryResultsIt.next();
			Iterator queryResultRowIt = Arrays.asList(queryResultRow).iterator();
			while (queryResultRowIt.hasNext()) {
				datafield = new ReposObjectDetails();
				datafield.rid_ = iteratorHelper_.nextString(queryResultRowIt);
				datafield.dataStageId_ = iteratorHelper_.nextString(queryResultRowIt);
				datafield.lastModifiedDateTime_ = iteratorHelper_.nextString(queryResultRowIt);
				return datafield;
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


    /**
     * Parses a timestamp of the form yyyy/MM/dd HH:mm:ss in the local time zone and returns
     * it formatted the same way in GMT. The offset applied depends on whether daylight saving
     * time is in effect on that date.
     *
     * @param source timestamp string in yyyy/MM/dd HH:mm:ss format
     * @return the GMT timestamp string, or null if the source cannot be parsed
     */
    public String parseDateTimeStringToGMTString(String source)
    {
    	try{
    	// Parsing is lenient by default, so out-of-range fields roll over instead of failing. Text
    	// after the matched pattern is ignored.
    	SimpleDateFormat dateFormatter = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date dt=dateFormatter.parse(source);
        // The zone changes only after parsing, so the input is read in the JVM default zone and
        // written in GMT. For example, 01:00:00 in a UTC+2 zone becomes 23:00:00 on the previous
        // day.
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormatter.format(dt);
    	}
    	catch(ParseException e){
    		Logger.getLogger(this.getClass()).error(e.getMessage(), e);
    	}
    	return null;
    }
}
