package com.ibm.datastage.advancedfind;

import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.repository.QueryHelper;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * Internal class for Advanced Find options processing.
 */
class AdvancedFindSharedTableWorker
{
    //-------------------------------------------------------------------------
    //        creation
    //-------------------------------------------------------------------------
    
   	/**
	 * Constructor
	 * @param sandboxClient The sandbox 
	 * @throws AdvancedFindException on error
	 */
	public AdvancedFindSharedTableWorker(ISandboxClient sandboxClient) throws AdvancedFindException
	{
		Properties queryProperties = new Properties();

		// Load the properties file.
		try {

			// The properties file is a compiled resource.
			String propertiesFileName = "NewRepos.properties";
			InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(propertiesFileName);
			queryProperties.load(stream);
			stream.close();
		}
		catch (Exception e) {

			// A failure trying to read the properties file.
			String msg = Messages.getString("AdvancedFindSharedTableWorker_UNABLE_LOAD_PROPERTIES");
			throw new AdvancedFindException(msg, e);
		}

		// Instantiate the query helper.
		queryHelper_ = new QueryHelper(sandboxClient, queryProperties);
	}


    private void addSharedTD(String ridTD)
	{
		// The Hashtable serves as a set of rids. A non-null placeholder value is needed because
		// Hashtable rejects null values.
		sharedTDRids_.put(ridTD, " ");
	}



    /**
     * Rebuilds the set of shared table definitions for the criterion rid. If that definition has a
     * data connection, every definition of the connection in the options namespace is added.
     * Otherwise only the definition itself is added.
     */
    public 
	void 
	addSharedTDs(AdvancedFindOptions options)
		throws AdvancedFindException
    {
    	// Make sure we start clean.
    	String ridDC = null;
    	// The set is replaced before validation, so a call that throws leaves an empty set, not
    	// the previous one.
    	sharedTDRids_ = new Hashtable ();

    	// Get the corresponding rid(s).     	
    	String	ridTD = options.getCriterionValue_SharedTableDefinitionRid();

    	if	( null == ridTD)
    	{
    		throw new AdvancedFindException( 
    		    MessageFormat.format(Messages.getString("AdvancedFindOptions_UnknownTD"), new Object[]{"null"}));
    	}
    	
    	//Fetch the Data Connection for this Table Definitions
    	ridDC = getDCforTD(ridTD);

    	if	( null != ridDC )
    	{
    	    if	( !addSharedTDsForDC( options, ridDC ) )
    	    {
    		    throw new AdvancedFindException( Messages.getString("AdvancedFindOptions_NoTDsForDC") );
    	    }
    	}
    	else
    	{
    		addSharedTD( ridTD );
    	}
    }
    

	private 
	boolean 
	addSharedTDsForDC(AdvancedFindOptions options, String ridDC)
		throws AdvancedFindException
    {
    	// False until at least one row is read, which lets the caller reject a connection with no
    	// definitions.
    	boolean	tdsAdded = false;
    	
        // ridDC not null, so continue
       	String    query = "getTDsFromDCRid"; 
       	Long        queryHandle = tdsForDCQueryHandle_;
       	String	ridTD = null;
       	
       	// Checked before compiling, since the namespace is the first query parameter.
       	if	(null == options.getNameSpace())
    	{
      	    throw new AdvancedFindException( 
        	    Messages.getString("AdvancedFindOptions_NoNameSpace"));
    	}
    	
    	// Order must match the parameters of the getTDsFromDCRid query: namespace, then connection
    	// rid.
    	String[]	params = { options.getNameSpace(), ridDC };

    	// The handle is compiled once and reused. Null or zero means not yet compiled.
    	if	( ( queryHandle == null ) || ( queryHandle.longValue() == 0 ) )
        {
     		try {
    	    	queryHandle = queryHelper_.compileQuery( query, null);
    		}
    		catch ( Exception e) {
    		    String msg = MessageFormat.format(
       				Messages.getString("AdvancedFindOptions_ErrorCompilingQuery"),
       				new Object[] {query, e.getLocalizedMessage() });
    	   		throw new AdvancedFindException(msg, e);
    		}

    		if	( ( queryHandle == null ) || ( queryHandle.longValue() == 0 ) )
    	    {
         		throw new AdvancedFindException(
    	    	    Messages.getString("AdvancedFindSharedTableWorker_INVALID_QUERY_HANDLE") );
    	    }
        }
    	// Only reached with a non-zero handle, so no invalid handle is ever cached.
    	tdsForDCQueryHandle_ = queryHandle;
    	
    	// Execute the query.
		try 
		{
		    Iterator queryResults = queryHelper_.executeCompiledQueryWithParams( queryHandle, params);
	
		    if	( null == queryResults)
		    {
			    String msg = MessageFormat.format(
				    Messages.getString("AdvancedFindSharedTableWorker_NULL_RESULT_FOR_QUERY"),
				    new Object[] { query });
			    throw new AdvancedFindException(msg);
		    }
	    
		    // Column 0 of each row is a definition rid. Duplicate rids collapse into one entry in
		    // the set.
		    while (queryResults.hasNext())
		    {
			    Object[] o  = (Object[]) queryResults.next();
			    ridTD = (String) o[0];
			    addSharedTD(ridTD);

			    tdsAdded = true;
		    }
		}
    	catch ( Exception e) {
    	    String msg = MessageFormat.format(
       				Messages.getString("AdvancedFindOptions_ErrorExecutingQuery"),
       				new Object[] {query, e.getLocalizedMessage() });
    	   throw new AdvancedFindException(msg, e);
    	}
    	
    	return tdsAdded;
    }


	/**
	 * Return the data connection rid for the given table definition. 
	 * @param ridTD The table definition.
	 * @return The data connection rid, or null if this table definition has no data connection.
	 * @throws AdvancedFindException if execution of the query to find this info fails.
	 */
	private 
	String 
	getDCforTD( String ridTD )
		throws AdvancedFindException 
	{
		String ridDC = null;

    	// Need to find the Data Connection for a given Table Definition Rid.
        String    query = "getDCRidFromTDRid"; 
    	Long        queryHandle = dcFromTDQueryHandle_;

    	// Same lazy compile-once handling as tdsForDCQueryHandle_.
    	if	( ( queryHandle == null ) || ( queryHandle.longValue() == 0 ) )
        {
     		try {
    	    	queryHandle = queryHelper_.compileQuery( query, null);
    		}
    		catch ( Exception e) {
    		    String msg = MessageFormat.format(
       				Messages.getString("AdvancedFindOptions_ErrorCompilingQuery"),
       				new Object[] {query, e.getLocalizedMessage() });
    	   		throw new AdvancedFindException(msg, e);
    		}

    		if	( ( queryHandle == null ) || ( queryHandle.longValue() == 0 ) )
    	    {
         		throw new AdvancedFindException(
    	    	    Messages.getString("AdvancedFindSharedTableWorker_INVALID_QUERY_HANDLE") );
    	    }
        }
    	dcFromTDQueryHandle_ = queryHandle;
    	
    	// Execute the query.
		try 
		{
		    Iterator queryResults = queryHelper_.executeCompiledQueryWith1Param( queryHandle, ridTD);
	
		    if	( null == queryResults)
		    {
			    String msg = MessageFormat.format(
				    Messages.getString("AdvancedFindSharedTableWorker_NULL_RESULT_FOR_QUERY"),
				    new Object[] { query });
			    throw new AdvancedFindException(msg);
		    }
		    
		    // There should be only one result.
		    while (queryResults.hasNext())
		    {
			    Object[] o  = (Object[]) queryResults.next();
			    ridDC = (String) o[0];
		    }
		}
    	catch ( Exception e) {
    	    String msg = MessageFormat.format(
       				Messages.getString("AdvancedFindOptions_ErrorExecutingQuery"),
       				new Object[] {query, e.getLocalizedMessage() });
    	   throw new AdvancedFindException(msg, e);
    	}

    	return ridDC;
	}

	
   	/**
	 * Return shared table definitions.
	 * @return The shared table definitions.
	 */
	public
	Hashtable 
	getSharedTDRids()
    {
       	// Null until addSharedTDs has run at least once.
       	return sharedTDRids_;
    }


    //-------------------------------------------------------------------------
    //        fields
    //-------------------------------------------------------------------------
	

	// Rids of the shared table definitions.
	private Hashtable sharedTDRids_;

	// The query helper.
	private QueryHelper	queryHelper_;

	// Query handles.
	private Long dcFromTDQueryHandle_;

	// Query handles.
	private Long tdsForDCQueryHandle_;
}
