package com.melreza.dstage.proxies.util;

import com.melreza.xmeta.exception.XMetaException;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.repository.ReposObjectDetails;

import java.util.Iterator;

/**
 * The Interface for manager data collections from Datastage
 */
public interface IDataCollectionQueryHelper {

	/**
	 * Gets the details of all data relationships.
	 * 
	 * @return iterator over the relationship details
	 * @throws DSException if unable to perform the requested operation
	 */
	Iterator getAllRelationshipDetails() throws DSException;

	/**
	 * Gets the relationship details for a table definition
	 * 
	 * @param tableDefinitionID identifier for the tabledefinition to get the details for
	 * @return ReposObjectDetails containing the details 
	 * @throws DSException if unable to perform the requested operation
	 */
	ReposObjectDetails getTableDefinitionRelationshipDetails(String tableDefinitionID) throws DSException;

	/**
	 * Gets the relationship details for the columns of a table definition
	 * 
	 * @param parentTableDefinitionRID identifier for the parent table definition
	 * @param columnName name of the column to get the details for
	 * @return ReposObjectDetails containing the details 
	 * @throws XMetaException if unable to perform the requested operation
	 * @throws Exception if unable to perform the requested operation
	 */
	ReposObjectDetails getColumnRelationshipDetails(String parentTableDefinitionRID, String columnName) throws XMetaException, Exception;

	/**
	 * Gets the set of related data fields
	 * 
	 * @param dataCollectionRid identifier for the parent data collection
	 * @param dataFieldName name of the data field to get the details for
	 * @return ReposObjectDetails containing the details 
	 * @throws XMetaException if unable to perform the requested operation
	 * @throws Exception if unable to perform the requested operation
	 */
	ReposObjectDetails getDataFieldDetails(String dataCollectionRid, String dataFieldName) throws XMetaException, Exception;

	/**
	 * Gets the NameSpace value
	 * @return the namespace
	 */
	public String getNameSpace();

	/**
	 * Sets the NameSpace value
	 * @param nameSpace The default namespace that is presented when requesting a namespace.
	 */
	public void setNameSpace(String nameSpace);
	
	
	/**
	 * Converts a date/time string into a GMT date/time string
	 * @param strDate the date/time string to convert
	 * @return the GMT date/time string
	 */
	public String parseDateTimeStringToGMTString(String strDate);
	
	
}
