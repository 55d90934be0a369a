/*
 * Finds repository data collections that may describe the same table as each given table
 * definition, and scores every candidate with a bitmask of the match rules it passed. run()
 * prepares a sandbox client, a query helper and a path helper, then hands the scan options to
 * doSamenessScan(). For each source RID that method loads the table definition and reads its
 * '|'-separated locator. It selects collections by name, then passes each one through the locator,
 * column-name, rough-type, exact-name-and-order, exact-type and key-field rules in that order.
 * Repository queries use compiled handles cached by name, which releaseResources() frees together
 * with the helpers and the sandbox client. A volatile flag set by requestCancel() is checked
 * between source RIDs.
 */
package com.melreza.dstage.reverseregister;

import ASCLModel.DataCollection;
import ASCLModel.DataField;
import ASCLModel.ODBCTypeEnum;
import ASCLModel.TypeCodeEnum;

import DataStageX.DSColumnDefinition;
import DataStageX.DSTableDefProps;
import DataStageX.DSTableDefinition;

import com.melreza.dstage.proxies.util.DataCollectionPathHelper;
import com.melreza.xmeta.client.repository.core.CoreRepositoryClientFactory;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.client.repository.query.QueryByRidOptions;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.ibm.datastage.asynchronous.IAsynchronousWorker;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.util.MappingHandler;
import com.ibm.datastage.repository.QueryHelper;
import com.ibm.datastage.repository.ReposObjectDetails;
import com.ibm.datastage.util.IteratorHelper;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;

/**
 * Calls follow a fixed order: construct (which loads the query properties), call run() with scan
 * options, then call releaseResources() to free what run() acquired. Because releaseResources()
 * sets the query helper and sandbox client to null, a later run() builds new ones rather than
 * reusing released objects.
 */
public class ReverseRegisterWorker implements IAsynchronousWorker 
{       
    private Logger          logger_                                         = Logger.getLogger( getClass() );
    /**
     * Maps a query name to the compiled handle (a Long) returned by the query helper;
     * getQueryHandle() fills it lazily and releaseResources() releases every entry and clears it.
     */
    private Hashtable       queryHandles_                                   = new Hashtable();
    /**
     * Created on the first run() from the sandbox client and the query properties, and used for
     * every compiled query; set back to null by releaseResources().
     */
    private QueryHelper     queryHelper_;
    /**
     * Loaded once by the no-argument constructor and passed to both the QueryHelper and the
     * DataCollectionPathHelper that run() creates.
     */
    private Properties      queryProperties_                                = new Properties();
    /**
     * Either supplied to the second constructor or created by run() when still null; in both cases
     * releaseResources() releases it and sets it to null.
     */
    private ISandboxClient  workerSandboxClient_;
    /**
     * Rebuilt on every run() from the current sandbox client, so it never outlives the client it
     * was built on within a run.
     */
    private DataCollectionPathHelper pathHelper_;
    /**
     * Volatile so that the true written by requestCancel() on another thread is visible to the
     * scanning loop without further locking.
     */
    private volatile boolean cancelled_;
    
       
    // Fields of the table definition locator
    private static final int    DSR_LOCATOR_TABLETYPE               = 0;
    /**
     * These positions must follow the component order of the locator string, because
     * GetLocatorValue() selects a component purely by its index after splitting on '|'.
     */
    private static final int    DSR_LOCATOR_COMPUTER                = 1;
    private static final int    DSR_LOCATOR_SOFTWAREPRODUCT         = 2;
    private static final int    DSR_LOCATOR_DATASTORE               = 3;
    private static final int    DSR_LOCATOR_DATASCHEMA              = 4;
    
    /**
     * Component 5 holds the collection name that drives the table select rule; when it is missing
     * or empty no candidate is searched for that source RID.
     */
    private static final int    DSR_LOCATOR_DATACOLLECTION          = 5;
    
    /**
     * Compared after upper-casing both sides, so any letter case of this word in the locator
     * selects the sequential-file locator rule.
     */
    private static final String TABLETYPE_SEQUENTIAL_FILE           = "Sequential";
    
    // Possible results of comparison with a potential match - these are bitfields that can be or'ed together
    private static final long  MATCH_RESULT_NAME_RULE                    = 0x1;
    /**
     * The bits are OR'ed into a candidate's matchResult_. Best-match selection compares whole
     * values numerically, so higher bits dominate: 0x200 alone (512) outranks all lower bits
     * together (1+2+8+32+64+128+256 = 491).
     */
    private static final long  MATCH_RESULT_LOCATOR_RULE                 = 0x2;
    private static final long  MATCH_RESULT_COLUMNNAMES_MATCH_RULE       = 0x8;
    private static final long  MATCH_RESULT_COLUMNNAMES_MATCHSUBSET_RULE = 0x20;
    private static final long  MATCH_RESULT_COLUMNNAMES_MATCHEXACT_RULE  = 0x40;
    private static final long  MATCH_RESULT_COLUMNTYPES_MATCH_RULE       = 0x80;
    private static final long  MATCH_RESULT_COLUMNTYPES_EXACTMATCH_RULE  = 0x100;
    private static final long  MATCH_RESULT_KEYFIELD_RULE                = 0x200;
    
    /**
     * Base type categories are only compared for equality between getBaseTypeFromODBCType() and
     * getBaseTypeFromTypeCode(), so the values just have to be distinct and used alike by both
     * methods.
     */
    private static final int BASE_TYPE_BIT = 0;
    private static final int BASE_TYPE_DATE = 1;
    private static final int BASE_TYPE_NONINTEGRAL = 2;
    private static final int BASE_TYPE_INTEGRAL = 3;
    private static final int BASE_TYPE_TIMESTAMP = 4;
    private static final int BASE_TYPE_STRING = 5;
    private static final int BASE_TYPE_BINARY = 6;
    
    
    /**
     * Holds one group of twelve values read from the GetDataFieldDetailsForDataCollection query.
     * The fields are filled in the order the values arrive, so that order must match the query's
     * columns; the rules in this class read only name_ and typeCode_.
     */
    private class DataFieldDetails
    {
        public String rid_;
        public String name_;
        public String subtype_;
        public int    minimumLength_;
        public boolean isUnique_;
        public int    typeCode_;
        public int    maximumLength_;
        public boolean isSigned_;
        public boolean isNullable_;
        public String nativeType_;
        public int    displaySize_;
        public int    ODBCType_;
    }
    
    /**
     * Loads the query definitions from the NewRepos.properties resource on the context class
     * loader; any failure, including a missing resource, is reported as a
     * ReverseRegisterSamenessScanException.
     */
    public ReverseRegisterWorker()
        throws ReverseRegisterSamenessScanException
    {        
        try
        {
            // getResourceAsStream returns null when the resource is absent, and
            // Properties.load(null) then throws NullPointerException, which the catch below turns
            // into the unable-to-load message.
            InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream( "NewRepos.properties" );
            queryProperties_.load( is );
            is.close();
        }
        catch ( Exception e ) 
        {
            String msg = Messages.getString( "ReverseRegisterWorker_UNABLE_LOAD_QUERY_PROPS" );
            throw new ReverseRegisterSamenessScanException( msg, e );
        }    
    }
    
    /**
     * The supplied client becomes owned by this worker: run() uses it instead of creating one, and
     * releaseResources() releases it.
     */
    public ReverseRegisterWorker( ISandboxClient sandBoxClient )
        throws ReverseRegisterSamenessScanException
    {
        // Runs the no-argument constructor first so the query properties are loaded before any
        // client is attached.
        this();
        workerSandboxClient_ = sandBoxClient;
    }
    
    /**
     * Builds one results entry per source RID. Collections are first selected by name, and only
     * those passing each earlier rule reach the later ones. An exception while processing one RID
     * is logged and the scan moves to the next, keeping whatever candidates were found. Returns
     * null when cancelled.
     */
    private ReverseRegisterSamenessScanResults doSamenessScan( ReverseRegisterSamenessScanOptions options )
        throws ReverseRegisterSamenessScanException
    {        
        ReverseRegisterSamenessScanResults masterResults = new ReverseRegisterSamenessScanResults();
        
        // The same options, with the containment-only proxy strategy, are used for both queryByRid
        // calls below: the table definition and the candidate data collection.
        QueryByRidOptions qopts = new QueryByRidOptions();
        qopts.setProxyStrategy( ProxyStrategies.CONTAINMENT_ONLY );
        DSTableDefinition dsTableDef = null;
        
        // For each RID on the source list of RIDs
        Iterator sourceRIDItr = options.getSourceRIDs().iterator();
        
        while( sourceRIDItr.hasNext() )
        {
            // If we've been cancelled - return without any results
            if( cancelled_ )
            {
                logger_.debug( "Scan cancelled - returning" );
                // Returning null here also discards the results already gathered for earlier RIDs,
                // so a cancelled scan yields nothing at all.
                return null;
            }
            
            // Get the RID and create a place to store the candidates which could match it
            String sourceRID = (String) sourceRIDItr.next();
            // Each candidate later added to this holder carries its own matchResult_ bitmask,
            // which every rule below ORs its bit into.
            SamenessCandidates candidates = new SamenessCandidates( sourceRID );
            
            // Any exception from here to the end of the try, including the not-found exceptions
            // thrown below, is logged by the catch; the candidates collected so far are still
            // recorded for this RID.
            try
            {
                // Get the object 
                dsTableDef = (DSTableDefinition) workerSandboxClient_.queryByRid( sourceRID, "http:///1.2/DataStageX.ecore", qopts );
                // Throwing rather than returning means a missing table definition yields an empty
                // entry for this RID while the remaining RIDs are still scanned.
                if ( dsTableDef == null )
                {
                    throw new ReverseRegisterSamenessScanException(
                            MessageFormat.format( Messages.getString( "HelperForRRI_CANNOT_FIND_DSTABLEDEFINITION" ), sourceRID ) );
                }
                if( logger_.isDebugEnabled() )
                    logger_.debug( "Loaded TD=" + dsTableDef.getName() );
                
                // Get the relevant locator information  from the table definition
                DSTableDefProps dsTableDefProps = dsTableDef.getHas_DSTableDefProps();
                // The locator is a '|'-separated string read by position through
                // GetLocatorValue(); both the collection name here and the locator rule below
                // depend on it.
                String locator = dsTableDefProps.getLocator();
                
                // ### Stage 1 - Iterate through DataCollection objects with same name (ie table type and name match)
                String  name = GetLocatorValue( locator, DSR_LOCATOR_DATACOLLECTION, null );
      
                //  ### Run the tableselect rule
                if ( name != null && name.length() > 0 )
                {
                    //  ### Run tableselect rule 
                    doTableSelectRule( name, candidates );
                    
                    // With no name match there is nothing to compare, so the candidates list for
                    // this RID stays empty.
                    if ( candidates.Count() > 0 )
                    {
                        //  ### Stage 2 - Iterate through candidates and match on database information
                                
                        // For each potential match
                        ArrayList candidateList = (ArrayList) candidates.getCandidates();
                        
                        // Nothing is removed from the candidate list in this loop; a candidate
                        // that fails a rule keeps only the bits earned so far and still appears in
                        // the results.
                        for ( Iterator iterator = candidateList.iterator(); iterator.hasNext(); )
                        {
                            // Get the next Data collection on the list of candidates
                            SamenessCandidateDetails candidate = (SamenessCandidateDetails) iterator.next(); 
                            
                            // ### Check locator rule
                            if( doLocatorRule( locator, candidate ) == false )
                                continue;

                            // Get the columns of the table definition
                            EList dsTableDefColumns = dsTableDef.getContains_DataField();                   
                            
                            //If there is no column available then you cant run column rule
                            if( dsTableDefColumns == null )
                                continue;
                            
                            // Get the columns for the data collection 
                            HashSet dcDataFieldNames = new HashSet();
                            // Two views of the same fields: the set holds upper-cased names for
                            // case-insensitive lookup, and the list holds full details in query
                            // order.
                            ArrayList dcDataFieldDetails = new ArrayList();
                            // A false result only arises when the query returns no iterator; an
                            // empty result set returns true with both collections empty.
                            if( GetDataCollectionDataFields( candidate, dcDataFieldNames, dcDataFieldDetails ) == false )
                                continue;
                            
                            // Loaded only after the subset name rule and the rough type rule pass,
                            // so collections that fail those rules are never fetched from the
                            // repository.
                            DataCollection sharedTableObject = null;
                            
                            // ### Run column name match rule 1(if sourcelist<=candtablelist && names match -as a subset):
                            // Note:  First see if the data collection contains all of the columns
                            // and then see if the columns also match in the same order
                            int[] nameComparison = new int[1];
                            // nameComparison[0] receives the count of named table definition
                            // columns missing from the collection. For example, 5 named columns of
                            // which 3 are found gives 2. The call returns false only when none are
                            // found, and then the candidate keeps just its earlier bits.
                            if ( ( doColumnNameMatchRule( dsTableDefColumns, candidate, dcDataFieldNames, nameComparison ) ) )
                            {
                                int nameComparisonResult = nameComparison[0];
                                // A difference of zero means every named table definition column
                                // exists in the collection, which earns the subset bit; a
                                // difference of 2 from the example sets no bit here.
                                if ( nameComparisonResult == 0 )
                                    candidate.matchResult_ |= ReverseRegisterWorker.MATCH_RESULT_COLUMNNAMES_MATCHSUBSET_RULE;
                                else if ( nameComparisonResult < 0 )
                                    candidate.matchResult_ |= ReverseRegisterWorker.MATCH_RESULT_COLUMNNAMES_MATCH_RULE;
                                
                                //  ### Run the  column type match rule (if sourcelist<=candtablelist && types match -as a subset):
                                if ( ( !doRoughColumnTypeMatchRule( dsTableDefColumns, candidate, dcDataFieldNames, dcDataFieldDetails ) ) ||  
                                        nameComparisonResult < 0 )
                                {
                                    // Skipping here leaves the collection unloaded, so the three
                                    // exact rules below run only for candidates whose matching
                                    // columns also line up by base type.
                                    continue;
                                }
                                
                                //  ### The requirements of Columns Subset rule and column types matching subset passed 
                                //  Get the datacollection from repository
                                sharedTableObject = (DataCollection) workerSandboxClient_.queryByRid( candidate.dcDetails_.rid_, "http:///1.2/DataStageX.ecore", qopts );                   
                                // Throwing here ends processing of all remaining candidates for
                                // this source RID, because the exception is caught outside the
                                // candidate loop.
                                if ( sharedTableObject == null )
                                {
                                    throw new ReverseRegisterSamenessScanException(
                                            MessageFormat.format( Messages.getString( "HelperForRRI_CANNOT_FIND_DATA_COLLECTION" ), candidate.dcDetails_.rid_ ) );
                                }
                                
                                if ( logger_.isDebugEnabled() )
                                    logger_.debug( "Loaded DC=" + sharedTableObject.getName() );
                                
                                
                                //  Get the columns for the data collection                   
                                EList sharedTableColumns =  sharedTableObject.getContains_DataField();                   
                                 
                                
                                // ### Run the exact case sensitive match rule
                                boolean result = false;
                                // Once the collection is loaded, all three exact rules run in turn
                                // regardless of each other's outcome; each contributes only its
                                // own bit, and the returned booleans do not change the flow.
                                result = doCaseSensitiveColumnNameAndOrderRule( dsTableDefColumns, candidate, sharedTableColumns );
                                
                                
                                // ### Run the exact column type checking
                                result = doExactColumnTypeAndLengthMatchRule( dsTableDefColumns, candidate, sharedTableColumns );
                                
                                // ### Run the key field rule  
                                result = doKeyFieldsMatchRule( dsTableDefColumns, candidate );
                            }
                        }
                    }
                }
            }
            catch ( Exception e )
            {
                // Error processing a particular source 
                logger_.error( e.getMessage(), e );
            }
            
            // If we only want the best match, process the candidates list
            if ( options.getBestMatchOnly() && candidates.Count() > 1 )
            {
                // Keeps a single candidate with the highest numeric matchResult_; with one
                // candidate or fewer the list is recorded as is in the else branch.
                SamenessCandidateDetails bestMatch = null;
                Iterator itr = candidates.getCandidates().iterator();
                while ( itr.hasNext() )
                {
                    SamenessCandidateDetails candidate = (SamenessCandidateDetails) itr.next();
                    // Strict greater-than keeps the earliest of several equally scored candidates,
                    // so list order breaks ties.
                    if ( bestMatch == null || candidate.matchResult_ > bestMatch.matchResult_ )
                        bestMatch = candidate;
                }
                ArrayList newCandidate = new ArrayList();
                newCandidate.add( bestMatch );
                // Replaces the full list with a one-element list holding the chosen candidate.
                masterResults.setResults( sourceRID, newCandidate );
            }
            else
            {
                // Also reached when the option is off, when there is at most one candidate, or
                // after an exception left a partial list.
                masterResults.setResults( sourceRID, candidates.getCandidates() );
            }
            
            if ( logger_.isDebugEnabled() )
            {
                // The count logged is of the full candidate holder, even when only the best match
                // was recorded above.
                String msg = MessageFormat.format( "Sameness Scan for {0} returned {1} possible matches", 
                        sourceRID, String.valueOf( candidates.Count() ) );
                logger_.debug( msg );
            }                        
        }
        
        return masterResults;
    }
    
    /**
     * Returns the value part of the locator component at position field: the text after its first
     * '=', without one surrounding pair of double quotes. Returns defaultValue when the locator is
     * null or that component has no '='.
     */
    private String GetLocatorValue( String locator, int field, String defaultValue )
    {
        // Split out the locator List
        if ( locator != null )
        {
            // String.split takes a regular expression, so the bar must be escaped; an unescaped
            // "|" would split between every character.
            String[] components = locator.split( "\\|" );
            if ( components != null && components.length > 0 )
            {
                // Only the first '=' counts, so any later '=' remains part of the returned value.
                int index = components[field].indexOf( "=" );
                if ( index != -1 )
                {
                    // For a component X="ABC": '=' is at 1, ++index moves to 2, which is a quote,
                    // so the start becomes 3; the trailing quote is dropped by the end index,
                    // giving ABC. Without quotes, X=ABC gives ABC from index 2.
                    if ( components[field].charAt( ++index ) == '"' )
                        index++;
                    return components[field].substring( index, 
                         components[field].charAt( components[field].length() -1 ) == '"' ? components[field].length() -1 : components[field].length() );
                }
            }
        }
        
        return defaultValue;
    }
    
    /**
     * Runs the compiled data field query for the candidate's collection RID and fills the caller's
     * name set and details list. Returns false only when the query gives no iterator; read errors
     * are logged and rethrown as ReverseRegisterSamenessScanException.
     */
    private boolean GetDataCollectionDataFields( SamenessCandidateDetails candidate, HashSet dataFieldNames, ArrayList dataFieldDetails )
        throws ReverseRegisterSamenessScanException
    {
        Iterator queryResultsItr = null;
        
        // Execute the compiled query
        Long queryHandle = getQueryHandle( "GetDataFieldDetailsForDataCollection" );
        try
        {
            // The compiled handle is looked up or created by getQueryHandle(), so the query is
            // compiled once per worker and reused for every candidate.
            queryResultsItr = queryHelper_.executeCompiledQueryWith1Param( queryHandle, candidate.dcDetails_.rid_ );
        }
        catch ( Exception e )
        {
            logger_.error( Messages.getString("ReverseRegisterWorker_ERROR_EXEC_DATAFIELD_QUERY" ), e );
            throw new ReverseRegisterSamenessScanException( e.getMessage(), e );
        }
        
        if( queryResultsItr != null )
        {
            DataFieldDetails dataField = null;
            Iterator queryResultRowItr = null;
            Object[] queryResultRow = null;
            IteratorHelper iteratorHelper = new IteratorHelper();
            
            try
            {
                // For each row in the result...
                while ( queryResultsItr.hasNext() )
                {
                    // ...get the row and convert the row to an iterator
                    queryResultRow = (Object[]) queryResultsItr.next();
                    // Each result row is an Object[]; wrapping it in a list iterator lets
                    // IteratorHelper read the values one after another by type.
                    queryResultRowItr = Arrays.asList( queryResultRow ).iterator();
                    
                    // Iterate through the columns in the row
                    while ( queryResultRowItr.hasNext() )
                    {
                        // Each pass consumes twelve values in field declaration order, so a row
                        // holding a multiple of twelve values produces that many fields.
                        dataField = new DataFieldDetails();
                        dataField.rid_ = iteratorHelper.nextString( queryResultRowItr );
                        dataField.name_ = iteratorHelper.nextString( queryResultRowItr );
                        dataField.subtype_ = iteratorHelper.nextString( queryResultRowItr );
                        dataField.minimumLength_ = iteratorHelper.nextInt( queryResultRowItr );
                        dataField.isUnique_ = iteratorHelper.nextBoolean( queryResultRowItr );
                        dataField.typeCode_ = iteratorHelper.nextInt( queryResultRowItr );
                        dataField.maximumLength_ = iteratorHelper.nextInt( queryResultRowItr );
                        dataField.isSigned_ = iteratorHelper.nextBoolean( queryResultRowItr );
                        dataField.isNullable_ = iteratorHelper.nextBoolean( queryResultRowItr );
                        dataField.nativeType_ = iteratorHelper.nextString( queryResultRowItr );
                        dataField.displaySize_ = iteratorHelper.nextInt( queryResultRowItr );
                        dataField.ODBCType_ = iteratorHelper.nextInt( queryResultRowItr );
                        
                        // Add the data field name to the list (to the names and the pairs)
                        dataFieldNames.add( dataField.name_.toUpperCase() );
                        // The details keep the original letter case; only the name set is
                        // upper-cased.
                        dataFieldDetails.add( dataField );
                    }
                }
            }
            catch ( Exception e )
            {
                // The message shows the last DataFieldDetails built, which is the one being filled
                // when the read failed, or "null" if no row was read.
                String msg = MessageFormat.format( Messages.getString( "ReverseRegisterWorker_ERROR_CONSTRUCTING_DATAFIELD_DETAILS" ), 
                        String.valueOf( dataField ), e.getLocalizedMessage() );
                logger_.error( msg, e );
                throw new ReverseRegisterSamenessScanException( msg, e );
            }
            
            // True even when the result set was empty, which lets the name rule run and then fail
            // with no matches.
            return true;
        }
        return false;
    }
    
    /**
     * Selects data collections whose name matches the upper-cased collection name from the
     * locator, and adds each as a candidate with the name rule bit. Each candidate also gets its
     * containing folder path and parent RID from the path helper.
     */
    private void doTableSelectRule( String name, SamenessCandidates candidates )
        throws ReverseRegisterSamenessScanException
    {
        // Find the data collections whose names match
        Long queryHandle = getQueryHandle( "FindDCsWithMatchingNames" );
        
        Iterator queryResultsItr = null;

        try
        {
            // The name is upper-cased before binding, so the query is expected to compare against
            // upper-cased collection names.
            queryResultsItr = queryHelper_.executeCompiledQueryWith1Param( queryHandle, name.toUpperCase() );
        }
        catch ( Exception e )
        {
            logger_.error( Messages.getString("ReverseRegisterWorker_ERROR_EXEC_TABLESELECT_QUERY" ), e );
            throw new ReverseRegisterSamenessScanException( e.getMessage(), e );
        }
        
        if( queryResultsItr != null )
        {
            IteratorHelper iteratorHelper = new IteratorHelper();
            ReposObjectDetails objectDetails = null;
            try
            {
                // For each row in the result...
                while ( queryResultsItr.hasNext() )
                {
                    // ...get the row and convert the row to an iterator
                    Object[] queryResultRow = (Object[]) queryResultsItr.next();
                    Iterator queryResultRowItr = Arrays.asList( queryResultRow ).iterator();
            
                    // Iterate through the columns in the row
                    while ( queryResultRowItr.hasNext() )
                    {
                        // Get the ASCLM Object (Data collection)
                        objectDetails = new ReposObjectDetails();
                        // Nine values are read per object in this fixed order; it must match the
                        // column order of the FindDCsWithMatchingNames query.
                        objectDetails.rid_ = iteratorHelper.nextString( queryResultRowItr );
                        objectDetails.dataStageId_ = iteratorHelper.nextString( queryResultRowItr );
                        objectDetails.className_ = iteratorHelper.nextString( queryResultRowItr );
                        objectDetails.isReadOnly_ = iteratorHelper.nextBoolean( queryResultRowItr );
                        objectDetails.shortDescription_ = iteratorHelper.nextString( queryResultRowItr );
                        objectDetails.lastModifiedDateTime_ = iteratorHelper.nextString( queryResultRowItr );
                        objectDetails.lastModifiedByUser_ = iteratorHelper.nextString( queryResultRowItr );
                        objectDetails.createdDateTime_ = iteratorHelper.nextString( queryResultRowItr );
                        objectDetails.createdByUser_ = iteratorHelper.nextString( queryResultRowItr );   
                        
                        // Get the containing folder and parent RID
                        objectDetails.containingFolderPath_ = pathHelper_.getFolderPathOfDataCollection( objectDetails.rid_ );
                        // Two further lookups per candidate through the path helper; a failure in
                        // either aborts the whole selection through the catch below.
                        objectDetails.stageInfo_ = pathHelper_.getParentRID( objectDetails.rid_ );
                    
                        // Add this to the results
                        candidates.put( objectDetails, ReverseRegisterWorker.MATCH_RESULT_NAME_RULE );
                    }
                }
            }
            
            catch ( Exception e )
            {
                // objectDetails in the message is the candidate being built when the failure
                // occurred, or "null" if no row was read.
                String msg = MessageFormat.format( Messages.getString( "ReverseRegisterWorker_ERROR_CONSTRUCTING_REPOS_OBJECT_DETAILS" ), 
                    String.valueOf( objectDetails ), e.getLocalizedMessage() );
                logger_.error( msg, e );
                throw new ReverseRegisterSamenessScanException( msg, e );
            }        
        }
    }
    
    /**
     * Chooses the locator comparison by the upper-cased table type from locator component 0; only
     * SEQUENTIAL selects the file rule, and any other value, including an empty one, selects the
     * relational rule.
     */
    private boolean doLocatorRule( String locator, SamenessCandidateDetails candidate )
        throws ReverseRegisterSamenessScanException
    {
        // Determine if it is a sequential file or a relational table
        String tableType = GetLocatorValue( locator, DSR_LOCATOR_TABLETYPE, new String() ).toUpperCase();
        // GetLocatorValue() gets an empty default here, so a missing table type compares unequal
        // and falls through to the relational rule.
        if ( tableType.compareTo( ReverseRegisterWorker.TABLETYPE_SEQUENTIAL_FILE.toUpperCase() ) == 0 )
        {
            return doSequentialFileLocatorRule( locator, candidate );
        }
        else
        {
            return doRelationalTableLocatorRule( locator, candidate );                
        }            
    }
    
    /**
     * Matches a sequential-file locator against the data file that holds the candidate collection.
     * The locator schema component must equal the file path, or be empty for a system file, and
     * the locator computer must equal the file's host system. Only then is the locator bit set and
     * true returned.
     */
    private boolean doSequentialFileLocatorRule( String locator, SamenessCandidateDetails candidate )
        throws ReverseRegisterSamenessScanException
    {
        try
        {           
            // get the locator values
            String locatorDataSchemaValue = GetLocatorValue( locator, DSR_LOCATOR_DATASCHEMA, new String() ).toUpperCase();
            String locatorComputerValue = GetLocatorValue( locator, DSR_LOCATOR_COMPUTER, new String() ).toUpperCase();
        
            // Find the DataFile (since no data base info for sequential files) -- the parent of a data collection.                                            
            Long queryHandle = getQueryHandle( "FindDataFileOfDataCollection" );
            
            Iterator queryResultsItr = null;                
            try
            {
                // Only the first row of this result is used; further rows are ignored.
                queryResultsItr = queryHelper_.executeCompiledQueryWith1Param( queryHandle, candidate.dcDetails_.rid_ );
            }
            catch ( Exception e )
            {
                logger_.error( Messages.getString("ReverseRegisterWorker_ERROR_EXEC_DATAFILE_QUERY" ), e );
                throw new ReverseRegisterSamenessScanException( e.getMessage(), e );
            }
            
            // Only the first row of the result is used
            if( queryResultsItr != null && queryResultsItr.hasNext() )
            {
                IteratorHelper iteratorHelper = new IteratorHelper();
                // ...get the row and convert the row to an iterator
                Object[] queryResultRow = (Object[]) queryResultsItr.next();
                Iterator queryResultRowItr = Arrays.asList( queryResultRow ).iterator();
                
                if( queryResultRowItr.hasNext() )
                {
                    // Get the data file details
                    String dataFileRid = iteratorHelper.nextString( queryResultRowItr );
                    // The path is upper-cased so the comparison against the upper-cased locator
                    // schema value ignores letter case.
                    String dataFilePath = iteratorHelper.nextString( queryResultRowItr ).toUpperCase();
                    boolean dataFileIsSystem = iteratorHelper.nextBoolean( queryResultRowItr );  
                    
                    // Compare the data values with data file path and if system
                    if( dataFileIsSystem == false )
                    {
                        // For a non-system file the data schema component of the locator carries
                        // the file path, and it must equal the stored path exactly after
                        // upper-casing.
                        if ( locatorDataSchemaValue.compareTo( dataFilePath.toUpperCase() ) != 0 )
                        {
                            return false;
                        }
                    }
                    else
                    {
                        // A system file has no path to compare, so it matches only when the
                        // locator's data schema component is empty or missing.
                        if ( locatorDataSchemaValue.compareTo( "" )  != 0 )
                        {
                            return false;
                        }
                    }

                    // Now get the computer information from the datafile
                    String[] hostSystemDetails = new String[2];
                    // Element 1 of the details filled by the path helper is compared with the
                    // computer component; when the helper returns false the rule fails.
                    if( pathHelper_.getHostSystemFromDataFileInfo( dataFileRid, hostSystemDetails ) )
                    {
                        if ( locatorComputerValue.compareTo( hostSystemDetails[1].toUpperCase() ) == 0 )
                        {                                    
                             candidate.matchResult_ |= MATCH_RESULT_LOCATOR_RULE;
                             return true;
                        }
                    }                           
                }
            }
            // Reached when the query gave no row, the row was empty, the host system was not found
            // or the computer names differ.
            return false;
        }
        catch ( Exception e )
        {
            String msg = MessageFormat.format( Messages.getString( "ReverseRegisterWorker_ERROR_IN_SEQFILE_LOCATOR_RULE" ), 
                e.getLocalizedMessage() );
            logger_.error( msg, e );
            throw new ReverseRegisterSamenessScanException( msg, e );
        }        
    }
    
    /**
     * Matches a relational locator against the schema, database and host that contain the
     * candidate collection. Schema name, database name and computer must match after upper-casing.
     * The software product is compared only when both sides have one. Passing sets the locator
     * bit.
     */
    private boolean doRelationalTableLocatorRule( String locator, SamenessCandidateDetails candidate )
        throws ReverseRegisterSamenessScanException
    {
        try
        {
            // get the locator values
            String locatorDataSchemaValue = GetLocatorValue( locator, DSR_LOCATOR_DATASCHEMA, new String() ).toUpperCase();
            String locatorDataStoreValue = GetLocatorValue( locator, DSR_LOCATOR_DATASTORE, new String() ).toUpperCase();
            String locatorSoftwareProductValue = GetLocatorValue( locator, DSR_LOCATOR_SOFTWAREPRODUCT, new String() ).toUpperCase();
            String locatorComputerValue = GetLocatorValue( locator, DSR_LOCATOR_COMPUTER, new String() ).toUpperCase();
                    
            // Get the schema information from the data collection
            String[] dataSchemaDetails = new String[2];
            // The path helper fills two elements: element 1 is compared with the locator schema,
            // and element 0 is the parameter for the database query below.
            if( pathHelper_.getDataSchemaFromDataCollectionInfo( candidate.dcDetails_.rid_, dataSchemaDetails ) )
            {
                // Compare with the data schema information from the locator
                if ( locatorDataSchemaValue.compareTo( dataSchemaDetails[1].toUpperCase() ) == 0 )
                {
                        
                    // Find the Database that contains this Data Schema 
                    Long queryHandle = getQueryHandle( "FindDatabaseOfDataSchema" );
                    
                    Iterator queryResultsItr = null;
                    try
                    {
                        // Only the first database row is used, matching the single database
                        // expected to contain a schema.
                        queryResultsItr = queryHelper_.executeCompiledQueryWith1Param( queryHandle, dataSchemaDetails[0] );
                    }
                    catch ( Exception e )
                    {
                        logger_.error( Messages.getString("ReverseRegisterWorker_ERROR_EXEC_DATABASE_QUERY" ), e );
                        throw new ReverseRegisterSamenessScanException( e.getMessage(), e );
                    }
                    
                    // Only the first row of the result is used
                    if( queryResultsItr != null && queryResultsItr.hasNext() )
                    {
                        IteratorHelper iteratorHelper = new IteratorHelper();
                        // ...get the row and convert the row to an iterator
                        Object[] queryResultRow = (Object[]) queryResultsItr.next();
                        Iterator queryResultRowItr = Arrays.asList( queryResultRow ).iterator();
                        if( queryResultRowItr.hasNext() )
                        {
                            // Get the database details
                            String databaseRid = iteratorHelper.nextString( queryResultRowItr );
                            String databaseName = iteratorHelper.nextString( queryResultRowItr ).toUpperCase();
                            // The database name and DBMS are upper-cased here; the datastore and
                            // product components of the locator were upper-cased when read.
                            String databaseDBMS = iteratorHelper.nextString( queryResultRowItr ).toUpperCase();
                            
                            // Compare the data values with the database details
                            if ( locatorDataStoreValue.compareTo( databaseName ) == 0 )
                            {
                                // It is potentially a match - so keep going..
                            }
                            else 
                                return false;
                            
                            // Compare the software product only when both sides have one
                            if( locatorSoftwareProductValue.length() > 0 && databaseDBMS.length() > 0 )
                            {
                                // An empty product on either side skips this check, so a locator
                                // without a product can still match any DBMS.
                                if ( locatorSoftwareProductValue.compareTo( databaseDBMS.toUpperCase() ) == 0 )
                                {
                                    // It is potentially a match - so keep going..
                                }
                                else 
                                    return false;
                            }
                            
                            // Now get the computer information from the database
                            String[] hostSystemDetails = new String[2];
                            // Element 1 of the host details is the name compared with the
                            // locator's computer component; no host information means no match.
                            if( pathHelper_.getHostSystemFromDatabaseInfo( databaseRid, hostSystemDetails ) )
                            {
                                if ( locatorComputerValue.compareTo( hostSystemDetails[1].toUpperCase() ) == 0 )
                                {                                    
                                     candidate.matchResult_ |= MATCH_RESULT_LOCATOR_RULE;
                                     return true;
                                }
                            }                            
                        }
                    }
                }
            }
                
            return false;
        }
        catch ( Exception e )
        {
            String msg = MessageFormat.format( Messages.getString( "ReverseRegisterWorker_ERROR_IN_RELATIONALTABLE_LOCATOR_RULE" ), 
                e.getLocalizedMessage() );
            logger_.error( msg, e );
            throw new ReverseRegisterSamenessScanException( msg, e );
        }
    }
    
    /**
     * Counts how many named table definition columns appear, case-insensitively, in the
     * collection's upper-cased field names. It writes the number of named columns not found into
     * comparisonResult[0]. Returns false when none are found.
     */
    private boolean doColumnNameMatchRule( EList dsTableDefColumns, 
                                           SamenessCandidateDetails candidate,
                                           HashSet dcDataFieldNames,
                                           int[] comparisonResult )
        throws ReverseRegisterSamenessScanException
    {
        try
        {
            // Check if each column on the source table def is on the list of data field names
            DSColumnDefinition dsTableDefColumn = null;
            String columnName = null;
            int columnNameMatches = 0;
            int columnCount = 0;
            
            for ( Iterator iterator = dsTableDefColumns.iterator(); 
                iterator.hasNext(); )
            {
                dsTableDefColumn = (DSColumnDefinition) iterator.next();
                if ( dsTableDefColumn != null )
                {
                    // MappingHandler.safelyGet unwraps the column name; columns whose name comes
                    // back null are neither counted nor matched.
                    columnName = MappingHandler.safelyGet( dsTableDefColumn.getName() );
                    if( columnName != null )
                    {
                        if( dcDataFieldNames.contains( columnName.toUpperCase() ) )
                        {
                            columnNameMatches++;
                        }
                        // columnCount grows only for columns with a name, so it never falls below
                        // columnNameMatches and the difference written below is never negative.
                        columnCount++;
                    }
                }
            }
            // With no shared names at all the collection is treated as unrelated and no difference
            // is reported.
            if ( columnNameMatches == 0 )
            {
                return false;
            }
            // For example, columns A, B and C against fields {A, B} give a count of 3 and 2
            // matches, so comparisonResult[0] is 1.
            comparisonResult[0] = columnCount - columnNameMatches;
            return true;          
        }
        catch ( Exception e )
        {
            String msg = MessageFormat.format( Messages.getString( "ReverseRegisterWorker_ERROR_IN_COLUMNNAME_RULE" ), 
                e.getLocalizedMessage() );
            logger_.error( msg, e );
            throw new ReverseRegisterSamenessScanException( msg, e );
        }        
    }
    
    /**
     * For each table definition column whose name exists in the collection, looks for a same-named
     * field with the same base type category. Any such column without one fails the rule; columns
     * absent from the collection are ignored. Passing sets the column type bit.
     */
    private boolean doRoughColumnTypeMatchRule( EList dsTableDefColumns, 
            SamenessCandidateDetails candidate,
            HashSet dcDataFieldNames,
            ArrayList dcDataFieldDetails )
        throws ReverseRegisterSamenessScanException
    {
        try
        {
            // First extract the columns from the table def for matching data field names
            ArrayList columns = new ArrayList( dsTableDefColumns.size() );
            DSColumnDefinition dsTableDefColumn = null;
            String columnName = null;
            
            for ( Iterator iterator = dsTableDefColumns.iterator(); iterator.hasNext(); )
            {
                dsTableDefColumn = (DSColumnDefinition) iterator.next();
                if ( dsTableDefColumn != null )
                {
                    columnName = MappingHandler.safelyGet( dsTableDefColumn.getName() );
                    if( columnName != null )
                    {
                        // If this column has a matching field in the data field name list - keep it
                        if( dcDataFieldNames.contains( columnName.toUpperCase() ) )
                        {
                            // Columns missing from the collection are dropped here; the name rule
                            // has already accounted for them.
                            columns.add( dsTableDefColumn );
                        }
                    }
                }
            }
            
            // Now check the base types to make sure they match
            DataFieldDetails dcDataField = null;
            ODBCTypeEnum columnODBCType = null;
            boolean columnMatched = false;
            // Every kept column must find a compatible field; the first column that does not ends
            // the rule with false.
            for( Iterator iterator = columns.iterator(); iterator.hasNext(); ) 
            {
                dsTableDefColumn = (DSColumnDefinition) iterator.next();
                columnName = MappingHandler.safelyGet( dsTableDefColumn.getName() );
                
                // Find the data field that matches that column name
                columnMatched = false;
                for( Iterator dataFieldItr = dcDataFieldDetails.iterator(); dataFieldItr.hasNext(); )
                {
                    dcDataField = (DataFieldDetails) dataFieldItr.next();
                    // Names compare ignoring case, in line with the upper-cased name set used to
                    // select these columns.
                    if( columnName.compareToIgnoreCase( dcDataField.name_ ) == 0 )
                    {                        
                        // A column without an ODBC type can never match, so such a column makes
                        // the whole rule fail.
                        if ( ( columnODBCType = dsTableDefColumn.getODBCType() ) != null )
                        {                    
                            // check that the base types match
                            if(  getBaseTypeFromODBCType( columnODBCType ) == getBaseTypeFromTypeCode( dcDataField.typeCode_ ) )
                            {
                                // For example, an ODBC INTEGER column matches a field whose type
                                // code is 3, since both map to BASE_TYPE_INTEGRAL; a same-named
                                // field of another category does not stop the search.
                                columnMatched = true;
                                break;
                            }                           
                        }
                    }
                }
                
                // If the column wasnt matched - this rule failed
                if( columnMatched == false )
                    return false;
            }
            
            // If we get to this point - the rule passed
            candidate.matchResult_ |= MATCH_RESULT_COLUMNTYPES_MATCH_RULE;
            
            // Reaching here with no kept columns also passes, but the name rule has already
            // ensured at least one shared name.
            return true;          
        }
        catch ( Exception e )
        {
            String msg = MessageFormat.format( Messages.getString( "ReverseRegisterWorker_ERROR_IN_COLUMNTYPE_RULE" ), 
                e.getLocalizedMessage() );
            logger_.error( msg, e );
            throw new ReverseRegisterSamenessScanException( msg, e );
        }        
    }
                        
    /**
     * Checks that the table definition columns, in order, have exactly the same case-sensitive
     * names as the collection's fields taken in ascending sequence order. The table definition may
     * be shorter than the collection but not longer. A null field, missing sequence or duplicate
     * sequence fails. Passing sets the exact name bit.
     */
    private boolean doCaseSensitiveColumnNameAndOrderRule( EList dsTableDefColumns, 
            SamenessCandidateDetails candidate,
            EList sharedTableColumns )
        throws ReverseRegisterSamenessScanException
    {
        // if there are no shared columns and no table def columns, the names match
        if ( ( null == sharedTableColumns ) &&
            ( ( null == dsTableDefColumns ) || ( 0 == dsTableDefColumns.size() ) ) )
        {
            // Both sides empty counts as an exact match and earns the bit without further checks.
            candidate.matchResult_ |= MATCH_RESULT_COLUMNNAMES_MATCHEXACT_RULE;
            return true;
        }
        
        try
        {
            // the table def must not have more columns than the shared table
            if ( dsTableDefColumns.size() > sharedTableColumns.size() )
            {
                // A longer table definition cannot line up position by position with the
                // collection, so it fails at once.
                return false;
            }
        
            // Check if columns are in the same order, case matches and if their are duplicates in the shared table 
            DSColumnDefinition dsTableDefColumn = null;
            DataField dcDataFieldColumn = null;
            String columnName = null;
            String dataFieldName = null;  
        
            // Keyed by sequence number so the fields can be visited in sequence order regardless
            // of list order.
            HashMap dataCollectionFields = new HashMap( sharedTableColumns.size() );
            Vector sequenceVector = null;
            /* iterate through the collection of DF's in the shared table and populate the hashmap and sequence vector */
            Iterator sharedIterator = sharedTableColumns.iterator();
            while( sharedIterator.hasNext() )        
            {
                DataField dataFieldColumn = null;
                dataFieldColumn = (DataField) sharedIterator.next();
                    
                // Any null field in the collection fails the whole rule instead of being skipped.
                if ( null == dataFieldColumn )
                    return false;
                    
                Integer seq = null;
                seq =  dataFieldColumn.getSequence();
                    
                // A field with no sequence cannot be placed in order, so the rule fails.
                if ( null == seq )
                    return false;
                    
                /* check to see if the sequence number already exists, if so fail, otherwise put it in hash */
                if ( dataCollectionFields.containsKey( seq ) )
                {
                    // Two fields sharing a sequence number make the order ambiguous, so the rule
                    // fails instead of letting one replace the other.
                    return false;
                }
                else
                {
                    dataCollectionFields.put( seq, dataFieldColumn );   
                }
            }
                
            //create the vector version of the Hash keys and sort
            sequenceVector = new Vector( dataCollectionFields.keySet() );
            // Positions come from the sorted order, not the sequence values, so gaps are allowed:
            // sequences 3, 1 and 7 on fields C, A and B give the order A, B, C.
            Collections.sort( sequenceVector );
              
            // iterate through the table def columns and check against collection of DF's
            int columnIndex = 0;
            for ( Iterator iterator = dsTableDefColumns.iterator(); 
                iterator.hasNext(); )
            {
                dsTableDefColumn = (DSColumnDefinition) iterator.next();
                if ( dsTableDefColumn != null )
                {
                    // compare the current column with the data field at the same position in the sorted sequence
                    columnName = MappingHandler.safelyGet( dsTableDefColumn.getName() );
                    if( columnName != null )
                    {
                        // columnIndex only advances for named columns, whose count is at most the
                        // table definition size, which the earlier size check keeps within the
                        // number of sequence keys, so get() stays in range.
                        Integer hashLookup = (Integer) sequenceVector.get( columnIndex++ );
                        if ( null == hashLookup )
                        {
                            return false;
                        }
                        dcDataFieldColumn = (DataField)dataCollectionFields.get( hashLookup );
                        if (dcDataFieldColumn != null )
                        {
                            dataFieldName = MappingHandler.safelyGet( dcDataFieldColumn.getName() );
                            // compareTo is case-sensitive: with collection order A, B, a table
                            // definition A, B passes while A, b fails.
                            if ( columnName.compareTo( dataFieldName ) == 0 )
                            {
                                continue;
                            }                        
                        }  
                    }
                }
                // Reached when a column is null, has no name, or differs from the field at its
                // position; one such column fails the rule.
                return false;
            }
            
            // A table definition matching a leading prefix of the ordered fields earns the bit: A,
            // B passes against A, B, C.
            candidate.matchResult_ |= MATCH_RESULT_COLUMNNAMES_MATCHEXACT_RULE;
            return true;
        }
        catch ( Exception e )
        {
            String msg = MessageFormat.format( Messages.getString( "ReverseRegisterWorker_ERROR_IN_CASESENSITIVECOLUMNNAMEANDORDER_RULE" ), 
            e.getLocalizedMessage() );
            logger_.error( msg, e );
            throw new ReverseRegisterSamenessScanException( msg, e );
        }   
    }
    
    /**
     * Checks that both sides have the same number of columns and that each typed table definition
     * column has a same-named field whose type code corresponds to its ODBC type. Character
     * columns must also agree on minimum and maximum length. Passing sets the exact type bit.
     */
    private boolean doExactColumnTypeAndLengthMatchRule( EList dsTableDefColumns, 
            SamenessCandidateDetails candidate,
            EList sharedTableColumns )
        throws ReverseRegisterSamenessScanException
    {
        try
        {        
            // if there are no shared columns and no table def columns, the types match
            if ( ( null == sharedTableColumns ) &&
                ( ( null == dsTableDefColumns ) || ( 0 == dsTableDefColumns.size() ) ) )
            {
                // Both sides empty counts as an exact match, as in the name-and-order rule.
                candidate.matchResult_ |= MATCH_RESULT_COLUMNTYPES_EXACTMATCH_RULE;
                return true;
            }
            // check to make sure sizes match
            if ( dsTableDefColumns.size() != sharedTableColumns.size() )
            {
                // The counts must be equal here, unlike the name-and-order rule, so a table
                // definition covering only part of the collection never earns this bit.
                return false;
            }
        
            DSColumnDefinition dsTableDefColumn = null;
            DataField dataFieldColumn = null;            
            ODBCTypeEnum columnODBCType = null;
            TypeCodeEnum dataFieldTypeCode = null;
        
            // Populate a Hashmap with the DataField names as the keys,
            // so that matching name pairs does not need a O(N^2) search
            HashMap dataCollectionFields = new HashMap( sharedTableColumns.size() );        
            /* iterate through the collection of DF's in the shared table and populate the hashmap */
        
            Iterator sharedIterator = sharedTableColumns.iterator();
            // A map keyed by field name lets each column find its field with one lookup instead of
            // scanning the list.
            while( sharedIterator.hasNext() )        
            {
                dataFieldColumn = (DataField) sharedIterator.next();
        
                // A null field fails the rule rather than being skipped.
                if (null == dataFieldColumn)
                    return false;
        
                String dfcName = null;
                if (( dfcName = MappingHandler.safelyGet( dataFieldColumn.getName() ) ) != null )
                {
                    // Fields whose name is null are left out of the map; if two fields share a
                    // name, the later one replaces the earlier.
                    dataCollectionFields.put( dfcName, dataFieldColumn ); 
                }
            }
            
            /* iterate through the table def columns and check against collection of Data Fields */
            for ( Iterator iterator = dsTableDefColumns.iterator(); 
                iterator.hasNext(); )
            {
                dsTableDefColumn = (DSColumnDefinition) iterator.next();
                if ( dsTableDefColumn != null )
                {
                    // A column without an ODBC type is not checked at all and does not make the
                    // rule fail.
                    if ( ( columnODBCType = dsTableDefColumn.getODBCType() ) != null )
                    {                    
                        // find the data field with the same name
                        dataFieldColumn = (DataField)dataCollectionFields.get( dsTableDefColumn.getName() );
                        // A typed column with no same-named field fails the rule; names must match
                        // exactly, including case.
                        if( dataFieldColumn == null )
                        {
                            return false;
                        }
        
                        // A field without a type code is likewise not checked and does not make
                        // the rule fail.
                        if (( dataFieldTypeCode = dataFieldColumn.getTypeCode() ) != null )
                        {
                            // check specific types
        
                            // character types
                            if ( ( columnODBCType == ODBCTypeEnum.CHAR_LITERAL ) || // CHAR
                                 ( columnODBCType == ODBCTypeEnum.WCHAR_LITERAL ) ||// NATIONALCHAR
                                 ( columnODBCType == ODBCTypeEnum.VARCHAR_LITERAL ) || // VARCHAR
                                 ( columnODBCType == ODBCTypeEnum.WVARCHAR_LITERAL ) || // NATIONALVARCHAR
                                 ( columnODBCType == ODBCTypeEnum.LONGVARCHAR_LITERAL ) ||// LONGVARCHAR
                                 ( columnODBCType == ODBCTypeEnum.WLONGVARCHAR_LITERAL ) ) // LONGNVARCHAR
                            {
                                // All six character ODBC types require the STRING type code; the
                                // wide and narrow kinds are not told apart here.
                                if ( dataFieldTypeCode != TypeCodeEnum.STRING_LITERAL )
                                {
                                    return false;
                                }
                                else
                                {
                                    // check character length
                                    int minTableDefLength = MappingHandler.safelyConvert( dsTableDefColumn.getMinimumLength() );
                                    // safelyConvert turns the possibly absent lengths into ints,
                                    // so both sides are compared as plain numbers.
                                    int minDataFieldLength = MappingHandler.safelyConvert( dataFieldColumn.getMinimumLength() );
        
                                    if ( minTableDefLength != minDataFieldLength )
                                    {
                                        return false;
                                    }      
                                    // check character length
                                    int maxTableDefLength = MappingHandler.safelyConvert( dsTableDefColumn.getMaximumLength() );
                                    int maxDataFieldLength = MappingHandler.safelyConvert( dataFieldColumn.getMaximumLength() );
            
                                    // Both bounds must agree: a column of length 1 to 20 does not
                                    // match a field of length 1 to 30.
                                    if ( maxTableDefLength != maxDataFieldLength )
                                    {
                                        return false;
                                    }      
                                }                 
            
                            } /*( if character datatype...) */
        
                            // decimal types
                            else if ( ( columnODBCType == ODBCTypeEnum.DECIMAL_LITERAL ) ||
                                      ( columnODBCType == ODBCTypeEnum.NUMERIC_LITERAL ) )
                            {
                                // DECIMAL and NUMERIC columns both require the DECIMAL type code;
                                // precision and scale are not compared.
                                if ( dataFieldTypeCode != TypeCodeEnum.DECIMAL_LITERAL )
                                {
                                    return false;
                                }
                            } /*( elseif decimal datatype...)*/
        
                            // integral types
                            else if ( columnODBCType == ODBCTypeEnum.TINYINT_LITERAL )
                            {
                                // Each integer width has its own code: TINYINT, SMALLINT, INTEGER
                                // and BIGINT must map to INT8, INT16, INT32 and INT64 in turn.
                                if ( dataFieldTypeCode !=  TypeCodeEnum.INT8_LITERAL )
                                {
                                    return false;
                                }
                            } /*( elseif integral datatype...)*/
                            else if ( columnODBCType == ODBCTypeEnum.SMALLINT_LITERAL )
                            {
                                if ( dataFieldTypeCode !=  TypeCodeEnum.INT16_LITERAL )
                                {
                                    return false;
                                }
                            } 
                            else if ( columnODBCType == ODBCTypeEnum.INTEGER_LITERAL )
                            {
                                if ( dataFieldTypeCode !=  TypeCodeEnum.INT32_LITERAL )
                                {
                                    return false;
                                }
                            }
                            else if ( columnODBCType == ODBCTypeEnum.BIGINT_LITERAL )
                            {
                                if ( dataFieldTypeCode !=  TypeCodeEnum.INT64_LITERAL )
                                {
                                    return false;
                                }
                            }
        
                            // non-integral types
                            else if (( columnODBCType == ODBCTypeEnum.REAL_LITERAL ) ||
                                    ( columnODBCType == ODBCTypeEnum.FLOAT_LITERAL ) )
                            {
                                // REAL and FLOAT both require SFLOAT, while DOUBLE below requires
                                // DFLOAT.
                                if ( dataFieldTypeCode != TypeCodeEnum.SFLOAT_LITERAL )
                                {
                                    return false;
                                }
                            }
                            else if ( columnODBCType == ODBCTypeEnum.DOUBLE_LITERAL ) 
                            {
                                if ( dataFieldTypeCode != TypeCodeEnum.DFLOAT_LITERAL )
                                {
                                    return false;
                                }
                            } /*( elseif non-integral datatype)*/
        
                            // Bit type
                            else if ( columnODBCType == ODBCTypeEnum.BIT_LITERAL )
                            {
                                // BIT requires the BOOLEAN type code.
                                if ( dataFieldTypeCode !=  TypeCodeEnum.BOOLEAN_LITERAL )
                                {
                                    return false;
                                }
                            }  /*( elseif datatype=boolean)*/
        
                            // byte data types
                            else if (( columnODBCType == ODBCTypeEnum.BINARY_LITERAL ) ||
                                    ( columnODBCType == ODBCTypeEnum.VARBINARY_LITERAL ) ||
                                    ( columnODBCType == ODBCTypeEnum.LONGVARBINARY_LITERAL ))
                            {
                                // All three binary ODBC types require the BINARY code; binary
                                // lengths are not compared.
                                if ( dataFieldTypeCode != TypeCodeEnum.BINARY_LITERAL )
                                {
                                    return false;
                                }
                            }  /*( byte datatype) */
        
                            // date type
                            else if ( columnODBCType == ODBCTypeEnum.DATE_LITERAL )
                            {
                                // DATE, TIME and TIMESTAMP are checked separately here, whereas
                                // the rough rule puts TIME and TIMESTAMP in one category.
                                if ( dataFieldTypeCode !=  TypeCodeEnum.DATE_LITERAL )
                                {
                                    return false;
                                }
                            } /*( if date datatype...)*/
        
                            // time type
                            else if ( columnODBCType == ODBCTypeEnum.TIME_LITERAL )
                            {
                                if ( dataFieldTypeCode !=  TypeCodeEnum.TIME_LITERAL )
                                {
                                    return false;
                                }
                            } /*( if time datatype..)*/
        
                            // timestamp type
                            else if ( columnODBCType == ODBCTypeEnum.TIMESTAMP_LITERAL )
                            {
                                // TIMESTAMP columns correspond to the DATETIME type code.
                                if ( dataFieldTypeCode !=  TypeCodeEnum.DATETIME_LITERAL )
                                {
                                    return false;
                                }
                            }
        
                            // unknown type
                            else if ( columnODBCType != ODBCTypeEnum.UNKNOWN_LITERAL )
                            {
                                // Any ODBC type not listed above fails here unless it is UNKNOWN.
                                return false;
                            }
                            else
                            {
                                // An UNKNOWN column matches only a field whose type code is also
                                // UNKNOWN.
                                if ( dataFieldTypeCode != TypeCodeEnum.UNKNOWN_LITERAL )
                                {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
            
            /* if we get here - that means all columns match exact names and exact types*/
            candidate.matchResult_ |= MATCH_RESULT_COLUMNTYPES_EXACTMATCH_RULE;
            
            // Reached when every typed column has found its field with a matching type and, for
            // character columns, matching lengths.
            return true;
        }
        catch ( Exception e )
        {
            String msg = MessageFormat.format( Messages.getString( "ReverseRegisterWorker_ERROR_IN_EXACTCOLUMNTYPEANDLENGTH_RULE" ), 
            e.getLocalizedMessage() );
            logger_.error( msg, e );
            throw new ReverseRegisterSamenessScanException( msg, e );
        }   
    }
    
    /**
     * Compares the table definition's key columns with the candidate keys recorded for the
     * collection. Both sets must be the same size and every key column name must appear among the
     * collection keys. Passing sets the key field bit; two tables with no keys at all also pass.
     */
    private boolean doKeyFieldsMatchRule( EList dsTableDefColumns, SamenessCandidateDetails candidate )
        throws ReverseRegisterSamenessScanException
    {
        try
        {
            // Build a list of the table def key fields
            ArrayList tableDefKeyFields = new ArrayList(dsTableDefColumns.size());
            DSColumnDefinition dsTableDefColumn = null;        
            for( Iterator iterator = dsTableDefColumns.iterator(); iterator.hasNext(); )
            {
                dsTableDefColumn = (DSColumnDefinition) iterator.next();             
                if( dsTableDefColumn != null )
                {
                    // safelyConvert reduces the possibly absent key flag to a boolean, so a column
                    // with no flag counts as not a key.
                    if( MappingHandler.safelyConvert( dsTableDefColumn.getIsKey() ) )
                    {
                        tableDefKeyFields.add( dsTableDefColumn );
                    }
                }
            }           
            
            // Build a list of candidate key fields from the Data Collection
            Long queryHandle = getQueryHandle( "FindCandidateKeysOfDataCollection" );
            
            Iterator queryResultsItr = null;                
            try
            {
                // The compiled query is looked up by name through getQueryHandle(), like the other
                // rules, and receives the collection RID.
                queryResultsItr = queryHelper_.executeCompiledQueryWith1Param( queryHandle, candidate.dcDetails_.rid_ );
            }
            catch ( Exception e )
            {
                logger_.error( Messages.getString("ReverseRegisterWorker_ERROR_EXEC_CANDIDATEKEYS_QUERY" ), e );
                throw new ReverseRegisterSamenessScanException( e.getMessage(), e );
            }
            
            // A set collapses repeated key names, so the same name listed twice counts once in the
            // size comparison.
            HashSet dataCollectionKeyFields = new HashSet( dsTableDefColumns.size() );
                
            // Collect the key field names from the results of the query
            if( queryResultsItr != null )
            {
                String keyFieldName = null;
                Iterator queryResultRowItr = null;
                Object[] queryResultRow = null;                           
                IteratorHelper iteratorHelper = new IteratorHelper();
            
                // For each row in the result...
                while ( queryResultsItr.hasNext() )
                {
                    // ...get the row and convert the row to an iterator
                    queryResultRow = (Object[]) queryResultsItr.next();
                    queryResultRowItr = Arrays.asList( queryResultRow ).iterator();
                    
                    // Iterate through the columns in the row
                    while ( queryResultRowItr.hasNext() )
                    {
                        // Every value in each row is read as a key name, and null names are
                        // skipped.
                        keyFieldName = iteratorHelper.nextString( queryResultRowItr ); 
                        if( keyFieldName != null )
                            dataCollectionKeyFields.add( keyFieldName );                            
                    }                           
                }
            }
            
            // Now check that the number of fields match
            if( tableDefKeyFields.size() ==  dataCollectionKeyFields.size() )
            {
                // Now check that each of the From Table Def Key Fields was a key field in the candidate
                DSColumnDefinition dsTableDefKeyField = null;
                // For example, key columns ID and CODE against collection keys {ID, CODE} pass;
                // against {ID} the sizes differ and the rule fails before this loop runs.
                for( Iterator iterator = tableDefKeyFields.iterator(); iterator.hasNext(); )
                {
                    dsTableDefKeyField = (DSColumnDefinition) iterator.next();
                    // Lookup uses equals on the name as returned, with no upper-casing, so letter
                    // case must agree, unlike the column name rule.
                    if( dataCollectionKeyFields.contains( dsTableDefKeyField.getName() ) == false )
                        return false;
                }
                
                // rule passed
                candidate.matchResult_ |= MATCH_RESULT_KEYFIELD_RULE;
                // Zero keys on both sides also reach here, since the sizes match and the loop has
                // nothing to check.
                return true;
            }
                                   
            // Reached when the number of key columns differs from the number of distinct
            // collection keys.
            return false;    
        }
        catch ( Exception e )
        {
            String msg = MessageFormat.format( Messages.getString( "ReverseRegisterWorker_ERROR_IN_KEYFIELD_RULE" ), 
                e.getLocalizedMessage() );
            logger_.error( msg, e );
            throw new ReverseRegisterSamenessScanException( msg, e );
        }            
    }
    
    /**
     * Returns the compiled handle for the named query, compiling it through the query helper on
     * first use and caching it in queryHandles_. A compile failure, or a null or zero handle,
     * throws ReverseRegisterSamenessScanException. It needs queryHelper_, so it is only usable
     * inside run().
     */
    private Long getQueryHandle( String query )
        throws ReverseRegisterSamenessScanException
    {
        if ( queryHandles_.containsKey( query ) == false )
        {
            Long queryHandle = null;
            try
            {
                queryHandle = queryHelper_.compileQuery( query, null );
            }
            catch ( Exception e )
            {
                String msg = MessageFormat.format( Messages.getString( "ReverseRegisterWorker_ERROR_COMPILING_QUERY" ), 
                        query, e.getLocalizedMessage() );            
                throw new ReverseRegisterSamenessScanException( msg, e );
            }
            // A zero handle is treated as invalid in the same way as null, and neither is cached,
            // so the next call tries compiling again.
            if ( queryHandle == null || queryHandle.longValue() == 0 )
                throw new ReverseRegisterSamenessScanException( Messages.getString( "ReverseRegisterWorker_INVALID_QUERY_HANDLE" ) );
            // Cached only after validation, so releaseResources() only ever releases handles that
            // compiled successfully.
            queryHandles_.put( query, queryHandle );
            return queryHandle;
        }
        else
            return (Long) queryHandles_.get( query );
    }
    
    /**
     * Releases every cached query handle, then the query helper, then the sandbox client. Each
     * failure is logged and the remaining steps still run; one exception is thrown at the end if
     * any step failed. The fields are cleared even on failure, so a repeat call does not release
     * them twice.
     */
    public void releaseResources()
        throws ReverseRegisterSamenessScanException
    {
        boolean releaseErrors = false;
        
        // Release the query handles
        for ( Iterator it = queryHandles_.values().iterator(); it.hasNext(); )
        {
            try
            {
                // Handles are released before the helper itself, since they were compiled through
                // it.
                queryHelper_.releaseQuery( (Long) it.next() );
            }
            catch ( Exception e )
            {
                logger_.error( Messages.getString( "ReverseRegisterWorker_ERROR_RELEASING_QUERIES" ), e );
                releaseErrors = true;
            }
        }
        // Cleared even if some releases failed, so a later run() compiles fresh handles rather
        // than reusing released ones.
        queryHandles_.clear();
        
        if ( queryHelper_ != null )
        {
            try
            {
                queryHelper_.releaseResources();
            }
            catch ( Exception e )
            {
                logger_.error( Messages.getString( "ReverseRegisterWorker_ERROR_RELEASING_RESOURCES" ), e );
                releaseErrors = true;
            }
            // Setting the field to null makes the next run() create a new helper on the new
            // sandbox client.
            queryHelper_ = null;                    
        }
        
        if ( workerSandboxClient_ != null )
        {
            try
            {
                workerSandboxClient_.release();
            }
            catch ( Exception e )
            {
                logger_.error( Messages.getString( "ReverseRegisterWorker_ERROR_RELEASING_SANDBOXRESOURCES" ), e );
                releaseErrors = true;
            }
            // The client is released here even when it was supplied by the caller through the
            // constructor.
            workerSandboxClient_ = null;
        }                
        // A single exception sums up all failures; the individual causes are only in the log.
        if ( releaseErrors )
            throw new ReverseRegisterSamenessScanException( Messages.getString( "ReverseRegisterWorker_ERROR_RELEASE" ) );
    }

    /**
     * Only sets the flag; the scan sees it at the start of the next source RID, so the RID in
     * progress runs to completion first.
     */
    public void requestCancel() 
    {
        cancelled_ = true;
    }
    
    /**
     * Prepares the sandbox client, the query helper and a new path helper, then runs a sameness
     * scan when state is a ReverseRegisterSamenessScanOptions. Any other state, and any exception,
     * comes back wrapped in a DSException. Returns null when the scan was cancelled.
     */
    public Object run( Object state ) 
        throws Exception 
    {
        // Resetting here means a cancel requested before run() starts is discarded rather than
        // stopping the new scan.
        cancelled_ = false;
        
        try 
        {
            if ( workerSandboxClient_ == null )
            {   
                try
                {
                    // Only created when no client was supplied through the constructor or when
                    // releaseResources() cleared the previous one.
                    workerSandboxClient_ = CoreRepositoryClientFactory.createSandboxClient();
                }
                catch ( Exception e )
                {
                    String msg = Messages.getString( "ReverseRegisterWorker_UNABLE_CREATE_SANDBOX" );
                    logger_.error( msg, e );
                    throw new ReverseRegisterSamenessScanException( msg, e );
                }
            }
            // The helper is kept between runs until releaseResources() clears it, so compiled
            // handles in queryHandles_ stay valid across runs.
            if ( queryHelper_ == null )
                queryHelper_ = new QueryHelper( workerSandboxClient_, queryProperties_ );            
            
            // A new path helper is built on every run, always on the current sandbox client.
            pathHelper_ = new DataCollectionPathHelper( workerSandboxClient_, queryProperties_ );
                        
            if ( state instanceof ReverseRegisterSamenessScanOptions )
            {
                // The returned object is the ReverseRegisterSamenessScanResults, or null if
                // cancelled.
                return doSamenessScan( (ReverseRegisterSamenessScanOptions)state );
            }
            else
            {
                String msg = MessageFormat.format( Messages.getString( "ReverseRegisterWorker_UNKNOWN_RUN_ACTION" ), state );
                // This DSException is itself caught below and wrapped again in the
                // unexpected-exception DSException, with this one as its cause.
                throw new DSException( msg );
            }                        
        }
        catch ( Exception e )
        {
            // Every failure, including the checked ReverseRegisterSamenessScanException, reaches
            // the caller as a DSException with the original as its cause.
            String msg = Messages.getString( "ReverseRegisterWorker_UNEXPECTED_EXCEPTION" );
            throw new DSException( msg, e );
        }
    }
    
    /**
     * Used only by the rough type rule, which compares this result with getBaseTypeFromTypeCode()
     * for a same-named field; the two methods must keep their groupings aligned for matching types
     * to be recognised.
     */
    private int getBaseTypeFromODBCType( ODBCTypeEnum odbcType )
    {
        // Maps an ODBC type to its base type category; anything unrecognised counts as a string
        if( odbcType == ODBCTypeEnum.CHAR_LITERAL ||
            odbcType == ODBCTypeEnum.WCHAR_LITERAL ||
            odbcType == ODBCTypeEnum.VARCHAR_LITERAL ||           
            odbcType == ODBCTypeEnum.LONGVARCHAR_LITERAL ||                        
            odbcType == ODBCTypeEnum.WVARCHAR_LITERAL ||           
            odbcType == ODBCTypeEnum.WLONGVARCHAR_LITERAL )
        {
            return BASE_TYPE_STRING;
        }
        
        // DECIMAL and NUMERIC share the non-integral category with the floating types, so a
        // DECIMAL column can roughly match a floating field.
        if( odbcType == ODBCTypeEnum.DECIMAL_LITERAL ||
            odbcType == ODBCTypeEnum.NUMERIC_LITERAL ||
            odbcType == ODBCTypeEnum.REAL_LITERAL ||
            odbcType == ODBCTypeEnum.FLOAT_LITERAL || 
            odbcType == ODBCTypeEnum.DOUBLE_LITERAL )
        {
            return BASE_TYPE_NONINTEGRAL;
        }
        
        if( odbcType == ODBCTypeEnum.TINYINT_LITERAL ||
            odbcType == ODBCTypeEnum.SMALLINT_LITERAL ||
            odbcType == ODBCTypeEnum.INTEGER_LITERAL ||            
            odbcType == ODBCTypeEnum.BIGINT_LITERAL )
        {
            return BASE_TYPE_INTEGRAL;
        }
        
        if( odbcType == ODBCTypeEnum.BIT_LITERAL )
            return BASE_TYPE_BIT;
        
        if( odbcType == ODBCTypeEnum.BINARY_LITERAL ||
            odbcType == ODBCTypeEnum.VARBINARY_LITERAL ||
            odbcType == ODBCTypeEnum.LONGVARBINARY_LITERAL )
        {
            return BASE_TYPE_BINARY;
        }
        
        if( odbcType == ODBCTypeEnum.DATE_LITERAL )
        {
            return BASE_TYPE_DATE;
        }
        
        // TIME and TIMESTAMP share one category here, while DATE has its own.
        if( odbcType == ODBCTypeEnum.TIME_LITERAL ||
            odbcType == ODBCTypeEnum.TIMESTAMP_LITERAL )
        {
            return BASE_TYPE_TIMESTAMP;
        }
        
        // Any other ODBC type, including UNKNOWN, is treated as a string, so it roughly matches a
        // field whose type code also falls into the string category.
        return BASE_TYPE_STRING;
    }

    /**
     * Groups a data field's integer type code into the same base type categories as
     * getBaseTypeFromODBCType(); the grouping follows exactly the codes listed below.
     */
    private int getBaseTypeFromTypeCode( int typeCode )
    {
        // Maps a data field type code to its base type category; anything unrecognised counts as a string
        if( typeCode == 9 )
        {
            // Code 9 is the only code mapped directly to the string category; unlisted codes also
            // fall to string at the end.
            return BASE_TYPE_STRING;
        }
        
        if( typeCode == 8 ||
            typeCode == 5 ||
            typeCode == 6 ) 
        {
            return BASE_TYPE_NONINTEGRAL;
        }
        
        if( typeCode == 1 ||
            typeCode == 2 ||
            typeCode == 3 ||
            typeCode == 4 )
        {
            return BASE_TYPE_INTEGRAL;
        }
        
        if( typeCode == 11 )
            return BASE_TYPE_BIT;
        
        if( typeCode == 10 )
        {
            return BASE_TYPE_BINARY;
        }
        
        if( typeCode == 12 )
        {
            return BASE_TYPE_DATE;
        }
        
        if( typeCode == 13 ||
            typeCode == 14 )
        {
            return BASE_TYPE_TIMESTAMP;
        }
        
        // Codes not listed above land in the string category, matching the string fallback for
        // unlisted ODBC types.
        return BASE_TYPE_STRING;
    }
}
