package com.melreza.dstage.proxies;
import com.melreza.asb.util.common.SOAException;
import com.melreza.asb.util.invocation.Configuration;
import com.melreza.dstage.proxies.util.DataCollectionQueryHelper;
import com.melreza.dstage.proxies.util.IDataCollectionQueryHelper;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.client.repository.query.QueryByRidOptions;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.data.DatabaseDeadlockException;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaFolder;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.ibm.datastage.Auditor;
import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.access.SessionAccess;
import com.ibm.datastage.advancedfind.AdvancedFindOptions;
import com.ibm.datastage.advancedfind.AdvancedFindResults;
import com.ibm.datastage.assetupgrade.AssetUpgrader;
import com.ibm.datastage.assetupgrade.IAssetUpgrade;
import com.ibm.datastage.asynchronous.IAsynchronousController;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.exception.DeadlockException;
import com.ibm.datastage.exception.EndOfIteratorException;
import com.ibm.datastage.exception.InvalidIteratorObjectException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.g11n.MessagesException;
import com.ibm.datastage.logging.DataStageLogConfigurator;
import com.ibm.datastage.mapping.IMapper;
import com.ibm.datastage.mapping.MapperFullyQualifiedClassName;
import com.ibm.datastage.mapping.character.CharacterMapperFactory;
import com.ibm.datastage.mapping.character.ICharacterMapper;
import com.ibm.datastage.mapping.util.MappingHandler;
import com.ibm.datastage.reference.IReferencer;
import com.ibm.datastage.repository.IDSRepository;
import com.ibm.datastage.repository.JobObjectLoaderException;
import com.ibm.datastage.repository.QueryHelper;
import com.ibm.datastage.repository.ReposObjectDetails;
import com.ibm.datastage.ui.canvas.ImageGenerator;
import com.ibm.datastage.util.ISingleton;
import com.ibm.datastage.util.IteratorHelper;
import com.ibm.datastage.util.StringEscapeHelper;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

public class NewRepos implements NewReposInt, IDSAccess {

    private ISandboxClient sandboxClient;

    
    private ISingleton m_singletonFactory = null;
	private IDSRepository m_dsRepository = null;
    private IMapper m_mapper = null;
	private IReferencer m_referencer = null;
	private IAssetUpgrade m_assetUpgrade = null;
	private boolean m_lockingOn = false;


	/**
	 * The cache is flushed before the lookup so the query sees the current repository state. A
	 * failed flush is only logged and the delete still goes ahead. If no folder matches the RID,
	 * nothing is deleted and no error is raised.
	 */
	public void deleteXmetaFolder(String xmetaFolderRID) throws DSException, DSSessionLockException {
		try {
			try {
				sandboxClient.flushCache();
			} catch (ServiceException se) {
				dsEventLogger.error(se.getLocalizedMessage(),se);
			} catch (InvalidUsageException sage) {
				dsEventLogger.error(sage.getLocalizedMessage(),sage);
			}

            XMetaFolder folder = null;
            folder = (XMetaFolder) sandboxClient.queryByRid( xmetaFolderRID, "http:///com/melreza/xmeta/model/3/XMetaBasePackage.ecore", //$NON-NLS-1$
            			QueryByRidOptions.CONTAINMENT_ONLY );

            if ( folder != null ) {
            	sandboxClient.markForDelete( folder );
				sandboxClient.save();
            }
        } catch (SessionLockException se) {
            dsEventLogger.error(se.getLocalizedMessage(), se);
            throw new DSSessionLockException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_DELETE_FOLDER"), xmetaFolderRID), se); //$NON-NLS-1$
        } catch (ServiceException se) {
			dsEventLogger.error(se.getLocalizedMessage(), se);
						throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_DELETE_FOLDER"), xmetaFolderRID), se); //$NON-NLS-1$
        } catch (InvalidUsageException sage) {
			dsEventLogger.error(sage.getLocalizedMessage(), sage);
            throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_DELETE_FOLDER"), xmetaFolderRID), sage); //$NON-NLS-1$
        } catch (DatabaseDeadlockException deadlock) {
        	dsEventLogger.error(deadlock.getLocalizedMessage(), deadlock);
        	flushCacheNoException();
            throw new DeadlockException(Messages.getString("NewRepos_DATABASE_DEADLOCK_EXCEPTION"), deadlock); //$NON-NLS-1$
		} catch (DataAccessException ioe) {
             dsEventLogger.error(ioe.getLocalizedMessage(), ioe);
             throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_DELETE_FOLDER"), xmetaFolderRID), ioe); //$NON-NLS-1$
		} catch (Exception e) {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_DELETE_FOLDER"), xmetaFolderRID), e); //$NON-NLS-1$
        }
	}
	

	/**
	 * This defaults to CONTAINMENT_ONLY, the same strategy the folder delete uses.
	 */
	public Long compileQuery(String queryString) throws DSException, Exception {
		return compileQuery(queryString,ProxyStrategies.CONTAINMENT_ONLY);
	} 
	
	public Long compileQuery(String queryString, ProxyStrategies proxyStrategy) throws DSException, Exception {
		try {
			return queryHelper_.compileQuery(queryString,m_props,proxyStrategy,null);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}

	/**
	 * Like the other query and iterator wrappers, this logs and rethrows the same exception, so
	 * callers still see its original type.
	 */
	public Iterator DoQuery(String queryString) throws DSException, Exception {
		try {
			return queryHelper_.doQuery(queryString);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}
	
	public Iterator executeCompiledQueryWithNamedParams(long queryHandle, Hashtable params) throws DSException, Exception {
		try {
			// The primitive handle is boxed because the helper takes a Long.
			return queryHelper_.executeCompiledQueryWithNamedParams(new Long(queryHandle), params);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}

	public Iterator executeCompiledQueryWithParams(Long queryHandle, String params[]) throws DSException, Exception {
		try {
			return queryHelper_.executeCompiledQueryWithParams(queryHandle, params);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}

	public Iterator executeCompiledQueryWith1Param(Long queryHandle, String param1) throws DSException, Exception {
		try {
			return queryHelper_.executeCompiledQueryWith1Param(queryHandle, param1);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}

	public Iterator executeCompiledQueryWith2Params(Long queryHandle, String param1, String param2) throws DSException, Exception {
		try {
			return queryHelper_.executeCompiledQueryWith2Params(queryHandle, param1, param2);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}

	public void releaseQuery(Long queryHandle) throws DSException, Exception {
		try {
			queryHelper_.releaseQuery(queryHandle);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}
	
	public String escapeStuff( String value ) throws Exception {
		try {
			return StringEscapeHelper.escape(value) ;
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}
	public String unescapeStuff( String value)      throws Exception{
		try {
			return  StringEscapeHelper.unescape(value) ;
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}
	
	public String nextString(java.util.Iterator iter)
		throws EndOfIteratorException, InvalidIteratorObjectException, Exception {
		try {
			return iteratorHelper_.nextString(iter);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}
	
	public long nextLong(java.util.Iterator iter)
		throws EndOfIteratorException, InvalidIteratorObjectException, Exception {
		try {
			Long lValue;
			lValue = iteratorHelper_.nextLong(iter);
			return lValue.longValue();
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}
	
	public int nextInt(java.util.Iterator iter)
		throws EndOfIteratorException, InvalidIteratorObjectException, Exception {
		try {
			return iteratorHelper_.nextInt(iter);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}
	
	public boolean nextBoolean(java.util.Iterator iter)
		throws EndOfIteratorException, InvalidIteratorObjectException,  Exception {
		try {
			return iteratorHelper_.nextBoolean(iter);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}
	
	public EClass nextEClass(java.util.Iterator iter)
		throws EndOfIteratorException, InvalidIteratorObjectException, Exception {
		try {
			return iteratorHelper_.nextEClass(iter);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}

	public EStructuralFeature nextEStructuralFeature(java.util.Iterator iter)
		throws EndOfIteratorException, InvalidIteratorObjectException, Exception {
		try {
			return iteratorHelper_.nextEStructuralFeature(iter);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}

	public EList nextEList(java.util.Iterator iter)
		throws EndOfIteratorException, InvalidIteratorObjectException, Exception {
		try {
			return iteratorHelper_.nextEList(iter);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}
	
	public EObject nextEObject(java.util.Iterator iter)
		throws EndOfIteratorException, InvalidIteratorObjectException, Exception {
		try {
			return iteratorHelper_.nextEObject(iter);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}

	public ReposObjectDetails nextReposObjectDetails(java.util.Iterator iter)
		throws EndOfIteratorException, InvalidIteratorObjectException, Exception {
		try {
			return iteratorHelper_.nextReposObjectDetails(iter);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}
	
    /**
     * The persistent form is the mapper's source side, so storing uses mapTargetToSource and
     * reading uses mapSourceToTarget. Keep this pair consistent with translateCharsFromPersistent.
     */
    public String translateCharsToPersistent(String nameOfTranslation, String textToTranslate)
		throws Exception {

    	String translationResult = null;
    	try {
	        CharacterMapperFactory characterMapperFactory = 
	        		(CharacterMapperFactory)m_singletonFactory.getInstance(MapperFullyQualifiedClassName.CharacterMapperFactoryPath);
	        ICharacterMapper icm = characterMapperFactory.getMapper(nameOfTranslation);

	        translationResult = icm.mapTargetToSource(textToTranslate);
        } catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}

        return translationResult;
    }

    public String translateCharsFromPersistent(String nameOfTranslation, String textToTranslate)
		throws Exception{
    	String translationResult = null;
    	try {
	        CharacterMapperFactory characterMapperFactory = 
	        		(CharacterMapperFactory)m_singletonFactory.getInstance(MapperFullyQualifiedClassName.CharacterMapperFactoryPath);
	        ICharacterMapper icm = characterMapperFactory.getMapper(nameOfTranslation);

	        translationResult = icm.mapSourceToTarget(textToTranslate);
        } catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
        
        return translationResult ;
    }

    
    
    
	private static Logger dsEventLogger = Logger.getLogger(com.melreza.dstage.proxies.NewRepos.class.getName());
	private static Auditor dsAuditLogger = new Auditor();

	public boolean isDebugEnabled() {
		return dsEventLogger.isDebugEnabled();
	}
	
	public boolean isInfoEnabled() {
		return dsEventLogger.isInfoEnabled();
	}
	
	/**
	 * The level must not be null. Levels are matched case-sensitively, and anything other than
	 * DEBUG, ERROR, INFO or WARN is logged as DEBUG. A javaException that is not a Throwable is
	 * dropped.
	 */
	public void logMessage(String level, String sourceInfo, String message, Object javaException)
		throws Exception {
		try {
			Throwable t = null;
			if (javaException != null && javaException instanceof Throwable) {
				t = (Throwable)javaException;
			}
			Priority pri;
			if (level.equals("DEBUG")) { //$NON-NLS-1$
				pri = Priority.DEBUG;
			} else if (level.equals("ERROR")) { //$NON-NLS-1$
				pri = Priority.ERROR;
			} else if (level.equals("INFO")) { //$NON-NLS-1$
				pri = Priority.INFO;
			} else if (level.equals("WARN")) { //$NON-NLS-1$
				pri = Priority.WARN;
			} else {
				// default to something
				pri = Priority.DEBUG;
			}

			if (sourceInfo == null || sourceInfo.length() == 0) {
				sourceInfo = "<NoSourceInfo>"; //$NON-NLS-1$
			}

			// Audit messages go to the audit logger without the throwable and without the
			// "(External)" prefix.
			if (sourceInfo.equals("[AUDIT]")) { //$NON-NLS-1$
				// audit messages go to the audit logger
				dsAuditLogger.log(pri, message);
			} else {
				dsEventLogger.log(pri, "(External) " + sourceInfo + " - " + message, t); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}
	
	private QueryHelper queryHelper_;

	private String m_NameSpace = null;
    private Properties m_props = null;
    private boolean updateReferencedObjects_ = false;
	private IDataCollectionQueryHelper dataCollectionQueryHelper_;
	private IteratorHelper iteratorHelper_;
	private DataStageLogConfigurator log4JConfigHelper_;

    

	/**
	 * This is created once on first use, and the namespace is copied in at that moment. Later
	 * changes to m_NameSpace do not reach an existing helper. Creation is not synchronized.
	 */
	public IDataCollectionQueryHelper getDataCollectionQueryHelper()
		throws Exception
	{
		try {
			if (dataCollectionQueryHelper_ == null) {
				dataCollectionQueryHelper_ = new DataCollectionQueryHelper(
					sandboxClient, m_props, m_singletonFactory);
				dataCollectionQueryHelper_.setNameSpace(m_NameSpace);
			}
		} catch (Exception e) {		
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		} 
		return dataCollectionQueryHelper_;
	}
	
    public String getAllJobObjectIDs(String rootContainerRID) throws JobObjectLoaderException {
    	return getJobObjectLoader().getAllJobObjectIDs(rootContainerRID);
    }

    public String getAllContainingObjectInternalIDs(String rootContainerRID, String internalIDs)throws JobObjectLoaderException  {
	    return getJobObjectLoader().getAllContainingObjectInternalIDs(rootContainerRID, internalIDs);
    }
    
    public int getChangeSetSize() {
    	return m_dsRepository.getChangeSetSize();
    }

    public int getDeleteSetSize() {
    	return m_dsRepository.getDeleteSetSize();
    }

    /**
     * This reads the implementation version recorded for SOAException's package. It is null when
     * no version is recorded.
     */
    public String getISFVersion() {
    	Package pkg = SOAException.class.getPackage();
    	return pkg.getImplementationVersion();
    }

    private Hashtable m_CapabilityTable;

	/**
	 * This returns the value previously stored under the name, or null. When no capability table
	 * exists, nothing is stored and null is returned. Hashtable rejects a null name or value with
	 * NullPointerException, which is logged and rethrown.
	 */
	public String setCapability(String name, String value) throws Exception{
		try {
			if(null == m_CapabilityTable){
				return null;
			}
			return (String) m_CapabilityTable.put(name, value);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e); 
			throw e;
		}
	}

	/**
	 * This returns null for an unknown name or when there is no table. A null name throws
	 * NullPointerException from Hashtable.
	 */
	public String getCapability(String name) throws Exception  {
			try {
				if(null == m_CapabilityTable || m_CapabilityTable.containsKey(name)==false){
					return null;
				}
				return (String) m_CapabilityTable.get(name);
			} catch (Exception e) {
				dsEventLogger.error(e.getMessage(), e); 
				throw e;
			}
	}


	public ISingleton getSingletonFactory(){
    	return m_singletonFactory;
    }

    public IDSRepository getRepository(){
    	return m_dsRepository;
    }

    public IMapper getMapper(){
    	return m_mapper;
    }
    
	public IReferencer getReferencer(){
		return m_referencer;
	}

    public boolean isLockingOn() {
    	return m_lockingOn;
    }
    
    public boolean updateReferencedObjects() {
    	return updateReferencedObjects_;
    }
   /*****************************************************************************
    * Whether we are in lazy-load mode - "Client"                               *
    *****************************************************************************/
   public boolean isLazyLoadModeClient() {
	   // The mapper must report a non-null mode. The comparison is exact and case-sensitive.
	   return getMapper().getLazyLoadMode().equals("Client"); //$NON-NLS-1$
   }
   /*****************************************************************************
    * Whether we are in lazy-load mode - "Off"                                *
    *****************************************************************************/
   public boolean isLazyLoadModeOff() {
	   return getMapper().getLazyLoadMode().equals("Off"); //$NON-NLS-1$
   }

    public String endOfJobCompile(String jobName) {
    	return "";
    }
    
	private void reportPackageInfo(EPackage ePackage)
	{
		// The package description is built only when debug logging is on, so the annotation
		// lookups cost nothing otherwise.
		if (dsEventLogger.isDebugEnabled()) {
			String packageInfo = "Model=" + ePackage.getName(); //$NON-NLS-1$
			packageInfo += ",majorVersion=" + MappingHandler.getXMetaAnnotation(ePackage, "majorVersion"); //$NON-NLS-1$ //$NON-NLS-2$
			packageInfo += ",minorVersion=" + MappingHandler.getXMetaAnnotation(ePackage, "minorVersion"); //$NON-NLS-1$ //$NON-NLS-2$
			dsEventLogger.debug(packageInfo);
		}
	}
	
	/**
	 * A new dispatcher is created for each call, and this object is passed in as context.
	 */
	public String callHelperAction(String actionId, String args) throws Exception {
		return (new HelperActionDespatcher()).despatch(this, actionId, args);
	}

    private SessionAccess m_SessionAccess = null;
	public String getSessionId() throws DSException {
		// create the session access object on first use
		if ( m_SessionAccess == null ) {
			m_SessionAccess = new SessionAccess();
			if ( m_SessionAccess == null ) {
				throw new DSException( Messages.getString("NewRepos_UNABLE_CREATE_SESSION_ACCESS_OBJECT") ); //$NON-NLS-1$
			}
		}
		return m_SessionAccess.getSessionId();
	}
	
	/**
	 * A locale failure is only logged and is never passed to the caller.
	 */
	public void SetLocale(String language, String country) {
		try {
			Messages.setISFSessionLocale(language, country);
		} catch (MessagesException me) {
			dsEventLogger.error("Failed to set ISF session locale", me); //$NON-NLS-1$
		}
	}
	
	/**
	 * This returns an empty string, not null, when the locale cannot be read.
	 */
	public String getLocale() {
		try {
			return Messages.getISFSessionLocale();
		} catch (MessagesException me) {
			dsEventLogger.error("Failed to get ISF session locale", me); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Any failure is logged and reported as false; no exception reaches the caller.
	 */
	public boolean generateJobImage(String rid, String targetFileName) {
		try {
			ImageGenerator imageGenerator = new ImageGenerator(sandboxClient);
			imageGenerator.generateImageToFile(rid, targetFileName);
		}  catch (Exception e) {
			dsEventLogger.error("Failed create image", e); //$NON-NLS-1$
			return false;
		} 
		return true;
	}
    
	public boolean generateJobImage(String className, String objectName, String targetFileName) {
		try {
			// The first character of className is dropped before mapping, so "aB" is mapped as
			// "B". An empty or null className throws here, and the method then returns false.
			String persistentClassname = m_mapper.getClassNameMapper().toPersistent(className.substring(1));
			ImageGenerator imageGenerator = new ImageGenerator(sandboxClient);
			imageGenerator.generateImageToFile(persistentClassname, objectName, m_NameSpace, targetFileName);
		}  catch (Exception e) {
			dsEventLogger.error("Failed create image", e); //$NON-NLS-1$
			return false;
		} 
		return true;
	}
	
	/**
	 * This returns null when the ASB home cannot be determined.
	 */
	public String getASBNodePath() {
		try {
			return Configuration.getAsbHome();
		} catch (Exception e) {
			dsEventLogger.error("Failed get current path of ASBNode", e); //$NON-NLS-1$
			return null;
		}
	}
	
	/**
	 * This falls back to -1 when the property is absent or not an integer. For example, "30" gives
	 * 30 and "abc" gives -1 with a warning. m_props must already be set.
	 */
	public int getMaximumAsyncFolderOperationTime() {
		int time = -1;
		String v = m_props.getProperty("NewRepos.MaximumAsyncFolderOperationTime", "-1"); //$NON-NLS-1$ //$NON-NLS-2$

		try {
			time = Integer.parseInt(v);
		} catch (Exception e) {
			dsEventLogger.warn("Failed to read or parse NewRepos.MaximumAsyncFolderOperationTime - using default of -1", e); //$NON-NLS-1$
		}
		return time;
    }
	
	/**
	 * This returns null when no log configurator has been set.
	 */
	public String getSpyTraceFile() {
		if(log4JConfigHelper_==null) {
			return null;
		}
		else {
			return log4JConfigHelper_.getSpyTraceFile();
		}
	}
	
	public String getLogFile() {
		if(log4JConfigHelper_==null) {
			return null;
		}
		else {
			return log4JConfigHelper_.getLogFile();
		}
	}

	/**
	 * One upgrader is created lazily and reused by every later call on this object.
	 */
	public IAssetUpgrade getAssetUpgrader() throws DSException {
		if (m_assetUpgrade == null)
			m_assetUpgrade = new AssetUpgrader();
		return m_assetUpgrade;
	}
	
	/**
	 * A null or empty host or project name makes this return silently, before any authentication.
	 * Authentication happens outside the try, so logout runs only once it has succeeded, and then
	 * always, even if the search or an upgrade throws.
	 */
	public void UpgradeAssetsAuth(String hostName, int portNumber, String projectName, String fromProdVer, boolean ignoreUVAuthentication) throws DSException, Exception{

		if ((null == hostName || hostName.length() <= 0 ) ||
				(null == projectName || projectName.length() <= 0))	{
			return;
		}
		IAssetUpgrade assetUpgrader = getAssetUpgrader();
		assetUpgrader.authenticate(hostName, portNumber, projectName, ignoreUVAuthentication);
		try	{
			// find all jobs and containers in the project
			AdvancedFindOptions options = new AdvancedFindOptions();
			// For example, host "myhost" and project "Proj" give the namespace "MYHOST:Proj". Only
			// the host part is upper-cased.
			options.setNameSpace(hostName.toUpperCase() + ":" + projectName); //$NON-NLS-1$
			options.setCriterionValue_Name("*"); //$NON-NLS-1$
			options.setCriterionValue_TypesAsString("JobDefn|ContainerDefn"); //$NON-NLS-1$
			IAsynchronousController advancedFind = createAdvancedFindController();
			// This blocks until the search has finished, so the results below are complete.
			advancedFind.beginAndWait( options );
			AdvancedFindResults results = (AdvancedFindResults)advancedFind.getResult();
			
			//process results
			java.util.Iterator rowIter = results.getResults().iterator();
			// If one upgrade throws, the remaining assets in the list are not upgraded.
			while (rowIter.hasNext()) {
				// get the RID from the advanced find results
				ReposObjectDetails objDetails = (ReposObjectDetails)rowIter.next();
				String thisRid = objDetails.rid_;
				assetUpgrader.upgradeAsset(thisRid, fromProdVer);
			}							
			
		}
		finally	{
			assetUpgrader.logout();
		}
	}


	public void UpgradeAssets(String hostName, int portNumber, String projectName, String fromProdVer) throws DSException, Exception{
		UpgradeAssetsAuth(hostName, portNumber, projectName, fromProdVer, false);
	}

}
