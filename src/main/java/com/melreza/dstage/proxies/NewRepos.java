package com.melreza.dstage.proxies;

import ASCLModel.ASCLModelFactory;
import ASCLModel.ASCLModelPackage;
import DataStageX.DataStageXFactory;
import DataStageX.DataStageXPackage;

import EditServ.EditServPackage;
import com.melreza.dstage.analyticalsummaryinformation.IAnalyticalSummaryInformationHelper;
import com.melreza.dstage.proxies.util.IDataCollectionQueryHelper;
import com.melreza.dstage.reporting.IReporting;
import com.melreza.xmeta.client.repository.core.CoreRepositoryClientFactory;
import com.melreza.xmeta.client.repository.core.ISandboxAdminClient;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidParameterException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.ibm.datastage.Auditor;
import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.access.SessionAccess;
import com.ibm.datastage.assetupgrade.IAssetUpgrade;
import com.ibm.datastage.asynchronous.AsynchronousControllerFactory;
import com.ibm.datastage.ecore.StructuralFeatureAccessor;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.EndOfIteratorException;
import com.ibm.datastage.exception.UnableToAbortTransactionException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.logging.DataStageLogConfigurator;
import com.ibm.datastage.mapping.IMapper;
import com.ibm.datastage.mapping.Mapper;
import com.ibm.datastage.mapping.MappingException;
import com.ibm.datastage.reference.IReferencer;
import com.ibm.datastage.reference.ReferencerManager;
import com.ibm.datastage.repository.DSRepository;
import com.ibm.datastage.repository.IDSRepository;
import com.ibm.datastage.repository.QueryHelper;
import com.ibm.datastage.util.DstageSpyLogger;
import com.ibm.datastage.util.ISingleton;
import com.ibm.datastage.util.ISpyLogger;
import com.ibm.datastage.util.IteratorHelper;
import com.ibm.datastage.util.SingletonFactory;
import com.ibm.datastage.util.SpyFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.resource.impl.URIConverterImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.ibm.datastage.exception.DSOptimisticLockException;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.exception.ResourceSaveException;
import com.ibm.datastage.repository.QueryStatistics;
import com.ibm.datastage.repository.exception.DSObjectNotFoundException;
import com.ibm.datastage.repository.exception.ObjectIDMatchException;
import com.ibm.datastage.repository.exception.ObjectPathMatchException;
import com.ibm.datastage.repository.locking.ILockerDelegate;
import java.util.Collection;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.xmi.DanglingHREFException;
import org.eclipse.emf.ecore.xmi.XMLResource;
import com.melreza.xmeta.emf.util.ECoreUtils;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;
import com.melreza.xmeta.proxy.ProxyStrategyOptions;
import com.ibm.datastage.ecore.ECoreHelper;
import com.ibm.datastage.exception.DSUniqueConstraintViolationException;
import com.ibm.datastage.exception.DuplicateNameException;
import com.ibm.datastage.repository.JobObjectLoader;
import com.ibm.datastage.repository.JobObjectLoaderException;
import com.ibm.datastage.util.EObjectIdentifier;
import java.util.List;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;
import ASCLModel.MainObject;
import DataStageX.DSFolder;
import DataStageX.DSItem;
import DataStageX.DSStageType;
import EditServ.MetaProperty;
import EditServ.ProjectObject;
import com.melreza.acs.security.auth.client.AuthenticationService;
import com.melreza.xmeta.exception.data.DatabaseDeadlockException;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.exception.usage.InvalidStateException;
import com.melreza.xmeta.locking.ILockInfo;
import com.ibm.datastage.ecore.XMetaCopier;
import com.ibm.datastage.exception.DeadlockException;
import com.ibm.datastage.mapping.util.MappingHandler;
import com.ibm.datastage.repository.locking.DSSessionLockHelper;
import com.ibm.datastage.unmodelled.dataaccess.MetaBagHandler;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EAttribute;
import EditServ.Item;
import com.ibm.datastage.exception.DSInUseException;
import com.ibm.datastage.exception.InvalidEStructuralFeatureException;
import com.ibm.datastage.exception.InvalidEclassNameException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import EditServ.StageType;
import com.melreza.dstage.analyticalsummaryinformation.AnalyticalSummaryInformationHelper;
import com.melreza.dstage.impactanalysis.ImpactAnalysisWorker;
import com.melreza.dstage.proxies.util.ExportDataHelper;
import com.melreza.dstage.reporting.Reporting;
import com.melreza.dstage.reporting.ReportingException;
import com.melreza.dstage.reverseregister.ReverseRegisterWorker;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaBasePackagePackage;
import com.ibm.datastage.advancedfind.AdvancedFindWorker;
import com.ibm.datastage.asynchronous.IAsynchronousController;
import com.ibm.datastage.asynchronous.IAsynchronousWorker;
import com.ibm.datastage.datalineage.StaticDataLineageWorker;
import com.ibm.datastage.exception.InvalidIteratorObjectException;
import com.ibm.datastage.repository.MultiObjectDeleter;
import java.io.PrintStream;
import ASCLModel.DataCollection;
import ASCLModel.DataConnection;
import DataStageX.DSTableDefinition;
import EditServ.NameType;
import EditServ.Routine;
import EditServ.RtnArgument;
import EditServ.Transform;
import com.melreza.asb.util.invocation.EntryPointInstantiationException;
import com.melreza.xmeta.client.repository.query.QueryByRidOptions;
import com.ibm.datastage.exception.NoASBException;
import com.ibm.datastage.exception.NoJNDIPropertiesException;
import com.ibm.datastage.exception.NoPersistenceServerException;
import com.ibm.datastage.mapping.util.DataCollectionHandler;
import com.ibm.datastage.repository.locking.LockingDelegate;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaBasePackageFactory;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaFolder;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaReference;
import com.ibm.datastage.mapping.MapperFullyQualifiedClassName;
import com.ibm.datastage.mapping.util.ClassNameMapper;
import com.melreza.asb.util.common.SOAException;
import com.melreza.asb.util.invocation.Configuration;
import com.melreza.dstage.proxies.util.DataCollectionQueryHelper;
import com.ibm.datastage.advancedfind.AdvancedFindOptions;
import com.ibm.datastage.advancedfind.AdvancedFindResults;
import com.ibm.datastage.assetupgrade.AssetUpgrader;
import com.ibm.datastage.g11n.MessagesException;
import com.ibm.datastage.mapping.character.CharacterMapperFactory;
import com.ibm.datastage.mapping.character.ICharacterMapper;
import com.ibm.datastage.repository.ReposObjectDetails;
import com.ibm.datastage.ui.canvas.ImageGenerator;
import com.ibm.datastage.util.StringEscapeHelper;
import org.apache.log4j.Priority;

/**
 * This class is a proxy façade to the assets of the  DataStage™ database.
 * It provides a collection of methods that allow database objects of various types to be accessed.
 */
public class NewRepos implements NewReposInt ,IDSAccess
{
    private static final int DSC_JOBTYPE_SERVER = 0;
    private static final int DSC_JOBTYPE_MAINFRAME = 1;
    private static final int DSC_JOBTYPE_SEQUENCE = 2;
    private static final int DSC_JOBTYPE_PARALLELSERVER = 3;
    /**
     * -1 selects every job type, unlike the non-negative codes above.
     */
    private static final int DSC_JOBTYPE_ALL = -1;
    private Hashtable m_CapabilityTable = null;
    // Log4J Logger for DataStage
    private static Logger dsEventLogger = Logger.getLogger(NewRepos.class.getName());

    private static Auditor dsAuditLogger = new Auditor();
    private static EcoreFactory factory = EcoreFactory.eINSTANCE;
    private static EcorePackage ecore_pkg = EcorePackage.eINSTANCE;
    private QueryHelper queryHelper_;
    /** Our "transient" EPackage model. */
    private org.eclipse.emf.ecore.EPackage transientEPackage;
    /** Our "persistence" EPackage model. */
    private org.eclipse.emf.ecore.EPackage persistentEPackage;
    
    private ResourceSet resourceSet;
    /**
     * Holds the most recent duplicate-name message built by ThrowDuplicateNameException.
     */
    private String lastError;
    private Resource m_resource = null;
    private String m_NameSpace = null;
    // name-value properties file. For optional/environment specific configuration
    private Properties m_props = null;
    /**
     * Cached handle of the compiled details query; 0 means not yet compiled.
     */
    private long m_getDetailsQueryHandle;
    private Long m_getFolderTreeHandle = null;
    /**
     * All eGet and eSet calls delegate to this accessor, so it must be set before any of them is
     * used.
     */
    private StructuralFeatureAccessor m_featureAccessor = null;
    private boolean updateReferencedObjects_ = false;
    private ISpyLogger m_spyLogger = null;

    /**
     * Objects prepared for saving, keyed by repository object id. It is created on first use and
     * cleared on every populate and after every commit.
     */
    private Hashtable m_EObjectSavingCache = null;
    /**
     * Member variable for calling AnalyticalSummaryInformationHelper class methods
     */
    private IAnalyticalSummaryInformationHelper analyticalSummaryInfo_;

    
    /**
     * Reporting member variable, which in turn invokes the Reporting class.
     */
    private IReporting reporting_=null;

    private static DataStageXFactory _DataStageXFactory;
    private static ASCLModelFactory _ASCLModelFactory;
    
    public static DataStageXFactory getDataStageXFactory()
    {
        return _DataStageXFactory;
    }

    public static ASCLModelFactory getASCLModelFactory()
    {
        return _ASCLModelFactory;
    }
    
    private IDataCollectionQueryHelper dataCollectionQueryHelper_;
    
    /**
     * Stays null until set, and ThrowDuplicateNameException relies on it to map class names.
     */
    private ISingleton m_singletonFactory = null;
    private IDSRepository m_dsRepository = null;
    /**
     * Used by convertDataCollection and both relationship methods with no null check, so it must
     * be set before any of them is called.
     */
    private IMapper m_mapper = null;
    private IReferencer m_referencer = null;
    private IteratorHelper iteratorHelper_;
    private IAssetUpgrade m_assetUpgrade = null;
    private boolean m_lockingOn = false;
    private SessionAccess m_SessionAccess = null;
    /**
     * Factory for the asynchronous controllers
     */
    private AsynchronousControllerFactory asyncControllerFactory_;
    private DataStageLogConfigurator log4JConfigHelper_;

    // selected reference names for partial loads, keyed by the persistent class
    private Hashtable partialLoadReferenceNames_ = new Hashtable();

    // sandbox admin client, created on first use.
    private ISandboxAdminClient sandboxAdminClient;

    // sandbox client, handed to the repository in Init.
    private ISandboxClient sandboxClient;

    // The constructor.
    public NewRepos ()
    {
        m_singletonFactory = new SingletonFactory();
        m_dsRepository = new DSRepository(m_singletonFactory);
        m_mapper = new Mapper();
        m_referencer = new ReferencerManager();
        m_featureAccessor = new StructuralFeatureAccessor();
        iteratorHelper_ = new IteratorHelper();
    }
    
    /**
     * This starts a batch update on the referencer. Call endBatchUpdate when the client has finished
     * making its additions/modifications to Entities.
     * @see NewRepos.#endBatchUpdate() endBatchUpdate
     */
    public boolean startBatchUpdate() throws Exception
    {
        try
        {
            // Exceptions are logged and rethrown unchanged, so callers see the referencer's own
            // exception type.
            m_referencer.startBatchUpdate();
            return true;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }

    }

    /**
     * This ends a batch update started by startBatchUpdate and returns the referencer's result.
     * @see NewRepos.#startBatchUpdate() startBatchUpdate
     */
    public boolean endBatchUpdate() throws UnableToAbortTransactionException, DSException, Exception
    {
        try
        {
            return m_referencer.endBatchUpdate();

        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Returns the current namespace.
     * @see NewRepos.#setNameSpace(String namespace) setNameSpace
     */
    public String getNameSpace()
    {
        return m_NameSpace;
    }

    /**
     *  Sets the namespace and passes it on to the query helpers that are present.
     * @see NewRepos.#getNameSpace() getNameSpace
     */
    public void setNameSpace(String namespace) throws Exception
    {
        try
        {
            m_NameSpace = namespace;

            // Only helpers that already exist receive the namespace; a helper created later does
            // not get it from this call.
            if (dataCollectionQueryHelper_!=null)
            {
                dataCollectionQueryHelper_.setNameSpace(m_NameSpace);
            }

            if (analyticalSummaryInfo_!=null)
            {
                analyticalSummaryInfo_.setNameSpace(m_NameSpace);
            }

        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     *  Return the current error string
     */
    public String GetLastError()
    {
        // Return the last error text to the user
        if (null == lastError)
        {
            // Init and RegisterPackage reset lastError to null, so callers see an empty string
            // until a new error is recorded.
            return ""; // null means no error was recorded
        }
        return lastError;
    }

    protected ISpyLogger getSpyLogger()
    {
        return m_spyLogger;
    }

    public void spyBegin(String className, String methodName, String args)
    {
        // When spy tracing is off, these spy methods do nothing.
        if (m_spyLogger != null)
            m_spyLogger.begin(className, methodName, args);
    }

    public void spyReturns(String className, String methodName, String result)
    {
        if (m_spyLogger != null)
            m_spyLogger.returns(className, methodName, result);

    }

    public void spyCaught(String className, String methodName, String exception)
    {
        if (m_spyLogger != null)
            m_spyLogger.caught(className, methodName, exception);

    }

    /**
     * The session the static forms below (called by DSLogger) act for: the one NewReposFactory
     * hands out, else one that is not initialised, whose logging still works and whose spy
     * calls do nothing.
     */
    private static NewReposInt currentSession()
    {
        return (NewReposFactory.m_newrepos != null) ? NewReposFactory.m_newrepos : new NewRepos();
    }

    public static boolean InitLog(String tracePath) throws Exception
    {
        return new NewReposFactory().create(tracePath) != null;
    }

    public static void spyBegin_(String className, String methodName, String args)
    {
        currentSession().spyBegin(className, methodName, args);
    }

    public static void spyReturns_(String className, String methodName, String result)
    {
        currentSession().spyReturns(className, methodName, result);
    }

    public static void spyCaught_(String className, String methodName, String exception)
    {
        currentSession().spyCaught(className, methodName, exception);
    }

    public static void log(String level, String sourceInfo, String message, Object exception) throws Exception
    {
        currentSession().logMessage(level, sourceInfo, message, exception);
    }

    public static boolean isDebugEnabled_()
    {
        return currentSession().isDebugEnabled();
    }

    public static boolean isInfoEnabled_()
    {
        return currentSession().isInfoEnabled();
    }

    /**
     * Loads the properties, sets up logging and the sandbox client, registers the
     * EPackages and initializes the repository services.
     */
    public boolean Init(String tracePath) throws Exception, MappingException, DSException
    {
        boolean result = false;
        NewReposInt _this = this;

        // "Clear" the last error string
        lastError = null;

        try
        {
            // The capability table is replaced on every Init, which drops any earlier entries.
            m_CapabilityTable = new Hashtable();

            // Properties are loaded only on the first Init of this instance; a later Init reuses
            // them, including the first init.time value.
            if (m_props == null)
            {
                m_props = new Properties();
                InputStream is = null;
                try
                {
                    is = Thread.currentThread().getContextClassLoader().getResourceAsStream("NewRepos.properties");
                    m_props.load(is);
                    is.close();
                  
                    
                    // The optional ".debug" properties file overrides the normal settings.
                    try
                    {
                        is = Thread.currentThread().getContextClassLoader().getResourceAsStream("NewRepos.debug.properties");
                        if (is!=null)
                        {
                            // Both files are loaded into the same Properties object, so any key in
                            // the debug file replaces the value from NewRepos.properties.
                            m_props.load(is);
                            is.close();
                        }
                    }
                    catch (IOException e)
                    {
                        // The log level is read straight from the raw property because log4j has
                        // not been configured from these properties yet.
                        if ("DEBUG".equals(m_props.getProperty("log4j.logger.com.melreza.dstage")))
                        {
                            dsEventLogger.warn("Error loading NewRepos.debug.properties", e);
                        }
                    }                    
                    
                    // Record the initialization time so every repository client role can read the same value.
                    m_props.setProperty("init.time", String.valueOf(System.currentTimeMillis()));
                } 
                catch (IOException e)
                {
                    // Logging is still unconfigured at this point because DataStageLogConfigurator
                    // only runs after the properties load, so a basic log4j setup is installed
                    // first to make sure the warning below is actually written.
                    BasicConfigurator.configure();
                    
                    lastError = "Error loading NewRepos.properties";
                    dsEventLogger.warn(lastError,e);
                    throw new DSException(Messages.getString("NewRepos_UNABLE_LOAD_PROPERTIES"),e);
                } 
            }

            log4JConfigHelper_ = new DataStageLogConfigurator(m_props);
            log4JConfigHelper_.configure();
            
            // Get our spy logger...if any.
            if (m_props.getProperty("NewRepos.spy.trace", "false").equals("true"))
            {
                String spyFileName = log4JConfigHelper_.getSpyTraceFile();
                
                try 
                {
                    // FileOutputStream truncates an existing trace file, so each Init that enables
                    // spy tracing starts the file afresh.
                    m_spyLogger = new DstageSpyLogger(new PrintWriter(new FileOutputStream(spyFileName)));
                    spyBegin(NewReposInt.class.getName(), "Init", tracePath);
                }
                catch (FileNotFoundException fnfe) 
                {
                    dsEventLogger.warn("Error opening sandboxClient API trace file", fnfe);
                    throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_OPEN_LOG_FILE"),spyFileName),fnfe);
                }
            }

            // Time to initialize the sandbox client.
            try
            {
                // The spy begin/returns calls bracket the client creation so the trace shows the
                // client instance that was created.
                spyBegin(CoreRepositoryClientFactory.class.getName(), "createSandboxClient", "");
                sandboxClient = CoreRepositoryClientFactory.createSandboxClient();
                spyReturns(CoreRepositoryClientFactory.class.getName(), "createSandboxClient", sandboxClient.toString());

                // Should the sandbox client be logging?
                if (m_spyLogger != null)
                {
                    Class[] interfaces = new Class[] {ISandboxClient.class};
                    sandboxClient = (ISandboxClient)SpyFactory.createSpy(interfaces, sandboxClient, m_spyLogger); 
                }
                
                if (m_spyLogger != null)
                {
                    Class[] interfaces = new Class[] {NewReposInt.class};
                    _this = (NewReposInt)SpyFactory.createSpy(interfaces, this, m_spyLogger);
                }

                // if "true" then update referenced properties
                updateReferencedObjects_ = m_props.getProperty("NewRepos.UpdateReferencedObjects", "true").equals("true");

            } 
            catch (ServiceException e)
            {
                lastError = "Error getting service client(s) - " + e.getClass().getName();
                dsEventLogger.warn(lastError, e);
                throw new DSException(Messages.getString("NewRepos_UNABLE_CREATE_SANDBOX"),e);
            }
            try
            {
                // Touch the DataStageX package so that it is initialized.
                org.eclipse.emf.ecore.EPackage ep = DataStageXPackage.eINSTANCE;
                                
                // These factories are static, so every NewRepos instance shares them and the most
                // recent successful Init wins. They stay null until one succeeds, because an
                // InvalidParameterException is only logged.
                _DataStageXFactory = (DataStageXFactory)sandboxClient.getChangeTrackingFactory(DataStageXFactory.eINSTANCE);
                _ASCLModelFactory = (ASCLModelFactory)sandboxClient.getChangeTrackingFactory(ASCLModelFactory.eINSTANCE);
            } 
            catch (InvalidParameterException e)
            {
                dsEventLogger.error("Error in getChangeTrackingFactory()", e);
            }
            
            // Put a spy on the repository object when tracing is on.
            if (m_spyLogger != null)
            {
                Class[] interfaces = new Class[] {IDSRepository.class};
                m_dsRepository = (IDSRepository)SpyFactory.createSpy(interfaces, m_dsRepository, m_spyLogger);
            }
            // The property sets the memory usage threshold, in percent, used by the repository.
            String memoryUsageThreshold = m_props.getProperty("NewRepos.MemoryClawbackThreshold");
            // The default is set first because Integer.parseInt throws NumberFormatException for a
            // missing (null) property, and the catch below only logs it.
            m_dsRepository.setMemoryUsageThreshold(40); // default to 40%
            try
            {
                m_dsRepository.setMemoryUsageThreshold(Integer.parseInt(memoryUsageThreshold));
                // Accepted values are 0 to 100 inclusive. For example, 150 is stored briefly and
                // then reset to 40.
                if (m_dsRepository.getMemoryUsageThreshold() < 0 || m_dsRepository.getMemoryUsageThreshold() > 100)
                {
                    dsEventLogger.error("Value of out range for NewRepos.MemoryClawbackThreshold property. Defaulting to 40%");
                    m_dsRepository.setMemoryUsageThreshold(40);
                }
            }
            catch (NumberFormatException e)
            {
                dsEventLogger.error("Invalid value for NewRepos.MemoryClawbackThreshold property. Defaulting to 40%", e);
            }
            
            // Pass in to the package access getter the input from us.
            result = GetRegisteredPackage(m_props.getProperty("NewRepos.TransientEPackageName"), m_props.getProperty("NewRepos.PersistentEPackageName"));

            // Check if locking is enabled
            if (m_props.getProperty("NewRepos.Locking", "false").equals("true"))
            {
                m_lockingOn = true;
                dsEventLogger.debug("Locking is enabled");
            }
            else
            {
                m_lockingOn = false;
            	dsEventLogger.warn("Locking is NOT enabled");
            }
            // Time to initialize our repository and making various core services
            // available to everyone.
            m_dsRepository.init(sandboxClient, this);
            m_referencer.init(this);
            m_mapper.init(this);
            queryHelper_ = m_dsRepository.getQueryHelper();
         
            asyncControllerFactory_ = new AsynchronousControllerFactory();
      
            spyReturns(NewReposInt.class.getName(), "Init", String.valueOf(result));

            return result;
        } 
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Logs the session identifier and the user logged on with the repository.
     * @param sessionId Registers the session identifier for this client instance.
     * @param user Registers the user name of the currently logged on user.
     */
    public void registerSessionDetails(String sessionId, String user)
    {
        // TO DO: determine what we should do with the session details
        dsEventLogger.info("Session Identifier: " + sessionId);
        dsEventLogger.info("Logged on user: " + user);
    }

    /**
     * Returns an iterator over the columns of the next row.
     */
    public Iterator GetRow(Iterator rowIterator) throws Exception
    {
        try
        {
            Iterator colIterator = null;
            // rowiterator contains column info
            // check if it has next row, if not throw the
            // EndOfIteratorException
            if (!rowIterator.hasNext())
            {
                throw new EndOfIteratorException(Messages.getString("NewRepos_END_ITERATOR_REACHED"));
            }
            // get the row object
            Object obj = rowIterator.next();
            // Object[] and ArrayList rows give their columns; any other object is a single column
            if (obj instanceof Object[]) 
            {
                // get the column iterator for the object
                colIterator = Arrays.asList((Object[])obj).iterator();
            } 
            else if (obj instanceof ArrayList) 
            {
                // get the column iterator for the list
                colIterator = ((ArrayList)obj).iterator();
            } 
            else
            {
                Object[] objarr = {obj};
                colIterator = Arrays.asList(objarr).iterator();
            }

            return colIterator;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }
    
    
    /** Cache's the ISandboxAdminClient interface for internal use.
     * @return ISandboxAdminClient instance. Null if unable to obtain the client.
     */
    private ISandboxAdminClient getInternalSandboxAdminClient()
    {
        if (sandboxAdminClient==null)
        {
            try
            {
                spyBegin(CoreRepositoryClientFactory.class.getName(), "createSandboxAdminClient", "");
                sandboxAdminClient = CoreRepositoryClientFactory.createSandboxAdminClient();
                spyReturns(CoreRepositoryClientFactory.class.getName(), "createSandboxAdminClient", sandboxAdminClient.toString());                
            }
            catch (ServiceException e)
            {
                dsEventLogger.error(e.getMessage(), e);
                sandboxAdminClient = null;
            }
        }
        return sandboxAdminClient;
    }

    /**
     * Retrieves the transient and persistent EPackages for use by the container.
     * @param transientPackageName The name of the EPackage package containing the transient model.
     * @param persistentPackageName The name of the EPackage package containing the persistent model.
     */
    private boolean GetRegisteredPackage(String transientPackageName, String persistentPackageName)
    {
        spyBegin(this.getClass().getName(), "GetRegisteredPackage", transientPackageName + "," + persistentPackageName);

        boolean result = false;
        URI namespaceURI = null;

        try
        {
            if ("EditServ".equals(transientPackageName)) // For EditServ meta model, we must pickup the actual EPackage class
            {
                this.transientEPackage = EditServPackage.eINSTANCE;
            }
            else // Otherwise look the package up in the local registry
            {
                namespaceURI = URI.createURI("http:///" + transientPackageName + ".ecore");
                transientEPackage = EPackage.Registry.INSTANCE.getEPackage(namespaceURI.toString());
            }

            // check if it is found in the local registry - if not then ...
            if (transientEPackage == null)
            {
                // fetch the package exactly as it was registered with the central store
                transientEPackage = getInternalSandboxAdminClient().getRegisteredEPackage(namespaceURI.toString());
                EPackage.Registry.INSTANCE.put(namespaceURI.toString(), transientEPackage); // also put it into the local registry
            }

            // The result becomes true when the transient package resolves, and it is set true
            // again when a separate persistent package resolves. A failed persistent lookup
            // therefore leaves the transient outcome in place.
            if (transientEPackage != null)
            {
                result = true;
            } 
            else 
            {
                lastError = transientPackageName + " package has not been registered.";
                dsEventLogger.warn(lastError);
            }

            // Load up our persistence model...
            // If the transient and persistence packages are the same, we just point to
            // the transient package
            if (transientPackageName.compareTo(persistentPackageName) == 0)
            {
                this.persistentEPackage = transientEPackage;
            } 
            else
            {
                if ("DataStageX".equals(persistentPackageName)) // For DataStageX meta model, we must pickup the actual EPackage class
                {
                    this.persistentEPackage = DataStageXPackage.eINSTANCE;
                }
                else // Otherwise look the package up in the local registry
                {
                    namespaceURI = URI.createURI("http:///" + persistentPackageName + ".ecore");
                    persistentEPackage = EPackage.Registry.INSTANCE.getEPackage(namespaceURI.toString());
    
                    // check if it is found in the local registry - if not then ...
                    if (persistentEPackage == null)
                    {
                        // fetch the package exactly as it was registered with the central store
                        persistentEPackage = getInternalSandboxAdminClient().getRegisteredEPackage(namespaceURI.toString());
                        EPackage.Registry.INSTANCE.put(namespaceURI.toString(), persistentEPackage); // also put it into the local registry
                    }
    
                    if (persistentEPackage != null)
                    {
                        result = true;
                    } 
                    else 
                    {
                        lastError = persistentPackageName + " package has not been registered.";
                        dsEventLogger.warn(lastError);
                    }
                }
            }

        }
        catch (ServiceException e)
        {
            lastError = "Error getting EPackage " + namespaceURI.toString();
            dsEventLogger.warn(lastError, e);
            spyCaught(this.getClass().getName(), "GetRegisteredPackage", e.getLocalizedMessage());
        }  
        catch (InvalidUsageException e)
        {
            lastError = "Error getting EPackage " + namespaceURI.toString();
            dsEventLogger.warn(lastError, e);
            spyCaught(this.getClass().getName(), "GetRegisteredPackage", e.getLocalizedMessage());
        } catch (DataAccessException e)
        {
            lastError = "Error getting EPackage " + namespaceURI.toString();
            dsEventLogger.warn(lastError, e);
            spyCaught(this.getClass().getName(), "GetRegisteredPackage", e.getLocalizedMessage());
        }
        
        spyReturns(this.getClass().getName(), "GetRegisteredPackage", String.valueOf(result));

        // Package details are reported even when a lookup failed, so a field here may still be
        // null.
        reportPackageInfo(persistentEPackage);
        reportPackageInfo(ASCLModelPackage.eINSTANCE);
        reportPackageInfo(transientEPackage);
        return result;

    }
    
    /**
     * Builds the shared ResourceSet once. Registering "*" in the global factory registry makes
     * every file extension load as XMI, for this and any other ResourceSet in the JVM.
     */
    private void initResourceSet()
    {
        if (resourceSet == null)
        {
            // Get an instance of the ResourceSet
            resourceSet = new ResourceSetImpl();
            
            // Register a suitable (e.g. an XMIResourceFactoryImpl) Factory for
            //    extension type files   
            Resource.Factory.Registry.INSTANCE
                .getExtensionToFactoryMap()
                .put("*", new XMIResourceFactoryImpl());
        }
             
    }

    /**
     * Loads an .ecore model from disk, registers it locally and with the central store, then makes
     * it the current model. Every failure is wrapped in a DSException that names the package.
     */
    public boolean RegisterPackage(String packagePath, String packageName) throws DSException
    {

        boolean result = false;
        URI namespaceURI = null;
        lastError = null;   // "Clear" the last error string

        try
        {
            initResourceSet();
           
            // For example, packagePath "models" and packageName "Sample" give the model file
            // "file:/models/Sample.ecore".
            URI modelURI = URI.createURI("file:/" + packagePath + "/" + packageName+".ecore");
            namespaceURI = URI.createURI("http:///" + packageName+".ecore");

            // Map the namespace URI onto the model file
            URIConverter converter = new URIConverterImpl();
            converter.getURIMap().put(namespaceURI, modelURI);
            resourceSet.setURIConverter(converter);
            
            Resource resource = resourceSet.getResource(namespaceURI,true);
            // The first root object of the file is taken as the EPackage. An empty file fails here
            // and is reported through the generic catch as a DSException.
            org.eclipse.emf.ecore.EPackage ePackage = (org.eclipse.emf.ecore.EPackage) resource.getContents().get(0);
            
            EPackage.Registry.INSTANCE.put(ePackage.getNsURI(), ePackage);
            getInternalSandboxAdminClient().registerPersistentEPackage(ePackage);            
            
            // The registered package becomes both the transient and the persistent model.
            result = GetRegisteredPackage(packageName,packageName);
            if (dsEventLogger.isDebugEnabled()) 
            {
                dsEventLogger.debug("(" + modelURI.toString() + ")");
            }
            return result;
        }
        catch (ServiceException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_REGISTER_EPACKAGE"),packageName),e);
        }
        catch (InvalidUsageException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_REGISTER_EPACKAGE"),packageName),e);
        }
        catch (DataAccessException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_REGISTER_EPACKAGE"),packageName),e);
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_REGISTER_EPACKAGE"),packageName),e);
        }

    }

    

    
    
    

    public boolean UnRegisterPackage(String packageName)
    throws DSException
    {
        boolean result = false;
        lastError = null; // Clear error message first
        try 
        {
            URI namespaceURI = URI.createURI("http:///"+packageName+".ecore");
 
            getInternalSandboxAdminClient().unregisterEPackage(namespaceURI.toString());
            result = true;
        }
        catch(com.melreza.xmeta.exception.ServiceException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_UNREGISTER_EPACKAGE"), packageName), e);
        }
        catch(com.melreza.xmeta.exception.usage.InvalidUsageException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_UNREGISTER_EPACKAGE"), packageName), e);
        }
        catch(com.melreza.xmeta.exception.data.DataAccessException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_UNREGISTER_EPACKAGE"), packageName), e);
        }
        catch(Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_UNREGISTER_EPACKAGE"), packageName), e);
        }
        return result;
    }
    /**
     * Returns the transient EPackage object used by this NewReposInt
     * object when it was created.
     * @return EPackage - an EPackage object.
     */
    
    protected EPackage getEPackage()
    {
    	return transientEPackage;
    }
 
    /**
     * remove all EObjects from a list
     */
    public void clearEList(EList elist)
    throws Exception
    {
    	try
    	{
    		elist.clear();
    	}
    	catch(Exception e)
    	{
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
    	}
    }
 
    /**
     * add a EObject into a EList
     */
    public boolean addToEList(EList elist, EObject eobj)
    throws Exception
    {
        boolean result = false;
        try
        {
    		lastError = null;  // Clear error message first
            elist.add(eobj);
            result = true;
        }
        catch(Exception e)
        {
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
        }
        return result;
    }
 
    /**
     *display the contents of an EList
     */
    public void showEList(EList elist)
    throws Exception
    {
    	try
    	{
	    	Iterator i = elist.iterator();
	    	while (i.hasNext())
	    	{
	    		Object obj = i.next();
				// The debug check avoids calling toString, but the whole list is still iterated.
				if (dsEventLogger.isDebugEnabled()) dsEventLogger.debug(obj.toString());
	    	}
    	}
    	catch(Exception e)
    	{
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
    	}
    }
    
    /**
     * clear  reference Cache
     */
    public void clearCache()
    throws Exception
    {
    	try
    	{
    		// m_referencer must be set before this is called.
    		m_referencer.getReferencerCacheManager().clearCache();
    	}
    	catch(Exception e)
    	{
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
    	}
    }
    
    /**
     * Get Folder Tree
     */
    public EObject getFolderTree(String hostName, String projectName)
    throws MappingException, DSObjectNotFoundException, DSException, DSSessionLockException, Exception
    {
    	try
    	{
	    	EObject result = null;
	    	// The query is compiled only once and its handle is cached in m_getFolderTreeHandle.
	    	// If compileQuery gives back null, the handle stays null, no rows are read, the result
	    	// is null, and compilation is tried again on the next call.
	    	if(m_getFolderTreeHandle==null) {
	    		// cache if it has not happened yet
	    		m_getFolderTreeHandle = compileQuery("GetFolderTree");
	    	}
	    	if(m_getFolderTreeHandle != null)
	    	{
	    		Iterator rowIter = executeCompiledQueryWith2Params(m_getFolderTreeHandle, hostName, projectName);
		    	// Only the first row is used; any further rows are ignored. When there are no
		    	// rows, the result is null and the namespace is left unchanged.
		    	if (rowIter.hasNext())
	        	{
		    		result = (EObject)rowIter.next();
	        		// map to an object of type in the base package
	        		if(persistentEPackage != transientEPackage) {
	        			result = mapObject(result);
	        		}
        			// The namespace is "host:project". For example, hostName "h1" and projectName
        			// "p1" give "h1:p1".
        			setNameSpace(hostName + ":" + projectName);
	        	}
	    	}
	    	return result;
    	}
    	catch(Exception e)
    	{
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
    	}    	
    }
    
	/*
	 * Maps an object with partial object mapping switched off.
	 */
	private EObject mapObject(EObject eobj) 
	throws MappingException, 
		DSException, 
		DSObjectNotFoundException, 
		DSSessionLockException, 
		ObjectIDMatchException, 
		ObjectPathMatchException
	{
		return mapObject(eobj, false);
	}

	/*
	 * Maps an object with the given partial mapping flag; the mapper's previous
	 * flag is restored afterwards.
	 */
	private EObject mapObject(EObject eobj, boolean partialObjectMap) 
    throws MappingException, 
    DSException, 
    DSObjectNotFoundException, 
    DSSessionLockException, 
    ObjectIDMatchException, 
    ObjectPathMatchException
    {
		// The mapper is shared, so its previous partial-mapping flag is saved here and put back in
		// the outer finally. Without that, a call that throws would leave the mapper in whatever
		// mode this call asked for.
		boolean oldPartialObjectMap = m_mapper.isPartialObjectMap();
		m_mapper.setPartialObjectMap(partialObjectMap);
		try {
	    	EObject result = null;
	    	
	    	spyBegin("Mapper", "mapObject", "partial: " + String.valueOf(partialObjectMap));
	    	// The inner finally pairs every spyBegin with a spyReturns, even when the mapper
	    	// throws.
	    	try {
	        	result = m_mapper.mapObject(eobj);
	    	} finally {
	        	spyReturns("Mapper", "mapObject", "");
	    	}
	    	return result;
		} finally {
			m_mapper.setPartialObjectMap(oldPartialObjectMap);
		}
    }

	private EObject mapObjectEx(EObject eobj) 
	throws 	MappingException, 
			DSException, 
			DSObjectNotFoundException, 
			DSSessionLockException, 
			ObjectIDMatchException, 
			ObjectPathMatchException 
	{
		EObject result = null;
		
		spyBegin("Mapper", "mapObjectEx", "");
		try {
			result = m_mapper.mapObjectEx(eobj);
		} finally {
			spyReturns("Mapper", "mapObjectEx", "");
		}
		return result;
	}

    
    /**
     * Logs the string at info level
     * @param str - string to out put 
     */
    public void traceln(String str)
    {
        dsEventLogger.info(str);
    }
    
    public void traceError(String err,Throwable e)
    {
        dsEventLogger.error(err,e);
    }
    /**
     * Returns whether this EStructuralFeature is multi-valued.
     * */
    public boolean isMany(EStructuralFeature efeat)
    throws Exception
    {
    	try
    	{
    		return efeat.isMany();
    	}
    	catch(Exception e)
        {
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
        }
    }
    
    /**
     * Returns the name of the type of this EStructuralFeature: the referenced
     * EClass for a reference, otherwise the feature's EType.
     * */
    public String getTypeName(EStructuralFeature efeat)
    throws Exception
    {
    	try
    	{
            String typeName;
    		// For a reference, the name comes from the referenced EClass; for an attribute, it
    		// comes from the EType.
    		if(efeat instanceof EReference)
            {
            	EReference ef = (EReference)efeat;
                typeName = ef.getEReferenceType().getName();
            }
            else
            {
                typeName = efeat.getEType().getName();
            }
    		return typeName;
    	}
    	catch(Exception e)
        {
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
        }
    }
    
    public boolean isReference(EStructuralFeature efeat)
    throws Exception
    {
    	try
    	{
    		return (efeat instanceof EReference);
    	}
    	catch(Exception e)
        {
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
        }
    }
    
    /**
     * This runs when the object is collected and closes a session that is still open.
     */
    @Override
    protected void finalize() throws Throwable
    {
    	super.finalize();
    	if (sandboxClient != null)
    		closeSession();
    }
    
    /**
     * close the session
     */
    public void closeSession()
    throws Exception
    {
    	try
    	{
    		// The packages and resource set are cleared first. After this point, getEObjectXMI and
    		// putEObjectXMI depend on initResourceSet to build a new resource set.
    		transientEPackage = null;
    		persistentEPackage = null;
    		resourceSet = null;
    		
    		// A failure to close the repository session is thrown only after the rest is released.
    		Exception closeFailure = null;
    		try {
    			m_dsRepository.closeSession();
    		}
    		catch(Exception e) {
    			closeFailure = e;
    		}
    		// The async factory and the sandbox clients are nulled after release, so a second
    		// closeSession skips them. queryHelper_ and the job object loader have no such guard.
    		if (asyncControllerFactory_ != null) {
    			asyncControllerFactory_.releaseResources();
    			asyncControllerFactory_ = null;
    		}
    		queryHelper_.releaseResources();
    		getJobObjectLoader().releaseResources();
    		if( sandboxClient != null ) {
    			try {
    				sandboxClient.release();
    			}
    			catch(ServiceException e) {
    				dsEventLogger.error(e.getLocalizedMessage(), e);
    			}
    			sandboxClient = null;
   			}
    		if( sandboxAdminClient != null ) {
    			try {
    				sandboxAdminClient.release();
    			}
    			catch(ServiceException e) {
    				dsEventLogger.error(e.getLocalizedMessage(), e);
    			}
    			sandboxAdminClient = null;
    		}
    		// This clears the factory's static reference when it hands out this instance, directly
    		// or through its spy, which passes equals on to this instance.
    		if (NewReposFactory.m_newrepos != null && NewReposFactory.m_newrepos.equals(this))
    			NewReposFactory.m_newrepos = null;
    		if (closeFailure != null)
    			throw closeFailure;
    	}
    	catch(Exception e)
        {
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
        }    	
        // Statistics are logged only when the cleanup above completed, because any exception there
        // is rethrown before this point. A failure while formatting the statistics is logged as a
        // warning and never propagates.
        if (QueryStatistics.getInstance().isRecordEnabled())
        {
            try
            {
                dsEventLogger.info("Query Statistics:\r\n" + QueryStatistics.getInstance().getStatisticsAsString());
            }
            catch (Exception ex)
            {
                dsEventLogger.warn("Exception while generating query statistics (ignored)", ex);
            }
        }
    }
    
    /**
     * Returns the EObject stored in an xmi file
     * @param filepath of the file
     * @return EObject - the first EObject in the file
     */
    public EObject getEObjectXMI(String filePath)
    throws Exception
    {
    	try
    	{
	    	URI uri = URI.createFileURI(filePath);
	    	if (dsEventLogger.isDebugEnabled()) dsEventLogger.debug("("+uri.toString()+")");
			initResourceSet();
			Resource resource = resourceSet.getResource(uri,true);
	    	// Only the first root object is returned. A file with no contents makes get(0) throw,
	    	// and that exception is logged and rethrown.
	    	return resource.getContents().get(0);
    	}
    	catch(Exception e)
        {
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
        }   	
    }
    
    
   	/**
   	 * create a resource for creating Xmi files
   	 * @param filePath, String file path
   	 * @return boolean - result (true - successful)
   	 */
    public boolean createResource (String filePath)
    throws Exception
    {
    	try
    	{
        	boolean result = false;
        	// This local set shadows the resourceSet field. The created resource lives only in
        	// m_resource, until saveResource clears it.
        	ResourceSet resourceSet = new ResourceSetImpl();
        	// This registers the XMI factory for every file extension ("*") in the global
        	// registry, so it affects every resource set in the JVM, not just this one.
        	Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl() );
        	URI uri = URI.createFileURI(filePath);
        	m_resource = resourceSet.createResource(uri);
			if (m_resource != null)
			{
        		((XMLResource)m_resource).setEncoding("utf-8");
        		result = true;
        	}
        	return result;
    	}
    	catch(Exception e)
        {
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
        }   	
    }
    
   	/**
   	 * Add an EObject to an Xmi file
   	 * @param eobj, EObject, EObject to be added to an xmi file
   	 * @return boolean - result (true - successful)
   	 */
    public boolean addToResource(EObject eobj)
    throws Exception
    {
    	try
    	{
    		// This returns false when createResource has not been called yet, or when saveResource
    		// has already saved and cleared the resource.
    		if (m_resource == null)
    		{
    			return false;
    		}
    		else
    		{
        		return m_resource.getContents().add(eobj);
    		}
    	}
    	catch(Exception e)
        {
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
        }    	
    }
    
   	/**
   	 * Save an Xmi file
   	 * @return boolean - result (true - successful)
   	 */
    public boolean saveResource()
    throws ResourceSaveException, Exception
    {
    	try
    	{
        	boolean result = false;
    		lastError = null; // Clear error message first
        	// With no pending resource, the result is false and nothing is written.
        	if (m_resource != null)
        	{
        		try
        		{
        			m_resource.save(null);
        			// m_resource is cleared only after a successful save. When save throws
        			// IOException, it stays set so its URI can appear in the message, and a later
        			// saveResource can try again.
        			m_resource = null;
        			result = true;
        		}
        		catch(IOException e)
        		{
        			lastError = e.getMessage();
        			dsEventLogger.error(lastError, e);
        			throw new ResourceSaveException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_SAVE_RESOURCE_FILE"), m_resource.getURI()), e);
        		}
        	}
        	return result;
    	}
    	catch(Exception e)
        {
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
        }    	
    }
    
   	/** 
   	 * Puts a Collection of EObjects in an Xmi file
   	 * @param filePath, String, file path of the xmi file to store the EObject in
   	 * @param coln, Collection, Collection of EObjects 
   	 * @return boolean - result (true - successful)
   	 */
    public boolean putEObjectXMI(String filePath, Collection coln)
    throws ResourceSaveException, Exception
    {
    	try
    	{
    	boolean result = false;
		lastError = null; // Clear error message first
    	URI uri = URI.createFileURI(filePath);
    	initResourceSet();
    	Resource resource = resourceSet.createResource(uri);
		if (resource != null)
		{
    		((XMLResource)resource).setEncoding("utf-8");
    		// Adding objects to a resource's contents removes them from any previous resource or
    		// container, so the caller's objects change owner. An empty collection still produces
    		// a save.
    		resource.getContents().addAll(coln);
    		try
    		{
        		resource.save(null);
        		result = true;
    		}
    		catch(IOException e)
    		{
		        // Dangling references are tolerated; anything else is a save failure.
		        if ((e instanceof Resource.IOWrappedException) &&
		            (((Resource.IOWrappedException)e).getWrappedException() instanceof DanglingHREFException))
		        {
		        	result = true;
		        }
		        else
		        {
        			dsEventLogger.error(e.getMessage(), e);
        			throw new ResourceSaveException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_SAVE_RESOURCE_FILE"), resource.getURI()), e);
		        }
    		}
    		if (dsEventLogger.isDebugEnabled()) dsEventLogger.debug("("+resource.getURI().toString()+")");
    	}
    	return result;
    	}
    	catch(Exception e)
        {
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
        }    	
    }

    /**
     * Puts a EObject into an Xmi file
     * @param filePath, String, file path of the xmi file to store the EObject in
     * @param obj, EObject, EObject to be stored in an xmi file
     * @return boolean - result (true - successful)
     */
    public boolean putEObjectXMI(String filePath, EObject obj)
    throws ResourceSaveException, Exception
    {
    	try
    	{
        	boolean result = false;
    		lastError = null; // Clear error message first
        	URI uri = URI.createFileURI(filePath);
        	
        	// When obj already belongs to the resource of filePath, that resource is reused;
        	// otherwise obj moves into a new resource for filePath.
        	Resource resource = obj.eResource();

        	if(resource==null || !uri.equals(resource.getURI()))
        	{
            	initResourceSet();
	        	resource = resourceSet.createResource(uri);
        	}
        	
    		// When no resource could be created, the result is false and nothing is saved.
    		if (resource != null)
    		{
        		((XMLResource)resource).setEncoding("utf-8");
        		resource.getContents().add(obj);
        		try
        		{
            		resource.save(null);
            		result = true;
        		}
        		catch(IOException e)
        		{
			        // Dangling references are tolerated; anything else is a save failure.
			        if ((e instanceof Resource.IOWrappedException) &&
			            (((Resource.IOWrappedException)e).getWrappedException() instanceof DanglingHREFException))
			        {
			        	result = true;
			        }
			        else
			        {
            			dsEventLogger.error(e.getMessage(), e);
            			throw new ResourceSaveException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_SAVE_RESOURCE_FILE"), resource.getURI()), e);
			        }
        		}
        		if (dsEventLogger.isDebugEnabled()) dsEventLogger.debug("("+resource.getURI().toString()+")");
        	}
        	return result;
    	}
    	catch(Exception e)
        {
    		dsEventLogger.error(e.getMessage(), e);
    		throw e; 
        }    	
    }
    

	/**
	 * get by name
	 * @param className
	 * @param name
	 * @param acquireLock
	 * @return EObject
	 */
	
	public EObject getByName(
		String className,
		String name,
		boolean acquireLock)
		throws com.ibm.datastage.exception.DSException, DSSessionLockException, Exception
	{
		try
		{
			String rid = "";
	
			// existsTest returns null when no object of that class has the name, and that case is
			// turned into DSObjectNotFoundException.
			rid = m_dsRepository.existsTest(className, name);
	
			if (rid == null)
				throw new com.ibm.datastage.repository.exception.DSObjectNotFoundException(
					Messages.getString("NewRepos_UNABLE_RETRIEVE_REPOS_OBJECT"));
	
			return getEObjectCRLock(className, rid, acquireLock);
		}
		catch(Exception e)
		{
			dsEventLogger.error(e.getMessage(), e);
			throw e; 
		}
		
	}
    
    /**
     * Get an EObject given an object ID 
     * @param classname – String identifying full type of the object having the specified repository ID
     * @param reposID – String
     * @return EObject - EObject instance containing instance data members.
     */	
	
	public EObject getEObjectCR(
		String className,
		String reposID)
		throws com.ibm.datastage.repository.exception.DSObjectNotFoundException,com.ibm.datastage.exception.DSException, DSSessionLockException, Exception
	{
		return getEObjectCRLock(className, reposID, false, ProxyStrategies.CONTAINMENT_ONLY);
	}
    
    
	/**
	 * Get an EObject given an object ID
	 * @param className  String identifying full type of the object having the specified repository ID
	 * @param reposID String 
	 * @param lock boolean;  When true, the session user is requesting that the object have a lock acquired.  When false, the session user does not want the object locked.   
	 * @return EObject - EObject instance containing instance data members.
	 */
	
    public EObject getEObjectCRLock(
		String className,
		String reposID,
		boolean lock)
		throws DSSessionLockException, com.ibm.datastage.repository.exception.DSObjectNotFoundException,com.ibm.datastage.exception.DSException, 
		com.ibm.datastage.repository.exception.ObjectIDMatchException, com.ibm.datastage.repository.exception.ObjectPathMatchException 
	{
	    return getEObjectCRLock(className, reposID, lock, ProxyStrategies.CONTAINMENT_ONLY);
	}

    public EObject getEObjectCRLockWithID(
            String className,
            String reposID,
            boolean lock,
            String ID,
            String folderPath)
            throws com.ibm.datastage.repository.exception.DSObjectNotFoundException,com.ibm.datastage.exception.DSException, 
            com.ibm.datastage.repository.exception.ObjectIDMatchException, com.ibm.datastage.repository.exception.ObjectPathMatchException, DSSessionLockException 
        {
            return getEObjectCRLockWithID(className, reposID, lock, ProxyStrategies.CONTAINMENT_ONLY, ID, folderPath);
        }
    

	/**
	 * Get an EObject given an object ID
	 * @param className  String identifying full type of the object having the specified repository ID
	 * @param reposID  String 
	 * @param lock  boolean;  When true, the session user is requesting that the object have a lock acquired.  When false, the session user does not want the object locked.   
	 * @param proxyStrategy  indicates the preferred PROXY composition policy. See: ProxyStrategies 
	 * @return EObject - EObject instance containing instance data members.
	 */
	
	public EObject getEObjectCRLock(
		String className,
		String reposID,
		boolean lock,
        ProxyStrategies proxyStrategy)
		throws DSSessionLockException, com.ibm.datastage.repository.exception.DSObjectNotFoundException,com.ibm.datastage.exception.DSException, com.ibm.datastage.repository.exception.ObjectIDMatchException, com.ibm.datastage.repository.exception.ObjectPathMatchException 
    {
        // The ID and path are passed as empty strings.
        return getEObjectCRLockWithID(className, reposID, lock, proxyStrategy, "", "");
    }

    public EObject getEObjectCRLockWithID (
        String className,
        String reposID,
        boolean lock,
        ProxyStrategies proxyStrategy,
        String objectID,
        String objectPath)
        throws com.ibm.datastage.repository.exception.DSObjectNotFoundException,com.ibm.datastage.exception.DSException, 
        com.ibm.datastage.repository.exception.ObjectIDMatchException, com.ibm.datastage.repository.exception.ObjectPathMatchException, DSSessionLockException 
    {
        try
		{
			EObject result = null;  // Defaults to null
				lastError = null; // Clear error message first
	
	    
				if (dsEventLogger.isDebugEnabled()) dsEventLogger.debug("("+className+", "+reposID+")");
				try
				{
					// A MappingException is wrapped here. It then reaches the outer
					// catch(Exception) as a DSException and is logged and wrapped a second time.
					result = m_dsRepository.getEObjectCRLockWithID(className, reposID, lock, proxyStrategy, objectID, objectPath);
				}
				catch(MappingException e)
				{
	                dsEventLogger.error(e.getMessage(), e);
	                throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_GET_EOBJECT"), reposID), e);
				}
			return result;
		}
		catch(com.ibm.datastage.repository.exception.DSObjectNotFoundException e)
		{
	        dsEventLogger.error(e.getMessage(), e);
			throw e; 
		}
        catch(ObjectIDMatchException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e; 
        }
        catch(ObjectPathMatchException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e; 
        }
		catch(DSSessionLockException e)
		{
	        dsEventLogger.error(e.getMessage(), e);
			throw e; 
		}
		catch(DSOptimisticLockException e)
		{
	        dsEventLogger.error(e.getMessage(), e);
			throw e; 
		}
		catch(Exception e)
        {
			dsEventLogger.error(e.getMessage(), e);
            throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_GET_EOBJECT"), reposID), e);
        }
    }
    
    
    private ILockerDelegate getLockerDelegate()
    {
    	return m_dsRepository.getLockerDelegate();
    }
    
    /**
     * Get a subset EObject given an object ID
     * @param className  String identifying full type of the object having the specified repository ID
     * @param reposID  String 
     * @param lock  boolean;  When true, the session user is requesting that the object have a lock acquired.  When false, the session user does not want the object locked.   
     * @return EObject - EObject instance containing partial instance data members.
     */

    public EObject getPartialEObjectCRLock(String className, String reposID, boolean lock) 
    throws DSException, DSSessionLockException, Exception 
    {
    	return getPartialEObjectCRLockWithID(className, reposID, lock, "", "");
    }

    /**
     * True when the partial load property is set to anything other than "false".
     */
    public boolean isUsePartialLoadForJobOpen()
    {
    	// A missing property means false. Any value other than exactly "false" means true; for
    	// example, "FALSE" or "no" both give true. m_props must be set before this is called.
    	Object partialLoadForJobOpen = m_props.get("NewRepos.UsePartialLoadForJobOpen");
    	if (partialLoadForJobOpen != null && (partialLoadForJobOpen.equals("false") == false))
    		return true;
    	return false;
    	
    }

    







    /**
     * These are shared by all instances and set by init_statics before use.
     */
    private static EStructuralFeature ridFeat = null;
    private static EStructuralFeature alt_ridFeat = null;

    /**
     * Only job and container definitions are loaded partially; any other class is loaded root
     * only, and when partial loads are switched off the normal locked load is used instead.
     */
    public EObject getPartialEObjectCRLockWithID(String className, String reposID, boolean acquireLock, String ID, String folderPath) throws Exception
    {
        try
        {
            //first check to see if partial loads are allowed
            Object partialLoadAllowed = m_props.get("NewRepos.AllowPartialLoads");
            // Partial loads need the property to be exactly the string "true"; a missing entry or
            // any other value, such as "TRUE", falls back to the full load.
            if(partialLoadAllowed == null || !partialLoadAllowed.equals("true"))
            {
                dsEventLogger.debug("Partial loads not allowed (set by NewRepos.properties)");
                
                return getEObjectCRLockWithID(className, reposID, acquireLock, ID, folderPath);
            }
            
            EClass persistentClassToLoad = null;
            
            //only job and container definitions are loaded partially
            if(className.equals(EditServPackage.eINSTANCE.getJobDefn().getName()))
            {
                persistentClassToLoad = DataStageXPackage.eINSTANCE.getDSJobDef();
            }
            else if(className.equals(EditServPackage.eINSTANCE.getContainerDefn().getName()))
            {
                persistentClassToLoad = DataStageXPackage.eINSTANCE.getDSSharedContainerDef();
            }
            else
            {
                // Classes that are not job or container definitions are loaded with the ROOT_ONLY
                // strategy rather than selective traversal.
                return getEObjectCRLockWithID(className, reposID, acquireLock, ProxyStrategies.ROOT_ONLY, ID, folderPath);
            }
            
            if (dsEventLogger.isDebugEnabled())
            {
                dsEventLogger.debug("(" + className + ", " + reposID + ")");
            }
    
            EObject result = null;
            lastError = null;

            try
            {
                ProxyStrategyOptions opts = new ProxyStrategyOptions();
                
                //only load by names of selected references.
                
                if(partialLoadReferenceNames_.containsKey(persistentClassToLoad))
                {
                    opts.setSelectedReferenceNames((String[])partialLoadReferenceNames_.get(persistentClassToLoad));
                }
                else
                {
                    // The closure lists every containment reference reachable from the class; the
                    // removals below leave job objects and their input and output pins out of the
                    // partial load.
                    List containmentReferences = ECoreHelper.getContainmentReferencesForClosure(persistentClassToLoad);
                    
                    // job objects and pins are left out of the partial load
                    containmentReferences.remove(ASCLModelPackage.eINSTANCE.getContainerDef_Contains_JobObject());
                    containmentReferences.remove(ASCLModelPackage.eINSTANCE.getJobComponent_Has_InputPin());
                    containmentReferences.remove(ASCLModelPackage.eINSTANCE.getJobComponent_Has_OutputPin());
                    containmentReferences.remove(ASCLModelPackage.eINSTANCE.getJobDef_Contains_JobObject());

                    List referenceNamesList = ECoreHelper.eReferenceListToStringList(containmentReferences,"%s.%r");
                    
                    // The names are cached as an array because the proxy options take a String
                    // array.
                    String [] referenceNames = new String[referenceNamesList.size()];
                    referenceNamesList.toArray(referenceNames);
                    partialLoadReferenceNames_.put(persistentClassToLoad, referenceNames);
                    opts.setSelectedReferenceNames(referenceNames);
                }

                result = getLockerDelegate().loadByRidWithID(reposID, ProxyStrategies.SELECTIVE_TRAVERSAL, opts, acquireLock, ID, folderPath);
            }
            catch (DSObjectNotFoundException e)
            {
                dsEventLogger.error(e.getMessage(), e);
                throw e;
            }
            catch (DSException e)
            {
                dsEventLogger.error(e.getMessage(), e);
                throw e;
            }

            // The object is cached as loaded, before any mapping, so the referencer cache holds
            // the persistent form.
            m_referencer.getReferencerCacheManager().addToCache(result);

            // Mapping is needed only when the requested class differs from the loaded one; for
            // example, asking for JobDefn returns a DSJobDef, so it is mapped.
            if (className.compareTo(result.eClass().getName()) != 0)
            {
                if (dsEventLogger.isDebugEnabled())
                {
                    dsEventLogger.debug("Mapping. ClassName = " + className + "." + " Object Class = " + result.eClass().getName());
                }

                result = mapObject(result, true);

                // The sandbox change and delete set sizes are passed to the repository after
                // mapping, so it sees the sets as they stand after mapping.
                m_dsRepository.setChangeSetSize(sandboxClient.getChangeSet().size());
                m_dsRepository.setDeleteSetSize(sandboxClient.getDeleteSet().size());

            }
            
            return result;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public JobObjectLoader getJobObjectLoader()
    {
        return m_mapper.getJobObjectLoader();
    }

    public EObject getSubEObjectCR(String rootContainerRID, String internalID) throws JobObjectLoaderException, Exception
    {
        try
        {
            if (dsEventLogger.isDebugEnabled())
            {
                dsEventLogger.debug("Getting sub object '" + internalID + "' for container " + rootContainerRID);
            }

            return getJobObjectLoader().loadJobObject(rootContainerRID, internalID);
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }

    }

    /**
     * Flush the cached objects of the sandbox client when locking is enabled.
     * 
     * If this method fails, NewRepos.forceFlushCache() can be called, as it
     * logs any exception instead of throwing it.
     * 
     * @throws DSException
     * @throws Exception
     */
    public void flushCache() throws DSException, Exception
    {
        try
        {
            // The sandbox cache is flushed only when locking is enabled; otherwise this does
            // nothing.
            if (getLockerDelegate().isLockingEnabled())
            {
                try
                {
                    sandboxClient.flushCache();
                }
                catch (ServiceException e)
                {
                    dsEventLogger.error(e.getLocalizedMessage(), e);
                    // The original cause is only logged; the DSException carries just the
                    // localized message.
                    throw new DSException(Messages.getString("NewRepos_UNABLE_FLUSH_CACHE"));
                }
                catch (InvalidUsageException e)
                {
                    dsEventLogger.error(e.getLocalizedMessage(), e);
                    throw new DSException(Messages.getString("NewRepos_UNABLE_FLUSH_CACHE"));
                }
            }
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }

    }

    private void flushCacheNoException()
    {
        try
        {
            sandboxClient.flushCache();
        }
        catch (Exception e)
        {
            // ignored
        }
    }

    /**
     * Check to see if a cache flush is needed.
     * 
     * @return true if the repository reports that a flush is needed
     */
    public boolean isFlushCacheNeeded()
    {
        return m_dsRepository.isFlushCacheNeeded();
    }

    public void flushCacheIfNeeded() throws DSException, Exception
    {
        try
        {
            m_dsRepository.flushCacheIfNeeded();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * This never throws; any failure is logged and swallowed, so it can follow a failed
     * flushCache.
     */
    public void forceFlushCache()
    {
        try
        {
            m_dsRepository.forceFlushCache();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
        }
    }

    /**
     * This clears the cache each time, so it only ever holds one root and its loaded contents. The
     * root is loaded without taking a lock.
     */
    public EObject populateSavingCache(String className, String rid) throws DSException, DSSessionLockException, Exception
    {
        try
        {
            if (m_EObjectSavingCache == null)
            {
                m_EObjectSavingCache = new Hashtable(100);
            }

            m_EObjectSavingCache.clear();

            EObject eobj = null;

            eobj = getEObjectCRLock(className, rid, false);

            // Every object in the tree must be an XMetaRepositoryObject, or the cast throws.
            m_EObjectSavingCache.put(((XMetaRepositoryObject) eobj).get_xmeta_repos_object_id(), eobj);

            TreeIterator itr = EcoreUtil.getAllContents(eobj.eContents());

            while (itr.hasNext())
            {
                XMetaRepositoryObject objXmeta = (XMetaRepositoryObject) itr.next();

                // Proxies are skipped because their contents are not loaded.
                if (!objXmeta.eIsProxy())
                {
                    String subrid = objXmeta.get_xmeta_repos_object_id();

                    // Objects with no repository id are left out, because a Hashtable rejects null
                    // keys.
                    if (subrid != null)
                    {
                        m_EObjectSavingCache.put(subrid, objXmeta);
                    }
                }
            }

            return eobj;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * populateSavingCache must run first, because the cache is created there. Returns null when
     * the id is not cached, and this is logged only at debug level.
     */
    public EObject getEObjectForSaving(String className, String rid) throws Exception
    {
        try
        {
            EObject eobj = null;

            // Getting object for saving from the cache which was populated by populateSavingCache method.
            eobj = (EObject) m_EObjectSavingCache.get(rid);

            if (null == eobj)
            {
                if (dsEventLogger.isDebugEnabled())
                {
                    dsEventLogger.debug("An object " + rid + " of type " + className + " could not be found in Saving Cache.");
                }
            }

            return eobj;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }
    
    /**
     * Get array of EObjects from the repository. <br>
     * The <i>classNames </i> and <i>reposIDs </i> must be arrays of the same size. <br>
     *
     * @param reposIDs
     *            , the repository IDs of the objects
     * @return ArrayList in the same order as <i>reposIDs </i>, or null if the array sizes differ
     */
    public ArrayList getEObjectCR(String[] classNames, String[] reposIDs) throws DSException, DSSessionLockException, Exception
    {
        try
        {
            // When the array lengths differ, null is returned and nothing is loaded.
            if (classNames.length != reposIDs.length)
            {
                return null;
            }

            ArrayList results = new ArrayList();
            int length = classNames.length;

            // The results keep the same positions as the input arrays.
            for (int n = 0; n < length; n++)
            {
                results.add(getEObjectCR(classNames[n], reposIDs[n]));
            }

            return results;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public void unlockEObject(EObject eobj) throws DSException, DSObjectNotFoundException, DSSessionLockException, Exception
    {
        try
        {
            getLockerDelegate().unlockObject(eobj);

            if (dsEventLogger.isDebugEnabled())
            {
                dsEventLogger.debug("Object unlocked: " + EObjectIdentifier.getTraceInfo(eobj) + ")");
            }
        }
        catch (DSObjectNotFoundException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    public void deflateByRid(String reposId) throws DSException, DSObjectNotFoundException, Exception
    {
        try
        {
            // The root is loaded without a lock, and only a loaded object, not a proxy, is
            // deflated.
            EObject eobj = getLockerDelegate().loadByRidNoRef(reposId, ProxyStrategies.ROOT_ONLY, null, false, false, false);

            if (eobj != null && !ECoreUtils.isProxy(eobj))
            {
                sandboxClient.deflate(eobj);
            }

        }
        catch (DSObjectNotFoundException e)
        {
            dsEventLogger.debug(e.getLocalizedMessage(), e);
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    public void unlockByRid(String reposId) throws DSException, DSObjectNotFoundException, DSSessionLockException, Exception
    {
        try
        {
            getLockerDelegate().unlockByRid(reposId);
        }
        catch (DSObjectNotFoundException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }
    
    public void lockEObject(EObject eobj) throws DSException, DSObjectNotFoundException, DSSessionLockException, Exception
    {
        try
        {
            // The repository id is read first, so an object without one fails before any lock is
            // tried.
            String reposId = getReposId(eobj);
            // Objects from the persistent package are locked directly; all others are locked by
            // their repository id.
            if (eobj.eClass().getEPackage() == persistentEPackage)
            {
                getLockerDelegate().lockObject(eobj);
            }
            else
            {
                getLockerDelegate().lockByRid(reposId);
            }
            if (dsEventLogger.isDebugEnabled())
            {
                dsEventLogger.debug("Locked Object: " + EObjectIdentifier.getTraceInfo(eobj));
            }
        }
        catch (DSObjectNotFoundException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    public void lockByRid(String reposId) throws DSException, DSObjectNotFoundException, DSSessionLockException, Exception
    {
        try
        {
            getLockerDelegate().lockByRid(reposId);
        }
        catch (DSObjectNotFoundException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    public void lockByRidWithID(String reposId, String ID, String folderPath) throws Exception
    {
        try
        {
            getLockerDelegate().lockByRidWithID(reposId, ID, folderPath);
        }
        catch (Exception e)
        {
            // The message is kept in lastError, and the exception is passed through
            // mapDstageException before it is thrown.
            lastError = e.getMessage();
            dsEventLogger.error(lastError, e);
            throw mapDstageException(e);
        }
    }

    public boolean isEObjectLocked(String reposId) throws DSException, DSObjectNotFoundException, DSSessionLockException, Exception
    {
        try
        {
            // getLockInfo must run first; the locked id checked next comes from this call.
            getLockerDelegate().getLockInfo(reposId);
            return getLockerDelegate().getLockedReposId() != null;
        }
        catch (DSObjectNotFoundException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    public String getEObjectLockedByUser(String reposId) throws Exception
    {
        try
        {
            String strName = "";

            // This relies on lock info already fetched for this id, for example by
            // isEObjectLocked. An empty id, or an id that differs from the last one looked up,
            // gives "".
            if (!reposId.equals("") && reposId.equals(getLockerDelegate().getLockedReposId()))
            {
                strName = getLockerDelegate().getLockedUser();
            }

            return strName;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public String getEObjectLockedInSession(String reposId) throws Exception
    {
        try
        {
            String strSessionId = "";

            // As with the lock owner, this gives "" unless the lock info for this same id was
            // fetched last.
            if (!reposId.equals("") && reposId.equals(getLockerDelegate().getLockedReposId()))
            {
                strSessionId = getLockerDelegate().getLockedSessionId();
            }

            return strSessionId;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }

    }

    public String getReposId(EObject eobj) throws DSException, Exception
    {
        try
        {
            String result = "";
            Object obj = null;
            // init_statics sets up the shared id features before they are read.
            init_statics();

            // Objects from the transient package keep their id in ridFeat; every other package
            // uses alt_ridFeat.
            if (eobj.eClass().getEPackage().equals(transientEPackage))
            {
                obj = eobj.eGet(ridFeat);
            }
            else
            {
                obj = eobj.eGet(alt_ridFeat);
            }

            // When the feature has no value, result stays "" and a DSException is thrown.
            if (obj != null)

                result = obj.toString();
            if (result.length() == 0)
                throw new DSException(Messages.getString("NewRepos_UNABLE_RETRIEVE_REPOS_ID"));

            return result;
        }

        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public String getEClassName(EClass eclass) throws Exception
    {
        try
        {
            return eclass.getName();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public String getEStructuralFeatureName(EStructuralFeature efeat) throws Exception
    {
        try
        {
            return efeat.getName();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public Iterator getIterator(List list) throws Exception
    {
        try
        {
            return list.iterator();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public boolean hasNext(Iterator iter) throws Exception
    {
        try
        {
            return iter.hasNext();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public boolean isEmpty(EList elist) throws Exception
    {
        try
        {
            return elist.isEmpty();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * save an object to the repository. It Should ONLY be called inside of a transaction.
     */
    public void saveEObjectCR(EObject eobj) throws DSException, DuplicateNameException, DSSessionLockException, Exception
    {
        try
        {
            m_dsRepository.saveEObjectCR(eobj);
        }
        catch (DSUniqueConstraintViolationException dupEx)
        {
            ThrowDuplicateNameException(dupEx, eobj);
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    /**
     * Begin a transaction.
     * 
     * @return the result of the repository's beginTransaction
     */
    public boolean beginTransaction() throws DSException, Exception
    {
        try
        {
            return m_dsRepository.beginTransaction();
        }
        catch (DSException e)
        {
            // Only DSException failures are recorded in lastError.
            lastError = e.getMessage();
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }

    }

    public boolean beginTransactionForBulkLoad() throws DSException, Exception
    {
        try
        {
            return m_dsRepository.beginTransactionForBulkLoad();
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }

    }

    public void commitTransaction() throws DSException, DSSessionLockException, Exception
    {
        try
        {
            m_dsRepository.commitTransaction();
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        finally
        {
            if (m_EObjectSavingCache != null)
                m_EObjectSavingCache.clear();
        }

    }

    public void abortTransaction() throws UnableToAbortTransactionException, Exception
    {
        try
        {
            m_dsRepository.abortTransaction();
        }
        catch (DSException e)
        {

            dsEventLogger.error(e.getMessage(), e);
            // A failed abort is reported as UnableToAbortTransactionException, with the mapped
            // exception as its cause.
            throw new UnableToAbortTransactionException(Messages.getString("NewRepos_UNABLE_ABORT_TRANS_IN_SERVICE"), mapDstageException(e));

        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    public boolean isInTransaction() throws DSException, Exception
    {
        try
        {
            return sandboxClient.isInTransaction();
        }
        catch (ServiceException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            // A ServiceException is wrapped in a DSException that keeps it as the cause.
            throw new DSException(Messages.getString("NewRepos_UNABLE_DETERMINE_IF_IN_TRANS"), e);
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }



/**
  	 * Renames an item in the repository
  	 * @param ridItem the rid of the Item which is being renamed
  	 * @param ridObject the rid of the EObject which is being renamed
  	 * @param newName the new name
  	 * @param update whether references to a renamed table definition are updated to the new name
  	 * @return the rid of the renamed EObject
  	 */
  	public String renameEObjectByItem(String ridItem, String ridObject, String newName, boolean update) 
  		throws DSObjectNotFoundException, DSException, DSSessionLockException, Exception {
  		DSItem item = null;
  		EObject eobj = null;
  	    // The escaped name is used for the identifier, the item name and every rewritten table
  	    // definition reference, so all three stay the same.
  	    String newNameEscaped = escapeStuff(newName);
  		
  		try {
  			// Only a MetaTable needs its contained objects loaded, because disconnectAll walks
  			// them. Other items are handled at the root alone.
  			item = (DSItem) getLockerDelegate().loadByRid(ridItem, ProxyStrategies.ROOT_ONLY, null, false);
  			// Check for IMetaTable Item and get eobj
  			if(item.getClassName().equals(EditServPackage.eINSTANCE.getMetaTable().getName())) {
  				eobj = getLockerDelegate().loadByRid(ridObject, ProxyStrategies.CONTAINMENT_ONLY, null, false);
  			}
  			else {
  				eobj = getLockerDelegate().loadByRid(ridObject, ProxyStrategies.ROOT_ONLY, null, false);
  			}
  		}
  		catch(DSSessionLockException e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  			throw e;
  		}
  		catch(DSObjectNotFoundException e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  			throw e;
  		}
  		catch(DSException e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  			throw e;
  		}
  		catch(Exception e) {
  			dsEventLogger.error(e.getMessage(), e);
  			throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_RENAME"), new Object[] { ridItem,newName }), e); //$NON-NLS-1$
  		}
  		
  		try {
  			if(item.getClassName().equals(EditServPackage.eINSTANCE.getMetaTable().getName())) {
  				eobj = disconnectAll(eobj,update,newNameEscaped);
  	  		}
  			else {
  				// With an empty contents list every annotated reference counts as outside. Each
  				// single reference and each non-empty list is unset, and no table definition names
  				// are rewritten.
  				eobj = disconnectOne(eobj, new ArrayList(), false, ""); //$NON-NLS-1$
  			}
  		}
  		catch(DSSessionLockException e) {
  			String msg = null;
  			
  			// a lock held by this session gets its own message
  			String mySessionID = null;		// retrieve the session ID
  			// Any failure leaves mySessionID null, which selects the locked-by-other message.
  			try {
  				mySessionID = new AuthenticationService().getCurrentSession().getSessionId().getId();
  			}
  			catch(Exception sessionEx) {
  			}

  			if ((mySessionID != null) && (e.getSessionID().equals(mySessionID)))
  	  			msg = MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_RENAME_LOCKED_BY_ME"), new Object[] { e.getLockName() }); //$NON-NLS-1$
  			else
  				msg = MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_RENAME_LOCKED_BY_OTHER"), new Object[] { e.getLockedByUserName(), e.getLockName(), e.getSessionID() }); //$NON-NLS-1$
	  		DSException e1 = new DSException(msg, e);
	  		dsEventLogger.error(e1.getLocalizedMessage(), e1);
	  		throw e1;
  		}
  		catch(DSObjectNotFoundException e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  			throw e;
  		}
  		catch(DSException e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  			throw e;
  		}
  		catch(Exception e) {
  			dsEventLogger.error(e.getMessage(), e);
  			throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_RENAME"), new Object[] { ridItem,newName }), e); //$NON-NLS-1$
  		}
  		
  		// The identifier must change only after the disconnect step above. With update set,
  		// disconnectOne reads the old name from the identifier, and it would otherwise find the
  		// new one.
  		try {
  			EObjectIdentifier.setIdentifier(eobj, newNameEscaped);
  			item.setName(newNameEscaped);
  			sandboxClient.getChangeSet();
  			sandboxClient.save();
  		}
  		catch(SessionLockException e) {
	  		// A lock hit during save always gets the locked-by-other message, with the holder's
	  		// user, lock name and session.
	  		DSSessionLockException dsLockException = DSSessionLockHelper.createDSSessionLockException(e, m_dsRepository);
	  		String msg = MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_RENAME_LOCKED_BY_OTHER"), new Object[] { dsLockException.getLockedByUserName(), dsLockException.getLockName(), dsLockException.getSessionID() }); //$NON-NLS-1$
	  		DSException e1 = new DSException(msg, dsLockException);
	  	    dsEventLogger.error(e1.getLocalizedMessage(), e1);
	  	    throw e1;
		}
  		catch(DatabaseDeadlockException e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  			// need to get rid of cached EObject
  			flushCacheNoException();
  	  		throw new DeadlockException(Messages.getString("NewRepos_DATABASE_DEADLOCK_EXCEPTION"), e); //$NON-NLS-1$
  		}
  		catch(ServiceException e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  			throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_RENAME"), new Object[] { ridItem,newName }), e); //$NON-NLS-1$
  		}
  		catch(InvalidUsageException e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  			throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_RENAME"), new Object[] { ridItem,newName }), e); //$NON-NLS-1$
  		}
  		catch(DataAccessException e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  	  		throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_RENAME"), new Object[] { ridItem,newName }), e); //$NON-NLS-1$
  		}
  		catch(Exception e) {
  			dsEventLogger.error(e.getMessage(), e);
  			throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_RENAME"), new Object[] { ridItem,newName }), e); //$NON-NLS-1$
  		}
  		
  		// The rid does not change with the name, so the one passed in is returned.
  		return ridObject;
  	}
  	
  	/**
  	 * Disconnects, or with update set redirects to the new name, the outside references of an EObject
  	 * 	and all of its contained EObjects.  With update set, the referencing objects are locked first;
  	 * 	an object already locked elsewhere makes the operation throw a DSSessionLockException.
  	 * @param eobj the root EObject which is being renamed
  	 * @return the root EObject
  	 */
  	private EObject disconnectAll(EObject eobj,boolean update,String newName)
  	throws DSSessionLockException, Exception {
  		//get all the contained EObjects
  		EList locked = new BasicEList();
  		EList lockedRoot = new BasicEList();
  		List contents = new ArrayList();
  		// The root counts as content, so references to it are never treated as outside.
  		contents.add(eobj);
  		for(TreeIterator titer = eobj.eAllContents();titer.hasNext();) {
  			EObject nextContent = (EObject)titer.next();
  			contents.add(nextContent);
  			// Locks are taken only with update set. Without it the references are just unset, and
  			// nothing else is locked.
  			if(update) {
  				EList toLock = getReferenceList(nextContent,contents);
  				for(Iterator toLockIter = toLock.iterator();toLockIter.hasNext();) {
  					EObject lockObject = (EObject)toLockIter.next();
  					try {
  						ILockInfo lockInfo = sandboxClient.getLockInfo(lockObject);
  	  					// A lock not yet held is taken and its rid remembered. A held lock whose
  	  					// rid is in lockedRoot was taken by this loop through another object, so
  	  					// the object is locked again. Any other held lock aborts the rename.
  	  					if(!lockInfo.isLocked()) {
  	  						lockEObject(lockObject);
  	  						lockedRoot.add(lockInfo.getRid());
  	  	  				}
  	  					else if(!lockedRoot.contains(lockInfo.getRid()))
  	  						throw DSSessionLockHelper.createDSSessionLockException(lockInfo, m_dsRepository);
  	  					else
  	  						lockEObject(lockObject);
  					}
  					catch(DSSessionLockException e) {
  						//Release all the locks
	  					Iterator lockedIterator = locked.iterator();
	  		  			// Every lock this call took is released before rethrowing. Unlock failures
	  		  			// are ignored so the original exception still propagates. The object whose
	  		  			// lock failed was never added to locked.
	  		  			while(lockedIterator.hasNext()) {
	  		  				try {
	  		  					unlockEObject((EObject)lockedIterator.next());
	  		  				}
	  		  				catch(Exception e1) {}
	  		  			}
	  			  			
  	  					throw e;
  					}
  					catch(Exception e) {
  						Iterator lockedIterator = locked.iterator();
	  		  			while(lockedIterator.hasNext()) {
	  		  				try {
	  		  					unlockEObject((EObject)lockedIterator.next());
	  		  				}
	  		  				catch(Exception e1) {}
	  		  			}

  	  					throw e;
  					}
  					
  					// Only objects whose lock succeeded are tracked for release.
  					locked.add(lockObject);
  				}
  			}
  		}
  		  		
  		try {
  			//get rid of each reference
  			for(TreeIterator titer = eobj.eAllContents();titer.hasNext();) {
  				EObject nextContent2 = (EObject)titer.next();
  				// This pass runs with the full contents list, so references between objects inside the
  				// renamed tree stay untouched.
  				disconnectOne(nextContent2,contents,update,newName);
  			}
  		}
  		finally {
  			//Unlock all the locks, also when a reference could not be changed
  			Iterator lockedIterator = locked.iterator();
  			while(lockedIterator.hasNext()) {
  				unlockEObject((EObject)lockedIterator.next());
  			}
  		}
  			
  		// The root is handled last and is the return value.
  		return disconnectOne(eobj,contents,update,newName);
  	}
  	private EList getReferenceList(EObject eobj,List contents) {
  		EList returnList = new BasicEList();
  		
  		final String dsUsedByAnnotation = "DataStage:dsUsedBy:true";
  		// The string splits into annotation source "DataStage", detail key "dsUsedBy" and expected
  		// value "true".
  		String[] annPart = dsUsedByAnnotation.split(":");
  		
  		EClass ec = eobj.eClass();
  		Iterator refIter = ec.getEAllReferences().iterator();
  		while(refIter.hasNext()) {
  			EReference er = (EReference)refIter.next();
  			//skip container and containment references
  			if(!er.isContainer() && !er.isContainment()) {
  				//look for the annotation in the reference
  				EAnnotation annotation = er.getEAnnotation(annPart[0]);
  				// String.valueOf turns a missing detail into "null", so a reference without the
  				// key never matches.
  				if(annotation != null && String.valueOf(annotation.getDetails().get(annPart[1])).equals(annPart[2])) {
  					//collect the referenced objects that lie outside the contents
  					if(er.isMany()) {
  						EList refList = (EList)eobj.eGet(er);
  						// One element outside the contents is enough to take the whole list,
  						// including entries that lie inside.
  						if(!contents.containsAll(refList)) {
  							returnList.addAll(refList);
  						}
  					}
  					else {
  						EObject refEObj = (EObject)eobj.eGet(er);
  						if(!contents.contains(refEObj)) {
  							returnList.add(refEObj);
  						}
  					}
  				}
  			}
  		}
  		return returnList;
  	}
  	
  	/**
  	 * Unsets the references of an EObject that point outside the given contents or, with update set,
  	 * 	changes the table definition name in the referenced objects from the old name to the new one.
  	 * @param eobj the EObject which is being renamed
  	 * @return the EObject
  	 */
  	private EObject disconnectOne(EObject eobj,List contents,boolean update,String newName) {
  		final String dsUsedByAnnotation = "DataStage:dsUsedBy:true";
  		String[] annPart = dsUsedByAnnotation.split(":");
  		
  		EClass ec = eobj.eClass();
  		String oldName = "";
  		// oldName is the identifier at call time, and changeTableDefRef matches referenced names
  		// against it. Callers must therefore disconnect before renaming.
  		if(update)
  			oldName = EObjectIdentifier.getIdentifier(eobj);
  		Iterator refIter = ec.getEAllReferences().iterator();
  		while(refIter.hasNext()) {
  			EReference er = (EReference)refIter.next();
  			//skip container and containment references
  			if(!er.isContainer() && !er.isContainment()) {
  				//look for the annotation in the reference
  				EAnnotation annotation = er.getEAnnotation(annPart[0]);
  				if(annotation != null && String.valueOf(annotation.getDetails().get(annPart[1])).equals(annPart[2])) {
  					//only references that reach outside the contents are changed
  					if(er.isMany()) {
  						EList refList = (EList)eobj.eGet(er);
  						// The whole reference is unset, or every entry updated, even when only
  						// some entries lie outside the contents.
  						if(!contents.containsAll(refList)) {
  							if(update) {
  								for(Iterator refEObjectIter = refList.iterator();refEObjectIter.hasNext();) {
  									EObject refEObject = (EObject)refEObjectIter.next();
  									changeTableDefRef(refEObject,newName,oldName);
  								}
  							}
  							else {
  							  if (dsEventLogger.isDebugEnabled())
  								  dsEventLogger.debug("Disconnected " + refList.size() + " references: " + er.getName() + ", " + EObjectIdentifier.getTraceInfo(eobj)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
  								eobj.eUnset(er);
  							}
  						}
  					}
  					else {
  						EObject refEObj = (EObject)eobj.eGet(er);
  						if(!contents.contains(refEObj)) {
  							if(update) {
  								changeTableDefRef(refEObj,newName,oldName);
  							}
  							else {
    						  if (dsEventLogger.isDebugEnabled())
    							  dsEventLogger.debug("Disconnected reference: " + er.getName() + ", " + EObjectIdentifier.getTraceInfo(eobj)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  								eobj.eUnset(er);
  							}
  						}
  					}
  				}
  			}
  		}
  		return eobj;
  	}
  	
  	private void getUpdatedSTMetaProperties(List mpOrigList,List mpUpdateList,String newName,String oldName) {
  		// the fourth comma-separated field of each value holds the table definition name
  		for(Iterator it = mpOrigList.iterator();it.hasNext();) {
  			MetaProperty mp = (MetaProperty)it.next();
  			// The limit -1 keeps trailing empty fields, so the rejoined value has as many fields
  			// as before. For example, "a,b,c,OLD,," with oldName OLD and newName NEW becomes
  			// "a,b,c,NEW,,". A value with fewer than four fields throws
  			// ArrayIndexOutOfBoundsException.
  			String[] oldValues = mp.getValue().split(",",-1);
  			String newValues = "";
  			if(oldValues[3].equals(oldName)) {
  				oldValues[3] = newName;
  				for(int n=0;n<oldValues.length;n++)
  					newValues = newValues  + (n==0?"":",") + oldValues[n]; 
  				mp.setValue(newValues);
  				// The property is changed in place. Only changed properties go into mpUpdateList,
  				// which is written back to the meta bag in one call.
  				mpUpdateList.add(mp);
  			}
  		}
  	}
  	
  	/**
  	 * Updates all references to oldName to newName in LinkDef.TableDef,TableDefinitions.ReferencedTable,Tables.Table and DSStageType.
  	 * @param theEObject the EObject holding the reference
  	 * @param newName the new name
  	 * @param oldName the old name
  	 */
  	private void changeTableDefRef(EObject theEObject, String newName, String oldName) {
  		// The first feature found among TableDef, ReferencedTable and Table is the one set. Stage
  		// types use none of them.
  		EAttribute tableDefAttribute = (EAttribute)theEObject.eClass().getEStructuralFeature("TableDef");
  		if (tableDefAttribute == null)
  			tableDefAttribute = (EAttribute)theEObject.eClass().getEStructuralFeature("ReferencedTable");
  		if (tableDefAttribute == null)
  			tableDefAttribute = (EAttribute)theEObject.eClass().getEStructuralFeature("Table");
  		if (theEObject instanceof DSStageType) {
  			DSStageType st = (DSStageType)theEObject;
  			MetaBagHandler mbh = new MetaBagHandler(st.getHas_DSMetaBag());
  			List mpUpdateList = new ArrayList();
  			String stType = MappingHandler.safelyGet(mbh.getValue("CUSTOMPX", "Type"));
  			// Type "1" keeps its properties under BuildIn and BuildOut, and type "2" under
  			// WrappedIn and WrappedOut. Other types only get TableDefNames rewritten.
  			if (stType.equals("1")) {
  				getUpdatedSTMetaProperties(mbh.getMatchingSequentialProperties("CUSTOMPXBUILD", "BuildIn"),mpUpdateList,newName,oldName);
  				getUpdatedSTMetaProperties(mbh.getMatchingSequentialProperties("CUSTOMPXBUILD", "BuildOut"),mpUpdateList,newName,oldName);
  			} else if (stType.equals("2")) {
  				getUpdatedSTMetaProperties(mbh.getMatchingSequentialProperties("CUSTOMPXWRAPPED", "WrappedIn"),mpUpdateList,newName,oldName);
  				getUpdatedSTMetaProperties(mbh.getMatchingSequentialProperties("CUSTOMPXWRAPPED", "WrappedOut"),mpUpdateList,newName,oldName);
  			}
		    try { mbh.add(mpUpdateList); } catch (IllegalAccessException e) {}
  			// Only whole names are replaced, so a name that merely contains oldName is kept.
  			st.setTableDefNames(st.getTableDefNames().replaceAll("(?<!\\w)" + Pattern.quote(oldName) + "(?!\\w)", Matcher.quoteReplacement(newName)));
  		}
  		else {
	  		theEObject.eSet(tableDefAttribute, newName);
  		}
  	}

	/* (non-Javadoc)
	 * @see com.melreza.dstage.proxies.NewReposInt#renameFolderByRID(java.lang.String, java.lang.String)
	 */
	@SuppressWarnings("rawtypes")
	public void renameFolderByRID(String rid, String newName) throws DSObjectNotFoundException, DSException, DuplicateNameException, MappingException, DSSessionLockException, Exception {
  		// Transient state is cleared first so the folder is not loaded from state left by earlier
  		// calls.
  		flushCache(); //wipe transient stuff
  		try {
  			DSFolder folder = (DSFolder) getLockerDelegate().loadByRid(rid, ProxyStrategies.ROOT_ONLY, null, false);
  			EObjectIdentifier.setIdentifier(folder, newName);
  			putEObjectCR(folder);
  		}
  		catch(DSObjectNotFoundException e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  			throw e;
  		}
  		catch(DuplicateNameException e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  			throw e;
  		}
  		catch(MappingException e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  			throw e;
  		}
  		catch(DSException e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  			throw e;
  		}
  		catch(Exception e) {
  			dsEventLogger.error(e.getLocalizedMessage(), e);
  			throw e;
  		}
	}

	/* (non-Javadoc)
	 * @see com.melreza.dstage.proxies.NewReposInt#copyEObjectCR(org.eclipse.emf.ecore.EObject, java.lang.String)
	 */
	@SuppressWarnings("rawtypes")
	public EObject copyEObjectCR(EObject eobj, String newName) throws DuplicateNameException, UnableToAbortTransactionException, DSObjectNotFoundException, MappingException, DSException, DSSessionLockException, Exception{
		return copyEObjectCR2(eobj, newName);
	}
	
	@SuppressWarnings("unchecked")
	private EObject copyEObjectCR2(EObject eobj, String newName) throws DuplicateNameException, UnableToAbortTransactionException, DSObjectNotFoundException, MappingException, DSException, DSSessionLockException, Exception{
		try {
			XMetaCopier copier=new XMetaCopier();
			EObject copy = copier.copy(eobj);
			
			// A copy that is not a ProjectObject must be a MainObject, or the cast throws
			// ClassCastException. Copies are never left read-only or marked as system objects.
			if(copy instanceof ProjectObject) {
				EObjectIdentifier.setIdentifier(copy, escapeStuff(newName));
				((ProjectObject)copy).setReadOnly(Boolean.FALSE);
			}
			else {
				EObjectIdentifier.setIdentifier(copy, escapeStuff(newName));
				((MainObject)copy).setIsSystem(Boolean.FALSE);
			}
			
			return putEObjectCR(copy);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see com.melreza.dstage.proxies.NewReposInt#getIdentifier(org.eclipse.emf.ecore.EObject)
	 */
	public String getIdentifier(EObject eobj) throws Exception {
		try {
			return EObjectIdentifier.getIdentifier(eobj, true, true);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see com.melreza.dstage.proxies.NewReposInt#putEObjectCR(org.eclipse.emf.ecore.EObject)
	 */
	@SuppressWarnings("rawtypes")
	public EObject putEObjectCR(EObject eobj) throws DuplicateNameException, UnableToAbortTransactionException, DSObjectNotFoundException, MappingException, DSException, DSSessionLockException, Exception {
	    // During a batch update the typed cache is kept. It is cleared only for puts made outside
	    // a batch.
		return putEObjectCR2(eobj, !m_referencer.batchUpdateStarted());
	}
	
	@SuppressWarnings("rawtypes")
	public EObject putEObjectCR2(EObject eobj, boolean clearTypedCache) throws DuplicateNameException, UnableToAbortTransactionException, DSObjectNotFoundException, MappingException, DSException, DSSessionLockException, Exception {
        // mapping is required only for objects that are not persistent models
        boolean requireMapping = !isPersistentModel(eobj);

		// Persistent models are stored without mapping.
		return putEObjectCR2(eobj, clearTypedCache, requireMapping);
	}
	
	private EObject putEObjectCR2(EObject eobj, boolean clearTypedCache, boolean requireMapping) throws DuplicateNameException, DSException, UnableToAbortTransactionException, DSObjectNotFoundException, MappingException, DSSessionLockException, Exception {
		try {
			return m_dsRepository.putEObjectCR(eobj,clearTypedCache,requireMapping);
		}
		catch(DSUniqueConstraintViolationException dupEx) {
			// The null is returned only if ThrowDuplicateNameException returns instead of
			// throwing.
			ThrowDuplicateNameException(dupEx, null);
			return null;	// return to be compliant		
		}
		catch(UnableToAbortTransactionException e) {
			dsEventLogger.error(e.getMessage(), e);
			throw e;
		}
		catch(MappingException e) {
			dsEventLogger.error(e.getMessage(), e);
			throw e;
		}
		catch(DSObjectNotFoundException e) {
			dsEventLogger.error(e.getMessage(), e);
			throw e;
		}
		catch(DSException e) {
			dsEventLogger.error(e.getMessage(), e);
			throw e;
		}
		catch(Exception e) {
			dsEventLogger.error(e.getLocalizedMessage(), e);
			throw e;
		}
	}
	
	/**
	 * If there is a transaction in progress in the sandbox, abort it
	 * @return <code>true</code> if no transaction is left in progress, <code>false</code> if aborting failed
	 */
	private boolean abortExistingPrivateTransaction() throws Exception {
		try {
			boolean result = false;
			try {
				// Having no open transaction also counts as success. InvalidStateException and
				// ServiceException are logged and yield false, and anything else propagates.
				if (sandboxClient.isInTransaction())
					sandboxClient.abortTransaction();
				result = true;
			}
			catch (InvalidStateException e) {
				dsEventLogger.error(e.getMessage(), e);
			}
			catch (ServiceException e) {
				dsEventLogger.error(e.getMessage(), e);
			}
		
			return result;
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e);
			throw e;
		}
	}


	/* (non-Javadoc)
	 * @see com.melreza.dstage.proxies.NewReposInt#saveTxEObjectCR(java.util.Collection)
	 */
	@SuppressWarnings("rawtypes")
	public void saveTxEObjectCR(Collection coln) throws DuplicateNameException, DSException, DSSessionLockException, Exception {
		try {
	    	m_dsRepository.saveTxEObjectCR(coln);
		}
	    catch (DSUniqueConstraintViolationException e) {
	    	// Unique-constraint violations go to ThrowDuplicateNameException instead of being
	    	// logged here.
	    	ThrowDuplicateNameException(e, null);
	    }
		catch (DSException e) {
			dsEventLogger.error(e.getMessage(), e);
			throw e;
		}
		catch(Exception e) {
			dsEventLogger.error(e.getLocalizedMessage(), e);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see com.melreza.dstage.proxies.NewReposInt#saveEObjectCR(java.util.Collection)
	 */
	@SuppressWarnings("rawtypes")
	public void saveEObjectCR(Collection coln) throws DuplicateNameException, DSException, DSSessionLockException, Exception {
		try {
	    	m_dsRepository.saveEObjectCR(coln);
		}
	    catch (DSUniqueConstraintViolationException e) {
	    	// Unique-constraint violations go to ThrowDuplicateNameException instead of being
	    	// logged here.
	    	ThrowDuplicateNameException(e, null);
	    }
		catch (DSException e) {
			dsEventLogger.error(e.getMessage(), e);
			throw e;
		}
		catch(Exception e) {
			dsEventLogger.error(e.getLocalizedMessage(), e);
			throw e;
		}
	}

    


    public void deleteByRID(String rid)
        throws DSException, DSSessionLockException, DSInUseException
    {
            try {
                sandboxClient.deleteByRid(rid, getPersistentEPackage().getNsURI());
                
        } catch (SessionLockException e) {
        	// Another session's lock is reported as a DSException. The DSSessionLockException is
        	// kept as its cause and supplies the locker's user name, the lock name and the session
        	// ID for the message.
        	DSSessionLockException dsLockException = DSSessionLockHelper.createDSSessionLockException(e, m_dsRepository);
    		String msg = MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE_LOCKED_BY_OTHER"), dsLockException.getLockedByUserName(), dsLockException.getLockName(), dsLockException.getSessionID());
    		DSException e1 = new DSException(msg, dsLockException);
    		dsEventLogger.error(e1.getLocalizedMessage(), e1);
    		throw e1;
        }
        catch (DatabaseDeadlockException e) {
        	// This deadlock handler and the session lock handler above come before the broader
        	// catches, so these two failures get their own handling. A deadlock is the only case
        	// that flushes the cache.
        	dsEventLogger.error(e.getMessage(), e);
        	
        	//flush the cache. Don't care if it fails.
        	flushCacheNoException();
        	
        	throw new DeadlockException(Messages.getString("NewRepos_DATABASE_DEADLOCK_EXCEPTION"), e);
        }
        catch (ServiceException e) {
        	dsEventLogger.error(e.getMessage(), e);
        	throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), rid), e);
        }
        catch (InvalidUsageException e) {
        	dsEventLogger.error(e.getMessage(), e);
        	throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), rid), e);
        }
        catch (DataAccessException e) {
        	dsEventLogger.error(e.getMessage(), e);
        	throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), rid), e);
        }
        catch (Exception e) {
        	dsEventLogger.error(e.getMessage(), e);
        	throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), rid), e);
        }
    }


    public void deleteObjectByRID(String objectRid, String itemRid, String parentRid)
        throws DSSessionLockException, DSObjectNotFoundException, DSException, ObjectIDMatchException, ObjectPathMatchException, DSInUseException
    {
        // Only a found Item goes on to removeFromFolder. If no Item is returned, the object is
        // just deleted by RID and no folder is changed.
        Item obj = (Item) getEObjectCRLock("Item", itemRid, false); 
        if (obj != null) {
            // Only objects whose Item class name equals the EditServ Type class name go through
            // the sandbox. They are loaded root-only and disconnected, then marked for delete and
            // saved here. All other objects go through deleteByRID.
            if (obj.getClassName().equals(EditServPackage.eINSTANCE.getType().getName()))
            {
                EObject eobj = getLockerDelegate().loadByRid(objectRid, ProxyStrategies.ROOT_ONLY, null, false);
                eobj = disconnectOne(eobj, new ArrayList(), false, "");
                try {
                     sandboxClient.markForDelete(eobj);
                     // save() follows markForDelete in the same try, so a failure in either step
                     // is reported against objectRid.
                     sandboxClient.save();
                } catch (SessionLockException e) {
                        DSSessionLockException dsLockException = DSSessionLockHelper.createDSSessionLockException(e, m_dsRepository);
                        String msg = MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE_LOCKED_BY_OTHER"), dsLockException.getLockedByUserName(), dsLockException.getLockName(), dsLockException.getSessionID());
                        DSException e1 = new DSException(msg, dsLockException);
                        dsEventLogger.error(e1.getLocalizedMessage(), e1);
                        throw e1;
                } catch (ServiceException e) {
                        dsEventLogger.error(e.getMessage(), e);
                    throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), objectRid), e);
                } catch (InvalidUsageException e) {
                        dsEventLogger.error(e.getMessage(), e);
                        throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), objectRid), e);
                } catch (DataAccessException e) {
                        dsEventLogger.error(e.getMessage(), e);
                        throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), objectRid), e);
                }
            } else {
                deleteByRID(objectRid);
            }
            removeFromFolder(obj, parentRid);
        } else {
            deleteByRID(objectRid);
        }
    }


    public void deleteEObjectCR(EObject eobj)
        throws MappingException, DSException, DSObjectNotFoundException, DSSessionLockException, DSInUseException, Exception
    {
        // lastError is cleared before the delete. Every handler below logs and rethrows the
        // original exception unchanged, so callers still see its exact type.
        lastError = null;
        
        try
        {
        	m_dsRepository.deleteEObjectCR(eobj);
        }
        catch (MappingException e)
        {
        	dsEventLogger.error(e.getMessage(), e);
        	throw e;
        }
        catch (DSObjectNotFoundException e)
        {
        	dsEventLogger.error(e.getMessage(), e);
        	throw e;
        }
        catch (DSException e)
        {
        	dsEventLogger.error(e.getMessage(), e);
        	throw e;
        }
        catch (Exception e) {
        	dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }


    /**
     * Returns the collection of EClassifiers defined in the transient ecore
     * package cached with this NewRepos object. This collection of EClassifiers
     * is useful, for example, when using getEClassByName() or
     * create(EClass).
     * @return EList of all EClassifiers defined in the transient ecore package
     * @throws Exception
     */
    public EList getEClassifiers()
        throws Exception
    {
        try {
            return transientEPackage.getEClassifiers();
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Creates and returns a memory-resident EObject that is an instance of the
     * specified EClass, but does not save the object to the repository or make
     * any changes to the repository. Typical use of this method is in
     * conjunction with eSet* methods:
     * <pre><code>
     * EClass eclass_projectArchive = nr.getEClassByName("ProjectArchive");
     * EObject projectArchive = nr.create(eclass_projectArchive);
     * EStructuralFeature feat_archiveName = nr.getEStructuralFeature(eclass_projectArchive, "Name");
     * nr.eSetString(projectArchive, feat_archiveName, "archive1");
     * </code></pre>
     * @param eClass
     * @return a new EObject that is an instance of the specified EClass
     * @throws Exception
     */
    public EObject create(EClass eClass)
        throws Exception
    {
        try {
            return eClass.getEPackage().getEFactoryInstance().create(eClass);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Creates and returns a memory-resident EObject instance of the specified 
     * EClass name. The object is not saved to the repository.
     * @param className EClass name
     * @return EObject that is an instance of the class name identified by
     * the className parameter
     * @throws Exception
     */
    public EObject createByName(String className)
        throws Exception
    {
        try {
            // Classes are looked up in the transient package, not the persistent one, so the new
            // object is never tied to the repository.
            return transientEPackage.getEFactoryInstance().create((EClass) transientEPackage.getEClassifier(className));
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Creates and returns a memory-resident EObject instance of the specified
     * class name in the specified EPackage.
     * @param myEPackage
     * @param className
     * @return
     * @throws Exception
     */
    public EObject createInPackageByName(EPackage myEPackage, String className)
         throws Exception
     {
         try {
             return myEPackage.getEFactoryInstance().create((EClass) myEPackage.getEClassifier(className));
         } catch (Exception e) {
             dsEventLogger.error(e.getMessage(), e);
             throw e;
         }
     }

    /**
     * Returns an EList containing the values of all the structural features
     * (attributes and associations) of the specified object, as Java Objects.
     * Property values can and should be set using the 
     * eSet* method that corresponds to the data type, for example, a String 
     * value is set with eSetString.  
     * @param eobj object whose properties are returned.  
     * @return EList containing an element for each property in the specified EObject
     * @throws Exception
     */
    public EList getProperties(EObject eobj)
        throws Exception
    {
        try {
            // Values are stored by index, so props.get(i) belongs to the i-th entry of
            // getEAllStructuralFeatures. Example: for features Name and Id, props holds Name's
            // value at 0 and Id's at 1. eGet is called with resolve set to true, so proxy
            // references come back resolved.
            EList featList = eobj.eClass().getEAllStructuralFeatures();
            BasicEList props = new BasicEList(featList.size());
            
            for (int i=0; i < featList.size(); i++)
            {
                props.add(i,eobj.eGet((EStructuralFeature) featList.get(i),true));
            }
    
            return props;
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Returns the EClass of eobj.
     * @param eobj
     * @return the EClass of eobj
     * @throws Exception
     */
    public EClass getEClass(EObject eobj)
        throws Exception
    {
        try {
            return eobj.eClass();
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Returns the EClass with the specified name.
     * @param className
     * @return the EClass with the specified name
     * @throws InvalidEclassNameException
     */
    public EClass getEClassByName(String className)
        throws InvalidEclassNameException
    {
        try {
            // An unknown name makes getEClassifier return null, which this method returns as is.
            // Only a classifier that is not an EClass, such as a data type, fails the cast and
            // raises InvalidEclassNameException.
            return (EClass) transientEPackage.getEClassifier(className);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw new InvalidEclassNameException();
        }
    }


    /**
     * Returns the persistent EPackage containing the DataStage persistent 
     * classes, or DataStageXPackage if none has been set.
     * @return the EPackage containing the DataStage persistent classes
     * @throws Exception
     */
    public EPackage getPersistentEPackage() 
        throws Exception
    {
        try {
	    EPackage epackage = null;

	    // When no persistent package is set, DataStageXPackage.eINSTANCE is returned on every
	    // call. The field itself stays null.
	    if (persistentEPackage == null)
	    {
		epackage = DataStageXPackage.eINSTANCE;
	    }
	    else 
	    {
		epackage = persistentEPackage;
	    }
	    return epackage;
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Returns the transient EPackage from which memory-resident EObjects can be
     * constructed.
     * @return the transient EPackage
     * @throws Exception
     */
    public EPackage getTransientEPackage()
        throws Exception
    {
        try {
            return transientEPackage;
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Returns the EStructuralFeature with the specified property name
     * from the specified EClass.
     * @param eclass
     * @param featureName property name
     * @return the EStructuralFeature with the specified name from the specified EClass
     * @throws Exception
     */
    public EStructuralFeature getEStructuralFeature(EClass eclass,String featureName)
        throws Exception
    {
        try {
            return eclass.getEStructuralFeature(featureName);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Returns an EList containing all the EStructuralFeatures of the specified 
     * EClass.
     * @param eclass
     * @return an EList containing all the EStructuralFeatures of the specified 
     * EClass
     * @throws Exception
     */
    public EList getEAllStructuralFeatures(EClass eclass)
        throws Exception
    {
        try {
            return eclass.getEAllStructuralFeatures();
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Returns a PropTableInt built from the specified object and
     * property definition string.
     *
     * @param eobj          the specified EObject.
     * @param eClass        the specified EClass.
     * @param propDefString - string which contains a series of property 
     *                        name-type pairs delimited by vertical bars
     *                        "|".
     * @return a PropTableInt for the specified object
     * @throws InvalidEStructuralFeatureException
     * @throws Exception
     */
    public PropTableInt eGetEProperties(EObject eobj, EClass eClass, String propDefString)
        throws InvalidEStructuralFeatureException, Exception
    {
        try {
            return new PropTable(this, eobj, propDefString);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Returns the specified EObject from the specified eobj StructuralFeature feat.
     * @param eobj
     * @param feat
     * @return the specified EObject from the specified eobj StructuralFeature feat
     * @throws InvalidEStructuralFeatureException
     */
    public EObject eGetEObject(EObject eobj, EStructuralFeature feat)
        throws InvalidEStructuralFeatureException
    {
        try {
            return m_featureAccessor.eGetEObject(eobj, feat);
        } catch (Exception e) {
            // Of the getters, only this one records the failure in lastError. The thrown exception
            // carries a fixed message and no cause, so the original error is found only in the
            // log.
            lastError = e.getMessage();
            dsEventLogger.error(lastError, e);
            throw new InvalidEStructuralFeatureException(Messages.getString("NewRepos_UNEXPECTED_VALUE_TYPE_FOUND_EOBJECT"));
        }
    }


    /**
     * Returns a EList from the specified eobj StructuralFeature feat.
     * @param eobj
     * @param feat
     * @return an EList from the specified eobj StructuralFeature feat
     * @throws InvalidEStructuralFeatureException
     */
    public EList eGetEList(EObject eobj, EStructuralFeature feat)
        throws InvalidEStructuralFeatureException
    {
        try {
            return m_featureAccessor.eGetEList(eobj, feat);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw new InvalidEStructuralFeatureException(Messages.getString("NewRepos_UNEXPECTED_VALUE_TYPE_FOUND_ELIST"));
        }
    }


    /**
     * Returns a String from the specified structural feature of the
     * specified EObject.
     * @param eobj EObject of any type
     * @param feat structural feature of the specified EObject
     * @return string
     * @throws InvalidEStructuralFeatureException
     */
    public String eGetString(EObject eobj, EStructuralFeature feat)
        throws InvalidEStructuralFeatureException
    {
        String result = null;
        
        try {
            result = m_featureAccessor.eGetString(eobj, feat);
            // A null value is returned, not thrown. lastError is set to a marker only in that case
            // and otherwise keeps its earlier value.
            if (result == null) {
                lastError = "eGetString - found null";
            }
            return result;
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw new InvalidEStructuralFeatureException(Messages.getString("NewRepos_UNEXPECTED_VALUE_TYPE_FOUND_STRING"));
        }
    }


    /**
     * Returns a boolean value from specified structural feature from the
     * EObject passed in.
     * @param eobj
     * @param feat
     * @return boolean
     * @throws InvalidEStructuralFeatureException
     */
    public boolean eGetBoolean(EObject eobj, EStructuralFeature feat)
        throws InvalidEStructuralFeatureException
    {
        try {
            return m_featureAccessor.eGetBoolean(eobj, feat);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw new InvalidEStructuralFeatureException(Messages.getString("NewRepos_UNEXPECTED_VALUE_TYPE_FOUND_BOOLEAN"));
        }
    }


    /**
     * Returns a Long value from the specified structural feature of the
     * specified EObject.
     * @param eobj
     * @param feat
     * @return Long
     * @throws InvalidEStructuralFeatureException
     */
    public Long eGetLong(EObject eobj, EStructuralFeature feat)
        throws InvalidEStructuralFeatureException
    {
        try {
            return m_featureAccessor.eGetLong(eobj, feat);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw new InvalidEStructuralFeatureException(Messages.getString("NewRepos_UNEXPECTED_VALUE_TYPE_FOUND_LONG"));
        }
    }


    /**
     * Returns an int value from the specified structural feature of the
     * specified EObject.
     * @param eobj
     * @param feat
     * @return int
     * @throws InvalidEStructuralFeatureException
     */
    public int eGetInt(EObject eobj, EStructuralFeature feat) 
        throws InvalidEStructuralFeatureException
    {
        try {
            return m_featureAccessor.eGetInt(eobj, feat);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw new InvalidEStructuralFeatureException(Messages.getString("NewRepos_UNEXPECTED_VALUE_TYPE_FOUND_INT"));
        }
    }


    /**
     * Sets default values on the named structural features of the specified EObject.
     * propNamesAndTypes holds name-type pairs delimited by "|"; type "1" sets an
     * empty String, "2" sets the int 0 and "3" sets the boolean false. Names with
     * no matching structural feature are logged and skipped.
     * @param eobj
     * @param eClass
     * @param propNamesAndTypes
     * @throws Exception
     */
    public void eSetEProperties(EObject eobj, EClass eClass, String propNamesAndTypes)
        throws Exception
    {
        try {	
            StringTokenizer keys = new StringTokenizer( propNamesAndTypes, "|", false );
    
            while (keys.hasMoreElements()) {
                String name = (String) keys.nextElement();
                // Tokens are read in name/type pairs, two per pass. StringTokenizer skips empty
                // tokens, so "Name||Id|1" reads "Name" with type "Id" and shifts every pair after
                // it. An odd token count makes this second nextElement throw
                // NoSuchElementException. That is logged and rethrown, and pairs already applied
                // stay set.
                String type = (String) keys.nextElement();
                EStructuralFeature feat = getEStructuralFeature(eClass, name);
                if (feat == null)
                {
                    dsEventLogger.warn("Structural feature not found for " + eClass.getName() + "." + name + " (possible mismatch between EditServ VB & EditServ.mdx) - no value will be set");
                }
                else {
                    // Example: "Name|1|Count|2|Flag|3" sets Name to "", Count to 0 and Flag to
                    // false. A type code other than 1, 2 or 3 leaves the feature untouched and
                    // raises no error.
                    if (type.equals("1")) {
                        eSetString(eobj, feat, new String(""));
                    } else if (type.equals("2")) {
                        eSetInt(eobj, feat, 0);
                    } else if (type.equals("3")) {
                        eSetBoolean(eobj, feat, false);
                    }
                }          
            }
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Sets the value of the specified EObject StructuralFeature.
     * @param eobj
     * @param feat
     * @param value
     */
    public void eSetEObject(EObject eobj, EStructuralFeature feat, EObject value)
    {
        // The eSet methods do not catch or log anything. Any failure in the feature accessor
        // reaches the caller directly.
        m_featureAccessor.eSetEObject(eobj, feat, value);
    }


    /**
     * Sets the value of the specified EList StructuralFeature.
     * @param eobj
     * @param feat
     * @param value
     */
    public void eSetEList(EObject eobj, EStructuralFeature feat, EList value)
    {
        m_featureAccessor.eSetEList(eobj, feat, value);
    }


    /**
     * Sets the value of the specified EString StructuralFeature.
     * @param eobj
     * @param feat
     * @param value
     * @throws Exception
     */
    public void eSetString(EObject eobj, EStructuralFeature feat, String value)
        throws Exception
    {
        m_featureAccessor.eSetString(eobj, feat, value);
    }


    /**
     * Sets the value of the specified boolean StructuralFeature.
     * @param eobj
     * @param feat
     * @param value
     */
    public void eSetBoolean(EObject eobj, EStructuralFeature feat, boolean value)
    {
        m_featureAccessor.eSetBoolean(eobj, feat, value);
    }


    /**
     * Sets the value of the specified Long StructuralFeature.
     * @param eobj
     * @param feat
     * @param value
     */
    public void eSetLong(EObject eobj, EStructuralFeature feat, Long value)
    {
        m_featureAccessor.eSetLong(eobj, feat, value);
    }


    /**
     * Sets the value of the specified Int StructuralFeature.
     * @param eobj
     * @param feat
     * @param value
     */
    public void eSetInt(EObject eobj, EStructuralFeature feat, int value)
    {
        m_featureAccessor.eSetInt(eobj, feat, value);
    }


    /**
     * Returns the details for the specified RID as an iterator over the
     * fields of the first row returned by the compiled details query,
     * or null if the query could not be compiled or returned no rows.
     * @param reposId
     * @return
     * @throws Exception
     */
    public Iterator getDetails(String reposId)
        throws Exception
    {
        try {
            Object[] arr;
            Iterator result = null;
            Long qh;
            
            // A handle of 0 means the details query has not been compiled. If compileQuery returns
            // null the handle stays 0, so the compile is tried again on the next call and no query
            // runs on this one.
            if (m_getDetailsQueryHandle == 0 ) {
                qh = compileQuery("GetDetailsQueryHandle");
                if (qh != null) {
                    m_getDetailsQueryHandle = qh.longValue();
                }
            }
    
            if (m_getDetailsQueryHandle != 0) {
                Iterator list = executeCompiledQueryWith1Param(new Long(m_getDetailsQueryHandle), reposId);
                // Only the first row is used; any further rows are ignored. With no rows the
                // method returns null, not an empty iterator. The iterator walks a fixed-size list
                // from Arrays.asList, so its remove() is unsupported.
                if (list.hasNext()) {
                    arr = (Object[]) list.next();
                    result = Arrays.asList(arr).iterator();
                }
            }
    
            return result;
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Merges two sets of project tree items. Returns without throwing an exception
     * if all actions succeed.
     *
     * @param folders1 EList containing the first set of folder/item tree elements be merged. Elements from folders2 are added to folders1.
     * @param folders2 EList containing the second folder/item tree elements to merge with folders1.
     * @param oldTree EObject containing the old tree. This is where the items of interest reside.
     *
     * @exception DSException thrown if any delete operation failed during the merge
     * @exception DSSessionLockException thrown if the EObject is locked by another session
     * @exception Exception thrown if any other error occurs
     */
    private void mergeFolders(EList folders1, EList folders2, EObject oldTree)
            throws DSException, DSSessionLockException, Exception
    {
        // For each element in folders2, look for an equivalent (same name) in folders 1.
        // If an equivalent is found, recurse; otherwise add the folder to the folder list
        Iterator iter2 = new ArrayList(folders2).iterator();

        while (iter2.hasNext())
        {
            EObject folder2 = (EObject) iter2.next();
            String folder2Name = (String) folder2.eGet(folder_NameFeat);
            EObject folder1 = null;

            Iterator iter1 = folders1.iterator();
            boolean found = false;

            while (iter1.hasNext())
            {
                folder1 = (EObject) iter1.next();
                String folder1Name = (String) folder1.eGet(folder_NameFeat);
                // Folders match on name alone, case-sensitively, and only the first match in
                // folders1 is used. Its subfolders and items are then merged recursively, one
                // level per nesting depth.
                if (folder1Name.compareTo(folder2Name) == 0)
                {
                    found = true;
                    break;
                }
            }
            if (found)
            {
                mergeFolders((EList) folder1.eGet(folder_FolderFeat), 
                                    (EList) folder2.eGet(folder_FolderFeat),
                                    oldTree);
                mergeItems((EList) folder1.eGet(folder_ItemFeat), (EList) folder2.eGet(folder_ItemFeat), oldTree);
            } else {
                // folder does not exist, add it.
                folders1.add(folder2);
            }
        }
    }

    /**
     * Merges two sets of items. Returns without throwing an exception
     * if the deletion succeeded.
     *
     * @param items1 EList containing the first set of items to be merged. Elements from items2 are added to items1.
     * @param items2 EList containing the second items to merge with items1.
     * @param oldTree EObject containing the items of interest.
     *
     * @exception DSException thrown if any delete operation failed during the merge
     * @exception DSSessionLockException thrown if the EObject is locked by another session
     * @exception Exception thrown if any other error occurs
     */
    private void mergeItems(EList items1, EList items2, EObject oldTree) throws DSException, DSSessionLockException, Exception
    {
        // A DSInUseException from a delete is rethrown as a DSException.

        // For each element in items2, look for an equivalent (same name and type) in items 1.
        // If an equivalent is found, delete the item; otherwise add the item to the item list

        Iterator iter2 = new ArrayList(items2).iterator();

        while (iter2.hasNext())
        {
            EObject item2 = (EObject) iter2.next();
            String item2Name = (String) item2.eGet(item_NameFeat);
            try {
                String item2ClassName = (String) item2.eGet(item_ClassNameFeat);

                EObject item1 = null;

                Iterator iter1 = items1.iterator();
                boolean found = false;

                while (iter1.hasNext())
                {
                    item1 = (EObject) iter1.next();
                    String item1Name = (String) item1.eGet(item_NameFeat);
                    String item1ClassName = (String) item1.eGet(item_ClassNameFeat);
                    // Items match only when both name and class name are equal. compareTo is
                    // case-sensitive, and a null name or class name on either side throws
                    // NullPointerException.
                    if (item1Name.compareTo(item2Name) == 0 && item1ClassName.compareTo(item2ClassName) == 0)
                    {
                        found = true;
                        break;
                    }
                }  
                if (found)
                {
                    // item exists in table 1; delete item2
                    deleteByRID((String) item2.eGet(item_ReposIdFeat));
                } else {
                    // add item to items 1, but first look in the old tree for an item of the
                    // same name and class name and delete it.

                    EObject t = null;

                    // found is still false here, so this search starts clean. If the tree holds no
                    // match, t ends on the last node visited but nothing is deleted.
                    TreeIterator titer = oldTree.eAllContents();

                    while (titer.hasNext())
                    {
                        t = (EObject) titer.next();
                        if (item_EClass.isInstance(t))
                        {
                            // check name and class name
                            if (item2Name.compareTo((String) t.eGet(item_NameFeat)) == 0 && 
                                    item2ClassName.compareTo((String)t.eGet(item_ClassNameFeat)) == 0)
                            {
                                found = true;
                                break;
                            }
                        }
                    }
                    
                    if (found)
                    {
                        //delete t and purge the object. It no longer exists in the merged tree.
                        deleteByRID((String) t.eGet(item_ReposIdFeat));
                        ((EList) t.eContainer().eGet(t.eContainingFeature())).remove(t);
                    }
                    items1.add(item2);
                }
            } catch (DSInUseException e) {
                // The wrapped cause is e.getCause(), not the DSInUseException itself. item2Name is
                // read outside the try so it can name the item in this message.
                throw new DSException(MessageFormat.format(Messages.getString("NewRepos_INUSE_MERGE"), item2Name), e.getCause());
            }

        }
    }

    private static final int DSR_RTN_ALL	= -1;
    private static final int DSR_RTN_TRANSFUNC = 0;
    private static final int DSR_RTN_STAGESUB = 1;
    private static final int DSR_RTN_UVFUNC	= 2;
    private static final int DSR_RTN_MFSUBS	= 3;
    private static final int DSR_RTN_MFEXTSRC = 4;
    private static final int DSR_RTN_MFEXTTGT = 5;
    private static final int DSR_RTN_PXEXTFN = 6;
    private static final int DSR_RTN_PXEXTBA = 7;
    private static final int DSR_RTN_MAX_ARGS = 255;
    private static final int DSR_RTN_MAX_ACTIVEX_ARGS = 10;
    private static final int DSR_RTN_MIN_ARGS = 1;
    private static final int DSR_RTN_MAX_PXEXTBA_ARGS = 8;

    private static boolean bInited = false;

    /**
     * These static feature and class caches start null. mergeFolders and mergeItems read them
     * directly, so they must be set before any merge runs.
     */
    private static EStructuralFeature project_FolderFeat = null;
    private static EStructuralFeature folder_NameFeat = null;
    private static EStructuralFeature folder_FolderFeat = null;
    private static EStructuralFeature folder_ItemFeat = null;
    private static EStructuralFeature item_NameFeat = null;
    private static EStructuralFeature item_ClassNameFeat = null;
    private static EStructuralFeature item_ReposIdFeat = null;
    
    private static EClass project_EClass = null;
    private static EClass projectObject_EClass = null;
    private static EClass item_EClass = null;

    private static EStructuralFeature projectObject_DSNameSpaceFeature = null;




	

	


    
    /**
     * The EMF features and classes are looked up once per JVM and shared by all instances.
     * alt_ridFeat is the same feature as ridFeat.
     */
    private void init_statics()
    {
        if (!bInited)
        {
            project_FolderFeat = EditServPackage.eINSTANCE.getProject_Folder();
            folder_NameFeat = EditServPackage.eINSTANCE.getFolder_Name();
            folder_FolderFeat = EditServPackage.eINSTANCE.getFolder_Folder();
            folder_ItemFeat = EditServPackage.eINSTANCE.getFolder_Item();
            item_NameFeat = EditServPackage.eINSTANCE.getItem_Name();
            item_ClassNameFeat = EditServPackage.eINSTANCE.getItem_ClassName();
            item_ReposIdFeat = EditServPackage.eINSTANCE.getItem_ReposId();
            ridFeat = XMetaBasePackagePackage.eINSTANCE.getXMetaRepositoryObject__xmeta_repos_object_id();
            alt_ridFeat = ridFeat;
            project_EClass = EditServPackage.eINSTANCE.getProject();
            projectObject_EClass = EditServPackage.eINSTANCE.getProjectObject();
            item_EClass = EditServPackage.eINSTANCE.getItem();
            projectObject_DSNameSpaceFeature = EditServPackage.eINSTANCE.getProjectObject_DSNameSpace();
            bInited = true;
        }
    }
    
    /**
     * Imports the objects held in the given XMI file into the current project.
     */
	public boolean importData(String dataFile) throws DSException, DSSessionLockException, Exception
	{	
	    try 
	    {
	        init_statics();
            
    		Resource resource = null;
   		    ResourceSet resourceSet = new ResourceSetImpl();
   		    // This registry is global in EMF, so XMI becomes the factory for every extension in
   		    // every resource set in the JVM, not only in this one.
   		    Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(
   	              "*", new XMIResourceFactoryImpl());
   		    URI uri = URI.createFileURI(dataFile);
    		try
    		{
				String oldRID = null;
    		    EObject projectEObject = null;
            
    		    Hashtable tempHT = new Hashtable();
    			long startTime = System.currentTimeMillis ();
                resource = resourceSet.getResource(uri, true);
                long endTime = System.currentTimeMillis ();
                int elapsedMilliSecs = (int) (endTime - startTime);
                if (dsEventLogger.isDebugEnabled ())
                    dsEventLogger.debug("getResource(\""+ uri.toString() + "\") Elapsed ms = "+ new Integer(elapsedMilliSecs).toString());
    			// The namespace is set on every top-level object in a first pass, before any
    			// object is mapped in the second pass.
    			Iterator iter = resource.getContents().iterator();    			    			
    			// First, seed in the name space to the objects.
    			while(iter.hasNext())
    		    {
    				EObject eobj = (EObject)iter.next();
    				if (projectObject_EClass.isInstance(eobj) && projectObject_DSNameSpaceFeature != null)
    			    {
    					eobj.eSet(projectObject_DSNameSpaceFeature, getNameSpace()); 
    			    }
    			}
    			// A fresh iterator is needed because the first one is exhausted.
    			iter = resource.getContents().iterator();
    			while(iter.hasNext())
    			{
    				EObject eobj = (EObject)iter.next(); 
    				// The project tree stays transient until its items point at the saved objects.
    				if (project_EClass.isInstance(eobj))
    				{
    					projectEObject = eobj;
    					continue;
    				}
    				oldRID = (String)eobj.eGet(ridFeat);
    				// The mapped object, not the loaded one, is what goes into the referencer
    				// cache.
    				eobj = mapObjectEx(eobj);
    				m_referencer.getReferencerCacheManager().addToCache(eobj);
    				// Keyed by the rid the file gave it, which the project's items refer to.
    				tempHT.put(oldRID != null ? (Object)oldRID : eobj, eobj);
    			}    
    			// startTime was taken before getResource, so this figure covers both loading and
    			// mapping.
    			endTime = System.currentTimeMillis ();
    			elapsedMilliSecs = (int) (endTime - startTime);
                if (dsEventLogger.isDebugEnabled ())
                    dsEventLogger.debug("map Objects Elapsed ms = "+ new Integer(elapsedMilliSecs).toString());
                // The timer is restarted so the next figure covers only the save phase.
                startTime = System.currentTimeMillis ();
    			
	    	    // When no transaction is started, nothing is saved and the method still returns
	    	    // true.
	    	    if (beginTransaction())
	    	    {
	    	        String namespace = getNameSpace();
	    	    	// The namespace is expected as "host:project" and is split at the first colon,
	    	    	// so "HOST:PROJ" gives host "HOST" and project "PROJ". With no colon, indexOf
	    	    	// returns -1 and substring(0,-1) throws.
	    	    	int pos = namespace.indexOf(":");
	    	        String hostName = namespace.substring(0,pos);
	    	        String projectName = namespace.substring(pos+1);
	    	        EObject oldTree=null;
	    	        Iterator rowIter = DoQuery("select x from x in Project where x.Name = \""+projectName+"\" and x.HostName = \""+hostName+"\"");
	    	        // Only the first matching project is used.
	    	        if (rowIter.hasNext())
	    	            oldTree = (EObject) rowIter.next();
	    	        // An existing project keeps its identity: the imported folders are merged into
	    	        // it, and it becomes the tree that is saved.
	    	        if (oldTree != null && projectEObject != null)
	    	        {
	    	            // merge the folders on the projects.
	    	            mergeFolders((EList)oldTree.eGet(project_FolderFeat), (EList)projectEObject.eGet(project_FolderFeat), oldTree);
	    	            projectEObject = oldTree;
	    	            oldTree = null;
	    	        }

	    			saveEObjectCR(tempHT.values());	  
	    			
	    			// A file without a project holds only objects; there is no tree to file them in.
	    			if (projectEObject != null)
	    			{
	    			// In copy APIs save the objects first and then resolve the rids
	    			TreeIterator titer = projectEObject.eAllContents ();
					while (titer.hasNext())
	    		    {
	    				EObject eobj = (EObject)titer.next();
	    				if (item_EClass.isInstance(eobj) && eobj.eIsSet(item_ReposIdFeat))
	    				{
	    					// Items whose ReposId is not a key in tempHT keep the value they were
	    					// imported with.
	    					EObject realObject = (EObject)tempHT.get(eobj.eGet(item_ReposIdFeat));  
		    				if (realObject != null)
				    		{
				    			// The saved object's rid exists only after saveEObjectCR above, so
				    			// this rewrite must follow that save and come before the project
				    			// is saved.
				    			eobj.eSet(item_ReposIdFeat, realObject.eGet(ridFeat));
				    		}
		    			}
	    			}

					// The project is saved last, so its items carry the rewritten ReposIds.
					saveEObjectCR(projectEObject);
	    			}
	    			commitTransaction();
	    			endTime = System.currentTimeMillis ();
	    			elapsedMilliSecs = (int) (endTime - startTime);
	                if (dsEventLogger.isDebugEnabled ())
	                    dsEventLogger.debug("save Objects Elapsed time = "+ new Integer(elapsedMilliSecs).toString());
	    		}
	    		return true;

    		}
    		catch(Exception e)
    		{
    			// Abort only when the sandbox is still in a transaction. The original exception
    			// is rethrown, but if the abort itself fails, that failure becomes the cause under
    			// a generic import message.
    			try {
					if (sandboxClient.isInTransaction())
						abortTransaction();
    				dsEventLogger.error(e.getMessage(), e);
	    			throw e;
				} catch (ServiceException e1) {
					dsEventLogger.error(e.getMessage(), e1);
					throw new DSException(Messages.getString("NewRepos_UNABLE_IMPORT_DATA"), e1);
				} catch (UnableToAbortTransactionException e1) {
					dsEventLogger.error(e.getMessage(), e1);
					throw new DSException(Messages.getString("NewRepos_UNABLE_IMPORT_DATA"), e1);
				}
    		}    		
	    }
	    catch (Exception e)
	    {
	        // Every failure, including those rethrown above, is logged here and rethrown
	        // unchanged.
	        dsEventLogger.error(e.getMessage(), e);
	    	throw e;
	    }
	}
	
	public void markForDelete(EObject eobj)
	{
		m_dsRepository.markForDelete(eobj);

	}
	
	/**
	 * Marks the EObject passed in for save in the sandbox.
	 */
	public void markForSave(EObject eobj) throws DSException, Exception {
		try {
	
			sandboxClient.markForSave(eobj);
		} catch (ServiceException e) {
			dsEventLogger.error(e.getMessage(), e);
			throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_MARK_FOR_SAVE"), EObjectIdentifier.getTraceInfo(eobj)), e);
		} catch (InvalidUsageException e) {
			dsEventLogger.error(e.getMessage(), e);
			throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_MARK_FOR_SAVE"), EObjectIdentifier.getTraceInfo(eobj)), e);
		}
		catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e);
			throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_MARK_FOR_SAVE"), EObjectIdentifier.getTraceInfo(eobj)), e);
		}
	}
	
	/**
	 * Stops at the first object that fails. Objects earlier in the list stay marked.
	 */
	private void markForSave(List list) throws DSException, Exception
	{
		Iterator iter = list.iterator();
		while (iter.hasNext())
			markForSave((EObject) iter.next());
	}
	
	public boolean deleteProject(String hostName, String projectName) throws DSException, DSSessionLockException, Exception
	{
		return deleteProject2(hostName, projectName, null);
	}
	
	/**
	 * stats is optional. When it is non-null and has at least one slot, stats[0] receives the
	 * number of rids deleted.
	 */
	public boolean deleteProject2(String hostName, String projectName,int[] stats) throws DSException, DSSessionLockException, Exception 
	{
		boolean result = false;
		MultiObjectDeleter deleter=new MultiObjectDeleter(sandboxClient,(DataStageXPackage)persistentEPackage);
		// Only the exact value "true" stops on the first failed delete. A missing property means
		// "false". m_props must be set before this is called.
		deleter.setStopOnDeleteFailure(m_props.getProperty("NewRepos.deleteProject.StopOnDeleteFailure", "false").equals("true"));
		result = deleter.deleteWholeProject(hostName,projectName);
		if(stats != null && stats.length >=1)
		{
			stats[0] = deleter.getNumberOfRidsDeleted();
		}
		return result;
	}
	
	/**
	 * Returns the names of the non-abstract classes in the persistent package that have a
	 * DSNameSpace attribute, sorted and comma-joined, e.g. "A,B,C". Returns null, not an empty
	 * string, when none match.
	 */
	public String getPOClassNames() throws EndOfIteratorException, InvalidIteratorObjectException, DSException, Exception
	{
		try 
		{
			String result=null;
			String query = "select x.Name from x in XMetaCore::XQMClass, y in x->AllAttributes where x->ContainingPackage.Name = '"+getPersistentEPackage().getName()+"' and y.Name = 'DSNameSpace' and x.Abstract = false order by x.Name";
			Iterator rowIter =  this.DoQuery(query);
			while (rowIter.hasNext())
			{
				Iterator colIter = GetRow(rowIter);
				if (colIter.hasNext())
				{
					if (result==null)
						result = nextString(colIter);
					else 
						result += ","+nextString(colIter);
				}
			}	
			return result;
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e);
			throw e;
		}
	}
	
	public boolean exportData(String dataFile) throws EndOfIteratorException, InvalidIteratorObjectException, DSException, DSSessionLockException, Exception
	{
	    // Exports every class returned by getPOClassNames from the root folder, a single
	    // backslash.
	    return exportDataEx(dataFile,getPOClassNames(),"\\");
	}

	public boolean exportDataEx(String dataFile, String includeList, String folderPath) throws DSException, DSSessionLockException, Exception
	{
	    boolean result=false;
	    String query = null;
		init_statics();
		// The trailing "%" makes the like match the folder and everything beneath it. escapeStuff
		// is applied twice, and changing that count changes what the pattern matches.
		String filter = escapeStuff(escapeStuff(folderPath.concat("%")));
		
		Resource resource = null;
		ResourceSet resourceSet = new ResourceSetImpl();
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(
              "*", new XMIResourceFactoryImpl());
		// Create a resource and add it to the resource set
		URI uri = URI.createFileURI(dataFile);
        try
        {
             resource = resourceSet.createResource(uri);
             ((XMLResource)resource).setEncoding("utf-8");//setting to utf-8
	        
			 // includeList is comma-separated and must not be null. StringTokenizer skips empty
			 // entries, so "A,,B" queries only A and B.
			 StringTokenizer tokList = new StringTokenizer(includeList, ",");
			    while (tokList.hasMoreTokens())
			    {
			    	String includeClass = getPersistentEPackage().getName()+"::"+tokList.nextToken();
     				query = "select rid(x) from x in "+includeClass+" where x.DSNameSpace = :param1 and x.Category like :param2";
			    	Long qh = compileQuery(query);
    				Iterator rowIter = executeCompiledQueryWith2Params(qh, getNameSpace(), filter);
                	while (rowIter.hasNext())
    		    	{    
						Iterator colIter = GetRow(rowIter);
						String rid = null;
           				if (colIter.hasNext())
    		        	{	
   	    	   					rid = nextString(colIter);
    		        	}
    		        	EObject eobj = getEObjectCR("unknown",rid);
    		        	// Work on a copy so that unsetting DSNameSpace and rewriting DependentDLLs
    		        	// never touch the repository object.
    		        	XMetaCopier copier = new XMetaCopier();
    		        	EObject copy = copier.copy(eobj);
						if (EditServPackage.eINSTANCE.getStageType().isInstance(copy)) {
							((StageType)copy).setDependentDLLs(escapeStuff(unescapeStuff(((StageType)copy).getDependentDLLs())));}
    		        	// DSNameSpace is left out of the file so the export is not tied to this
    		        	// project. importData writes the current project's namespace back into
    		        	// every top-level ProjectObject on the way in.
    		        	EAttribute dsNameSpace_eattr = (EAttribute)copy.eClass().getEStructuralFeature("DSNameSpace");
    		        	if (dsNameSpace_eattr != null)
    		        	    copy.eUnset(dsNameSpace_eattr);
	    		    	resource.getContents().add(copy);
				    }
			    }
			// The file is written once, after all classes are read. If any query fails, nothing is
			// saved and the failure is wrapped in one export message.
			resource.save(null);	
			result = true;
			return result;
        }
        catch(EndOfIteratorException e)
        {
 			dsEventLogger.error(e.getMessage(), e);
			throw new DSException(Messages.getString("NewRepos_UNABLE_EXPORT_DATA"), e);
        }
    	catch (InvalidIteratorObjectException e)
    	{
			dsEventLogger.error(e.getMessage(), e);
			throw new DSException(Messages.getString("NewRepos_UNABLE_EXPORT_DATA"), e);
    	}
		catch (DSException e)
		{
 			dsEventLogger.error(e.getMessage(), e);
			throw new DSException(Messages.getString("NewRepos_UNABLE_EXPORT_DATA"), e);
		} catch (IOException e) {
			dsEventLogger.error(e.getMessage(), e);
			throw new DSException(Messages.getString("NewRepos_UNABLE_EXPORT_DATA"), e);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e);
			throw new DSException(Messages.getString("NewRepos_UNABLE_EXPORT_DATA"), e);
		}
	    
	}
	
	/**
	 * Returns true or throws; the export itself is done by ExportDataHelper.
	 */
	public boolean exportDataUsingQuery(String dataFile, String query) throws DSException, Exception {
		
		boolean result = false;
		
		try
		{
			ExportDataHelper helper = new ExportDataHelper(sandboxClient, m_props, m_singletonFactory);
			helper.exportDataUsingQuery(dataFile, query);
			result = true;
			return result;
		}
		catch (DSException dse) 
		{
			dsEventLogger.error(dse.getMessage(), dse);
			throw dse;
		}
		catch (Exception e) 
		{
			dsEventLogger.error(e.getMessage(), e);
			throw e;
		}
	}

	
	public void Display(EObject eobj) throws DSException, Exception
	{
		// The file name is relative to the working directory and is overwritten.
		Display(eobj,"javadump.txt");
	}

	public void Display(EObject eobj, String filepath) throws DSException, Exception
	{
		PrintStream ps = null;
		try {
			long start=System.currentTimeMillis();
			ps = new PrintStream(new FileOutputStream(filepath));
			Display(eobj, ps);
			// The elapsed time is written after the dump and covers only the printing.
			ps.println("Elapsed time = "+(System.currentTimeMillis()-start));
		} catch (FileNotFoundException e) {
			dsEventLogger.error(e.getMessage(), e);
			throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_DIPLAY"), EObjectIdentifier.getTraceInfo(eobj)), e);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e);
			throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_DIPLAY"), EObjectIdentifier.getTraceInfo(eobj)), e);
		} finally {
			if (ps != null)
				ps.close();
		}
	}
	
	/**
	 * Prints every feature, then recurses into each referenced object whether it is contained or
	 * not, so an object reached twice is printed twice.
	 */
	public void Display(EObject eobj, PrintStream ps) throws Exception
	{
	    try {
	        EClass eclass = eobj.eClass();
	        // The classifier ID is appended with no separator, so class "Item" with ID 5 prints
	        // "Item5".
	        ps.println("Class  "+eclass.getName()+eclass.getClassifierID());
	        EList propList = eclass.getEAllStructuralFeatures();
	        for (int i=0; i < propList.size(); i++)
	        {
	        	EStructuralFeature efeat = (EStructuralFeature) propList.get(i);
	        	Object obj = eobj.eGet(efeat);
	        	// property
	        	if (efeat instanceof EAttribute)
	        	{
	        	    if (obj!=null)
	        	        ps.println("Prop "+efeat.getFeatureID()+" "+efeat.getName()+" "+obj.toString());
	        	    else
	        	        ps.println("Prop "+efeat.getFeatureID()+" "+efeat.getName()+" ");
	        	}
	        	// Reference 
	        	else if (efeat instanceof EReference)
	        	{
	        	    ps.println("Reference "+efeat.getFeatureID()+" "+efeat.getName()+" "+((EReference)efeat).getEReferenceType().getName()+"[]");
	        	    
	        	    if (obj instanceof EList)
	        	    {
	        	        for (int j=0; j < ((EList)obj).size(); j++)
	        	        {
	        	            Display((EObject)((EList)obj).get(j),ps);
	        	        }
	        	    }
	        	    else if (obj instanceof EObject)
	        	    {
	        	            Display((EObject)obj,ps);    
	        	    }
	        	}
	        }
	    } catch (Exception e) {
	    	dsEventLogger.error(e.getMessage(), e);
			throw e;
		}
	}

	public Object getSandboxClient() {
		return sandboxClient;
	}

	public Object getSandboxAdminClient()
	{
		return getInternalSandboxAdminClient();
	}
	
	/**
	 * A failure in the worker constructor is logged and rethrown, and no controller is created.
	 */
	public IAsynchronousController createAdvancedFindController() throws Exception
	{
	    // Create the controller using the factory, passing the
	    // worker that will perform the Advanced Find function
	    IAsynchronousWorker worker = null;
	    try {
			worker = new AdvancedFindWorker();
		} catch(Exception e) {
			dsEventLogger.error("Failed to create AdvancedFindWorker", e);
			throw e;
		}
		return asyncControllerFactory_.createAsynchronousController(worker);
	}

	
	/**
	 * Method for creating an asynchronous Impact Analysis Controller
	 */
	public IAsynchronousController createImpactAnalysisController()
	{
	    // Create the controller using the factory, passing the
	    // worker that will perform the Impact Analysis function
	    IAsynchronousWorker worker = new ImpactAnalysisWorker();
		return asyncControllerFactory_.createAsynchronousController(worker);
	}
	
		
	/**
	 * Method for creating an asynchronous Static Data Lineage Controller
	 */
	public IAsynchronousController createStaticDataLineageController() throws Exception
	{
	    // Create the controller using the factory, passing the
	    // worker that will perform the Data Lineage function
	    IAsynchronousWorker worker = null;
	    try {
			worker = new StaticDataLineageWorker();
		} catch(Exception e) {
			dsEventLogger.error("Failed to create StaticDataLineageWorker", e);
			throw e;
		}
		return asyncControllerFactory_.createAsynchronousController(worker);
	}
	
	/*
     * Method for creating an asynchronous ReverseRegisterSamenessWorker Controller
     */
	public IAsynchronousController createReverseRegisterSamenessScanController() throws Exception {
        // Create the controller using the factory, passing the
        // worker that will perform the ReverseRegister function
        IAsynchronousWorker worker = null;
	    try {
			worker = new ReverseRegisterWorker();
		} catch(Exception e) {
			dsEventLogger.error("Failed to create ReverseRegisterSamenessWorker", e);
			throw e;
		}
        return asyncControllerFactory_.createAsynchronousController(worker);
        
    }
	
	

	/**
	 * The Reporting instance is created on first use and reused afterwards.
	 */
	public IReporting getReporting() throws ReportingException, Exception
	{
		try {
			if (reporting_ == null)
			{
				reporting_ = new Reporting();
			}
			
			return reporting_;
		} catch(Exception e) {
			dsEventLogger.error(e.getMessage(), e);
			throw e;
		}
	}
	
	
	/**
	 * The helper is built on first use with the data-collection query helper of that moment and
	 * reused afterwards.
	 */
	public IAnalyticalSummaryInformationHelper getAnalyticalSummaryInformationHelper() throws Exception
	{
		if (analyticalSummaryInfo_ == null)
		{
			analyticalSummaryInfo_ = new AnalyticalSummaryInformationHelper(this.getDataCollectionQueryHelper());
		}
		return analyticalSummaryInfo_;
	}
	




    /**
     * Builds a list of the details of the transform or routine returned by rowIter
     * and returns an iterator over it, or null if there is none.
     */
    public java.util.Iterator GetFuncDetails(java.util.Iterator rowIter)
        throws  com.ibm.datastage.mapping.MappingException,
                com.ibm.datastage.repository.exception.DSObjectNotFoundException,
                com.ibm.datastage.exception.DSException,
                com.ibm.datastage.exception.DSSessionLockException,
                java.lang.Exception
    {
        try {
            Iterator colIter = null;
            EList list = null;
            // 100 is only the starting capacity; the list grows for routines with many arguments.
            ArrayList results = new ArrayList(100);

            // Only the first object from rowIter is read; any others are ignored. The result is
            // null when rowIter is empty or when the object is neither a Transform nor a Routine.
            if (rowIter.hasNext()) {
                EObject eobj = (EObject) rowIter.next();
                // Every result starts with the RID and the optimistic lock id. They are read
                // before the remap below, so they come from the object as the query returned it.
                results.add(((XMetaRepositoryObject) eobj).get_xmeta_repos_object_id());
                results.add(((XMetaRepositoryObject) eobj).get_xmeta_optimistic_lock_id());
                // if not from transient repository already then remap
                if (!eobj.eClass().getEPackage().equals(this.getTransientEPackage())) {
                    eobj = this.mapObject(eobj);
                }
                // Transform layout: RID, lock id, ID, expression, output type, argument count N,
                // then N name/type pairs, then category. With two arguments that is 5 + 1 + 4 + 1
                // = 11 entries.
                if (eobj instanceof Transform) {
                    // transform
                    results.add(((Transform) eobj).getID());
                    results.add(((Transform) eobj).getExpression());
                    results.add(((Transform) eobj).getOutputType());
                    list = ((Transform) eobj).getArguments();
                    // Readers use this count to know how many name/type pairs follow before the
                    // category.
                    results.add(new Integer(list.size()));
                    for (Iterator titer = list.iterator(); titer.hasNext(); ) {
                        NameType eobj1 = (NameType) titer.next();
                        results.add(eobj1.getName());
                        results.add(eobj1.getType());
                    }
                    results.add(((Transform) eobj).getCategory());
                    colIter = results.iterator();
                } else if (eobj instanceof Routine) {
                    int routineType = ((Routine) eobj).getRoutineType();
                    results.add(((Routine) eobj).getRoutineType());
                    results.add(((Routine) eobj).getLanguage());
                    results.add(((Routine) eobj).getPlatformType());
                    switch (routineType) {
                        // Types 3 to 5 have no argument list: ID, library path and short
                        // description, and no category.
                        case DSR_RTN_MFSUBS :
                        case DSR_RTN_MFEXTSRC :
                        case DSR_RTN_MFEXTTGT :
                            results.add(((Routine) eobj).getID());
                            results.add(((Routine) eobj).getLibraryPath());
                            results.add(((Routine) eobj).getShortDesc());
                            break;
                        // For types 6 and 7 the short description comes between the argument count
                        // and the arguments. Each argument is a name/IO type/native type triple,
                        // so with N arguments the list holds 3N entries before the category.
                        case DSR_RTN_PXEXTFN :
                        case DSR_RTN_PXEXTBA :
                            results.add(((Routine) eobj).getID());
                            results.add(((Routine) eobj).getExternalName());
                            results.add(((Routine) eobj).getReturnType());
                            // arguments
                            list = ((Routine) eobj).getArguments();
                            // Readers must skip the short description that follows before they
                            // read the 3N argument entries.
                            results.add(new Integer(list.size()));
                            results.add(((Routine) eobj).getShortDesc());
                            for (Iterator titer = list.iterator(); titer.hasNext(); ) {
                                RtnArgument eobj1 = (RtnArgument) titer.next();
                                results.add(eobj1.getName());
                                results.add(eobj1.getIOType());
                                results.add(eobj1.getNativeType());
                            }
                            results.add(((Routine) eobj).getCategory());
                            break;
                        // Any other routine type gives ID, catalog, argument count, short
                        // description, one name per argument, then category.
                        default :
                            results.add(((Routine) eobj).getID());
                            results.add(((Routine) eobj).getCatalog());
                            list = ((Routine) eobj).getArguments();
                            results.add(new Integer(list.size()));
                            results.add(((Routine) eobj).getShortDesc());
                            for (Iterator titer = list.iterator(); titer.hasNext(); ) {
                                RtnArgument eobj1 = (RtnArgument) titer.next();
                                results.add(eobj1.getName());
                            }
                            results.add(((Routine) eobj).getCategory());
                            break;
                    }
                    colIter = results.iterator();
                }
            }
            return colIter;
        } catch (Exception e) {
            //log and rethrow
            dsEventLogger.error(e.getMessage(), e);
            // The exception is rethrown as it was caught, not mapped to a DataStage exception.
            throw e;
        }
    }


    /**
     * Maps an exception to a DataStage exception. Takes certain technology-specific exceptions
     * and maps them to appropriate DataStage Exceptions.
     *
     * @param original The exception thrown by the underlying implementation
     * @see com.ibm.datastage.exception.DSException
     * @return The resultant DataStage exception
     */
    private Exception mapDstageException(Exception original)
    {
        Object o = original;

        // find out if the database or ASB is down during a write
        if (original instanceof EntryPointInstantiationException) {
            Throwable newCause = original.getCause();
            if (newCause instanceof java.lang.reflect.InvocationTargetException) {
                newCause = newCause.getCause();
                if (newCause instanceof EntryPointInstantiationException) {
                    newCause = newCause.getCause();
                    if (newCause instanceof javax.ejb.CreateException) {
                        // The original exception is passed as the cause, so the whole chain stays
                        // visible to callers and logs.
                        o = new NoPersistenceServerException(
                            Messages.getString("NewRepos_DATABASE_APPEARS_DOWN"),
                            original);
                    } else if (newCause instanceof javax.naming.CommunicationException) {
                        o = new NoASBException(
                            Messages.getString("NewRepos_ASB_APPEARS_DOWN"),
                            original);
                    } else if (newCause instanceof javax.naming.NoInitialContextException) {
                        o = new NoJNDIPropertiesException(
                            Messages.getString("NewRepos_NO_JNDI_PROPERTIES"),
                            original);
                    } else if (newCause instanceof javax.naming.ServiceUnavailableException) {
                        o = new NoASBException(
                            Messages.getString("NewRepos_ASB_APPEARS_DOWN"),
                            original);
                    }
                }
            }
        } else if (original instanceof com.melreza.xmeta.exception.data.SessionLockException) {
            o = new DSSessionLockException((SessionLockException) original);
        } else if (original instanceof DatabaseDeadlockException) {
            o =
                new DeadlockException(
                    Messages.getString("NewRepos_DATABASE_DEADLOCK_EXCEPTION"),
                    original);
        }

        // ERROR HANDLING - cleanup cache if any exception occurs
        try {
            // The cache is flushed whatever the exception type, even when no mapping applied. A
            // failure to flush is ignored so it cannot replace the exception being mapped.
            flushCache();
        } catch (Exception ex) {
        }

        return (Exception) o;
    }
    /*****
     * <method>
     *     <returns>The updated category, or null if the object was not found or existingValue is not in its category</returns>
     *     <params>
     *         <param name="className">Class name of the object (not used)</param>
     *         <param name="reposId">RID of the object to be updated</param>
     *         <param name="existingValue">Part of the category to be replaced</param>
     *         <param name="newValue">Replacement text</param>
     *     </params>
     *     <descr>
     * Update a category attribute given a RID
     *     </descr>
     * </method>
***/
    public String updateCategoryAttributeByRid(
        String className,
        String reposId,
        String existingValue,
        String newValue)
        throws DSException, DSSessionLockException, Exception
    {
        // True only if this call opened the transaction. Only then does this method commit or
        // abort it; a transaction begun by the caller is left to the caller.
        boolean bPrivateTransaction = this.beginTransaction();

        boolean bEObjectLocked = false;
        EObject eobj;
        String sReturnValue = null;
        try {
            // The object is loaded with a lock, and the inner finally releases it before any
            // commit, including when the update throws.
            eobj = getLockerDelegate().loadByRid(reposId, ProxyStrategies.ROOT_ONLY, null, true);
            try {
                if (eobj != null) {
                    EClass eClass = eobj.eClass();
                    EStructuralFeature eFeat = eClass.getEStructuralFeature("Category");
                    String originalCategory = this.eGetString(eobj, eFeat);
                    int startPos = -1;
                    // Only the first occurrence is replaced. With category "A\B\A", existingValue
                    // "A" and newValue "C", the result is "C\B\A". An empty existingValue matches
                    // at position 0, so newValue is put in front of the whole category.
                    if ((startPos = originalCategory.indexOf(existingValue)) != -1) {
                        StringBuffer replacementCategory = new StringBuffer(originalCategory);
                        replacementCategory.replace(startPos, startPos + existingValue.length(), newValue);
                        originalCategory = replacementCategory.toString();
                        sReturnValue = originalCategory;
                    }
                    // The category is written back and saved even when nothing matched, but
                    // sReturnValue then stays null. A null Category value fails at indexOf, and
                    // that failure is rethrown as a DSException.
                    this.eSetString(eobj, eFeat, originalCategory);
                    sandboxClient.save();
                }
            } finally {
                // This runs when the RID was not found too, so eobj can be null here.
                getLockerDelegate().unlockObject(eobj);
            }
            // The finally below also runs after a successful commit and calls the abort again
            // then. Anything that abort throws is ignored.
            if (bPrivateTransaction) {
                sandboxClient.commitTransaction();
            }
        } catch (com.melreza.xmeta.exception.data.SessionLockException sle) {
            //log and rethrow as DS Exception
            dsEventLogger.error(sle.getLocalizedMessage(), sle);
            throw new DSSessionLockException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                sle);
        } catch (com.ibm.datastage.exception.DSSessionLockException sle) {
            //log and rethrow
            dsEventLogger.error(sle.getLocalizedMessage(), sle);
            throw sle;
        } catch (com.ibm.datastage.exception.DSOptimisticLockException ole) {
            //log and rethrow
            dsEventLogger.error(ole.getLocalizedMessage(), ole);
            throw ole;
        } catch (InvalidStateException ise) {
            //log and rethrow as DS Exception
            dsEventLogger.error(ise.getLocalizedMessage(), ise);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                ise);
        } catch (com.melreza.xmeta.exception.ServiceException xmse) {
            //log and rethrow as DS Exception
            dsEventLogger.error(xmse.getLocalizedMessage(), xmse);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                xmse);
        } catch (InvalidUsageException iue) {
            //log and rethrow as DS Exception
            dsEventLogger.error(iue.getLocalizedMessage(), iue);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                iue);
        } catch (DatabaseDeadlockException dbd) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dbd.getLocalizedMessage(), dbd);
            // A deadlock flushes the cache, with flush errors ignored, so cached state from the
            // failed transaction is not reused. Its message does not include the RID.
            flushCacheNoException();
            throw new DeadlockException(Messages.getString("NewRepos_DATABASE_DEADLOCK_EXCEPTION"), dbd);
        } catch (DataAccessException dae) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dae.getLocalizedMessage(), dae);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                dae);
        } catch (InvalidEStructuralFeatureException ieef) {
            //log and rethrow as DS Exception
            dsEventLogger.error(ieef.getLocalizedMessage(), ieef);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                ieef);
        } catch (DSObjectNotFoundException onfe) {
            //log and rethrow as DS Exception
            dsEventLogger.error(onfe.getLocalizedMessage(), onfe);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                onfe);
        } catch (DSException dse) {
            //log and rethrow
            dsEventLogger.error(dse.getLocalizedMessage(), dse);
            // Other DSExceptions get a new DSException carrying the RID message, with the original
            // as its cause.
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                dse);
        } catch (Exception ex) {
            // catch any other exceptions and rollback
            //log and rethrow
            dsEventLogger.error(ex.getLocalizedMessage(), ex);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                ex);
        } finally {
            // abort if our private transaction
            if (bPrivateTransaction) {
                try {
                    abortExistingPrivateTransaction();
                } catch (Exception ex) {
                }
            }
        }
        return sReturnValue;

    }

    /*****
     * <method>
     *     <returns>The table definition converted from the data collection</returns>
     *     <params>
     *         <param name="dataCollectionRID">RID of the data collection to be converted</param>
     *     </params>
     *     <descr>
     * Convert a data collection (Database/PSDS/RCP) to a Table Definition
     *     </descr>
     * </method>
***/
    public EObject convertDataCollection(String dataCollectionRID)
        throws DSException, DSSessionLockException
    {
        DataCollection dataCollection = null;
        try {
            // A new delegate is made on each call, bound to the ASCL model package rather than the
            // transient one.
            LockingDelegate ld = new LockingDelegate(this, ASCLModelPackage.eINSTANCE);
            dataCollection = (DataCollection)
                ld.loadByRidNoRef(
                    dataCollectionRID,
                    com.melreza.xmeta.proxy.ProxyStrategies.CONTAINMENT_ONLY,
                    null,
                    false,
                    true,
                    true);

            // A missing collection raises DSObjectNotFoundException. Its handler below comes
            // before the DSException one, so it reaches the caller unwrapped.
            if (dataCollection == null) {
                throw new DSObjectNotFoundException(
                    Messages.getString("NewRepos_TABLE_NOT_FOUND"));
            }
            // No transaction is begun and nothing is saved here. The converted table definition is
            // only mapped and returned.
            DataCollectionHandler dataCollectionHandler =
                m_mapper.getDataCollectionHandler();
            //convert to a TableDefinition
            EObject result = dataCollectionHandler.toTableDef(dataCollection);
            //flush and map
            sandboxClient.flushCache();
            // The table definition is mapped after the sandbox cache has been flushed.
            return mapObject(result);

        } catch (com.melreza.xmeta.exception.data.SessionLockException sle) {
            //log and rethrow as DS Exception
            dsEventLogger.error(sle.getLocalizedMessage(), sle);
            throw new DSSessionLockException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                sle);
        } catch (com.melreza.xmeta.exception.ServiceException xmse) {
            //log and rethrow as DS Exception
            dsEventLogger.error(xmse.getLocalizedMessage(), xmse);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                xmse);
        } catch (InvalidUsageException iue) {
            //log and rethrow as DS Exception
            dsEventLogger.error(iue.getLocalizedMessage(), iue);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                iue);
        } catch (DataAccessException dae) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dae.getLocalizedMessage(), dae);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                dae);
        } catch (MappingException me) {
            //log and rethrow as DS Exception
            dsEventLogger.error(me.getLocalizedMessage(), me);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                me);
        } catch (DSObjectNotFoundException onfe) {
            //log and rethrow
            dsEventLogger.error(onfe.getLocalizedMessage(), onfe);
            throw onfe;
        } catch (DSException dse) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dse.getLocalizedMessage(), dse);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                dse);
        } catch (Exception e) {
            // catch any other exceptions
            //log and rethrow as DS Exception
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                e);
        }
    }
    /***
     * <method>
     *     <returns>True if successful false otherwise</returns>
     *     <params>
     *     <param name="dataCollectionRID">RID of the data collection to be converted</param>
     *     <param name="dsTableDefRID">RID of the DS tabledefinition mapped</param>
     *     </params>
     *     <descr>
     * Set the DataStageTableDefinition Relationship
     *     </descr>
     * </method>
    ***/
    public boolean setDSTableDefintionRelationship(
        String dataCollectionRID,
        String dsTableDefRID)
        throws DSException, DSSessionLockException
    {
        // null for the DataConnectionRID
        return this.setDSTableRelationships(dataCollectionRID, dsTableDefRID, null);
    }
    /***
     * <method>
     *     <returns>True if successful false otherwise</returns>
     *     <params>
     *     <param name="dataCollectionRID">RID of the data collection to be converted</param>
     *     <param name="dsTableDefRID">RID of the DS tabledefinition mapped</param>
     *     <param name="dataConnectionRID">RID of the data connection mapped</param>
     *     </params>
     *     <descr>
     * Set the DataStageTableDefinition Relationships
     *     </descr>
     * </method>
    ***/
    public boolean setDSTableRelationships(
        String dataCollectionRID,
        String dsTableDefRID,
        String dataConnectionRID)
        throws DSException, DSSessionLockException
    {
        boolean result = false;
        try {
            // The transaction is begun unconditionally, and commit happens only when both the
            // collection and the table definition are found. Otherwise the result is false and the
            // transaction is aborted.
            sandboxClient.beginTransaction();
            DataCollection dataCollection = null;
            DSTableDefinition tableDef = null;
            DataConnection dataConnection = null;
            // Collections and connections are queried in the ASCLModel namespace and table
            // definitions in the DataStageX namespace. An object of another type fails the cast,
            // and that ClassCastException is rethrown as a DSException.
            dataCollection =
                (DataCollection) sandboxClient.queryByRid(
                    dataCollectionRID,
                    "http:///4.0/ASCLModel.ecore",
                    QueryByRidOptions.ROOT_ONLY);
            if (dataCollection != null) {
                // found valid data collection
                tableDef =
                    (DSTableDefinition) sandboxClient.queryByRid(
                        dsTableDefRID,
                        "http:///1.2/DataStageX.ecore",
                        QueryByRidOptions.ROOT_ONLY);
                if (tableDef != null) {

                    // call to intermal Handler
                    if (dataConnectionRID != null && dataConnectionRID.length() > 0) {
                        dataConnection =
                            (DataConnection) sandboxClient.queryByRid(
                                dataConnectionRID,
                                "http:///4.0/ASCLModel.ecore",
                                QueryByRidOptions.ROOT_ONLY);
                    }
                    m_mapper.getDataCollectionHandler().setRelationshipsIA(tableDef, dataCollection, dataConnection);
                    // save before storing the registration DTM
                    sandboxClient.save();
                    // The registration DTM is stored after the relationships are saved, and it
                    // gets its own save before the single commit.
                    m_mapper.getDataCollectionHandler().storeRegistrationDTM(tableDef, dataCollection);
                    sandboxClient.save();
                    //Commit
                    sandboxClient.commitTransaction();
                    result = true;
                }
            }

        } catch (com.melreza.xmeta.exception.data.SessionLockException sle) {
            //log and rethrow as DS Exception
            dsEventLogger.error(sle.getLocalizedMessage(), sle);
            // Every failure message names dataCollectionRID, even when the table definition or
            // connection query is the one that failed.
            throw new DSSessionLockException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                sle);
        } catch (com.melreza.xmeta.exception.usage.InvalidStateException ise) {
            //log and rethrow as DS Exception
            dsEventLogger.error(ise.getLocalizedMessage(), ise);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                ise);
        } catch (com.melreza.xmeta.exception.ServiceException xmse) {
            //log and rethrow as DS Exception
            dsEventLogger.error(xmse.getLocalizedMessage(), xmse);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                xmse);
        } catch (InvalidUsageException iue) {
            //log and rethrow as DS Exception
            dsEventLogger.error(iue.getLocalizedMessage(), iue);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                iue);
        } catch (DatabaseDeadlockException dbd) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dbd.getLocalizedMessage(), dbd);
            flushCacheNoException();
            throw new DeadlockException(Messages.getString("NewRepos_DATABASE_DEADLOCK_EXCEPTION"), dbd);
        } catch (DataAccessException dae) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dae.getLocalizedMessage(), dae);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                dae);
        } catch (DSException e) {
            //log and rethrow as DS Exception
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                e);
        } catch (Exception e) {
            //log and rethrow as DS Exception
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                e);
        } finally {
            // rollback as we began the transaction above
            try {
                if (sandboxClient.isInTransaction()) {
                    sandboxClient.abortTransaction();
                }
            } catch (Exception eA) {
            }
        }

        return result;
    }
    /***
     * <method>
     *     <returns>True if successful false otherwise</returns>
     *     <params>
     *     <param name="dsTableDefRID">RID of the DS tabledefinition mapped</param>
     *     </params>
     *     <descr>
     * Break the DataStageTableDefinition Relationship
     *     </descr>
     * </method>
    ***/
    public boolean breakDSTableDefinitionRelationship(String dsTableDefRID)
        throws DSException, DSSessionLockException
    {
        boolean result = false;
        try {
            // Like setDSTableRelationships, this begins its own transaction whatever the caller
            // may already have open.
            sandboxClient.beginTransaction();
            DSTableDefinition tableDef = null;
            tableDef =
                (DSTableDefinition) sandboxClient.queryByRid(
                    dsTableDefRID,
                    "http:///1.2/DataStageX.ecore",
                    QueryByRidOptions.ROOT_ONLY);
            if (tableDef != null) {
                // call to intermal Handler
                m_mapper.getDataCollectionHandler().setRelationships(tableDef, null);
                sandboxClient.save();
                //Commit
                sandboxClient.commitTransaction();
                // False means the table definition RID was not found and nothing was saved.
                result = true;
            }

        } catch (com.melreza.xmeta.exception.data.SessionLockException sle) {
            //log and rethrow as DS Exception
            dsEventLogger.error(sle.getLocalizedMessage(), sle);
            throw new DSSessionLockException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_BREAK_RELATIONSHIP"),
                    dsTableDefRID),
                sle);
        } catch (com.melreza.xmeta.exception.ServiceException xmse) {
            //log and rethrow as DS Exception
            dsEventLogger.error(xmse.getLocalizedMessage(), xmse);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_BREAK_RELATIONSHIP"),
                    dsTableDefRID),
                xmse);
        } catch (InvalidUsageException iue) {
            //log and rethrow as DS Exception
            dsEventLogger.error(iue.getLocalizedMessage(), iue);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_BREAK_RELATIONSHIP"),
                    dsTableDefRID),
                iue);
        } catch (DatabaseDeadlockException dbd) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dbd.getLocalizedMessage(), dbd);
            flushCacheNoException();
            throw new DeadlockException(Messages.getString("NewRepos_DATABASE_DEADLOCK_EXCEPTION"), dbd);
        } catch (DataAccessException dae) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dae.getLocalizedMessage(), dae);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_BREAK_RELATIONSHIP"),
                    dsTableDefRID),
                dae);
        } catch (DSException e) {
            //log and rethrow as DS Exception
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_BREAK_RELATIONSHIP"),
                    dsTableDefRID),
                e);
        } catch (Exception e) {
            //log and rethrow as DS Exception
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_BREAK_RELATIONSHIP"),
                    dsTableDefRID),
                e);
        } finally {
            // rollback as we began the transaction above
            try {
                // Aborts whatever isInTransaction still reports as open. That covers the not-found
                // path and every failure path. Errors from the abort are ignored so they do not
                // hide the exception already being thrown.
                if (sandboxClient.isInTransaction()) {
                    sandboxClient.abortTransaction();
                }
            } catch (Exception eA) {
            }
        }

        return result;

    }




  public Iterator selectItems(String className, String folderPath,
                              boolean ignoreBuiltins, int jobType,
                              String platformType, String accessType) throws
      DSException
  {
    // The query name is built from the class name, e.g. "Routine" gives "GetRoutineItemList". Each
    // class needs its own compiled query.
    String queryName = "Get" + className + "ItemList";
    if (platformType == null)
    {
      // An empty platform type makes every platform test pass, so a null argument means no
      // platform filter.
      platformType = new String("");
    }

    try
    {
      // Class names with no branch below leave results as this empty list, so an unknown or
      // differently cased className gives an empty iterator, not null.
      ArrayList results = new ArrayList(100);
      Long qh = compileQuery(queryName);
      // A query that cannot be compiled yields null, not an empty iterator. Callers must check for
      // null, and nothing needs releasing here.
      if (qh == null)
        return null;
      try
      {
        // filter for the folder itself
        String filterActualFolder = escapeStuff(escapeStuff(folderPath));
        // but when we have C:\dirname we must return rows where the actualfolder = foo or foo\%
        StringBuffer sbFilterSubFolders = new StringBuffer(folderPath);
        // An empty folderPath makes charAt throw here, and the generic catch below turns that into
        // the UNABLE_SELECT_ITEMS DSException. The separator is appended only when missing, so
        // "C:\dirname" and "C:\dirname\" both give the pattern "C:\dirname\%".
        if (sbFilterSubFolders.charAt(sbFilterSubFolders.length() - 1) !=
            (char) 0x5c)
        {
          sbFilterSubFolders.append((char) 0x5c);
        }
        sbFilterSubFolders.append('%');
        String filterSubFolders =
            escapeStuff(escapeStuff(sbFilterSubFolders.toString()));

        // This order (namespace, exact folder, subfolder pattern) must match the parameter order
        // of the compiled query.
        String[] queryParams =
        { getNameSpace(), filterActualFolder, filterSubFolders };
        Iterator rowIter = executeCompiledQueryWithParams(qh, queryParams);
        // As with compileQuery, a null row iterator gives a null result, and the finally block
        // still releases the handle.
        if (rowIter == null)
          return null;

        // select only those rows which are suitable and return these from this method
        if (className.equals("StageType"))
        { // jobtype and platform must match if set
          results = selectStageTypeItems(rowIter, ignoreBuiltins, jobType,
                                         platformType);
        } else if (className.equals("JobDefn"))
        { // jobtype and platform must match if set
          results = selectJobDefnItems(rowIter, jobType, platformType);
        } else if (className.equals("ContainerDefn"))
        { // jobtype must match if set
          results = selectContainerDefnItems(rowIter, jobType);
        } else if (className.equals("Routine"))
        { // jobtype and platform must match if set
          results = selectRoutineItems(rowIter, jobType, platformType);
        } else if (className.equals("Type"))
        { // nothing special about these
          results = selectAllItems(rowIter);
        } else if (className.equals("Transform"))
        { // nothing special about these
          results = selectAllItems(rowIter);
        } else if (className.equals("MetaTable"))
        { // platform and access type must match if set
          results = selectMetaTableItems(rowIter, platformType, accessType);
        } else if (className.equals("IMSDatabase"))
        { // all have a platform type field - the index is passed in as the query layouts may differ
          results = selectItemsByPlatformType(rowIter, platformType, 7);
        } else if (className.equals("IMSViewset"))
        { // all have a platform type field - the index is passed in as the query layouts may differ
          results = selectItemsByPlatformType(rowIter, platformType, 7);
        } else if (className.equals("MachineProfile"))
        { // all have a platform type field - the index is passed in as the query layouts may differ
          results = selectItemsByPlatformType(rowIter, platformType, 7);
        } else if (className.equals("QSRuleAssembly"))
        {
          // return them all
          results = selectAllItems(rowIter);
        } else if (className.equals("ParameterSet"))
        {
          // ParameterSets don't have a JobDefnType, just include all...
          results = selectAllItems(rowIter);
        } else if (className.equals("DataConnection"))
        {
          // DataConnections have no job type, just include all
          results = selectAllItems(rowIter);
        }

        // return the results
        return results.iterator();
      }
      finally
      { // cleanup
        // Every filter consumes rowIter fully into an ArrayList before this runs, so the returned
        // iterator does not depend on the released query handle. Any new filter must also finish
        // reading rows inside the try.
        releaseQuery(qh);
      }
    } catch (DSException e)
    {
      dsEventLogger.error("SelectItems", e);
      // Even a DSException is rewrapped, so callers always see the UNABLE_SELECT_ITEMS message
      // with the original as the cause.
      throw new DSException(Messages.getString("NewRepos_UNABLE_SELECT_ITEMS") //$NON-NLS-1$
                      , e);
    } catch (Exception e)
    {
      dsEventLogger.error("SelectItems", e);
      throw new DSException(Messages.getString("NewRepos_UNABLE_SELECT_ITEMS") //$NON-NLS-1$
                      , e);
    }
  }

  /**
   * Return a list of all Meta Tables whose platform type and access type match.
   * @param rowIter
   * @param platformType
   * @param accessType
   */
  private ArrayList selectMetaTableItems(Iterator rowIter, String platformType,
                                         String accessType)
  {
    // Get all items
    ArrayList results = new ArrayList(100);
    while (rowIter.hasNext())
    {
      // Column 7 holds the platform type and column 8 the access type. Because -1 is passed as the
      // job type, rows with no platform type pass the platform test and are judged on access type
      // alone.
      Object[] col = (Object[]) rowIter.next();

      // add row if platform type correct and the access_type is correct
      if (isValidPlatformType(platformType, (String) col[7], DSC_JOBTYPE_ALL))
      {
        if (isValidAccessType(accessType, (String) col[8]))
        {
          results.add(col);
        }
      }
    }

    return results;
  }

  /**
   * Return a list of items whose platform types match.
   * @param rowIter
   * @param platformType
   * @param platformTypeValueIndex
   */
  private ArrayList selectItemsByPlatformType(Iterator rowIter,
                                              String platformType,
                                              int platformTypeValueIndex)
  {
    // Get all items
    ArrayList results = new ArrayList(100);
    while (rowIter.hasNext())
    {
      // Passing 1 as the actual job type means a row with an empty platform type is dropped
      // whenever a platform is required. The MetaTable filter passes -1 instead, so there such
      // rows are kept.
      Object[] col = (Object[]) rowIter.next();

      // add row if platform type correct
      if (isValidPlatformType(platformType,
                              (String) col[platformTypeValueIndex], DSC_JOBTYPE_MAINFRAME))
      {
        results.add(col);
      }
    }

    return results;
  }

  /**
   * Return a  list of StageType items which are suitable.
   * @param rowIter
   * @param ignoreBuiltins
   * @param jobType
   * @param platformType
   */
  private ArrayList selectStageTypeItems(Iterator rowIter,
                                         boolean ignoreBuiltins, int jobType,
                                         String platformType)
  {
    // Get all items
    ArrayList results = new ArrayList(100);
    while (rowIter.hasNext())
    {
      Object[] col = (Object[]) rowIter.next();
      // Columns 7 and 8 are read as the job type and platform type. A null or non-Integer value in
      // column 7 throws here and fails the whole selection as a DSException.
      int actualJobType = ((Integer) col[7]).intValue();
      String actualPlatformType = (String) col[8];

      // add this row to the results unless it is unsuitable for one reason or another
      if (isValidJobType(jobType, actualJobType)
          && !(requireMainframeJobType(jobType)
               && !isValidPlatformType(platformType, actualPlatformType,
                                       actualJobType)) &&
          !(ignoreBuiltins
            && col[9] == null))
      {
        results.add(col);
      }
    }

    return results;
  }

  /**
   * Return a list of Job types.
   * @param rowIter
   * @param jobType
   * @param platformType
   */
  private ArrayList selectJobDefnItems(Iterator rowIter, int jobType,
                                       String platformType)
  {
    // Get all items
    ArrayList results = new ArrayList(100);
    while (rowIter.hasNext())
    {
      Object[] col = (Object[]) rowIter.next();
      int actualJobType = ((Integer) col[7]).intValue();
      String actualPlatformType = (String) col[8];

      // add this row to the results unless it is unsuitable for one reason or another
      if (isValidJobType(jobType, actualJobType)
          && !(requireMainframeJobType(jobType)
               && !isValidPlatformType(platformType, actualPlatformType,
                                       actualJobType)))
      {
        results.add(col);
      }
    }

    return results;
  }

  /**
   * Return a list of Container Types.
   * @param rowIter
   * @param jobType
   */
  private ArrayList selectContainerDefnItems(Iterator rowIter, int jobType)
  {
    // Get all items
    ArrayList results = new ArrayList(100);
    while (rowIter.hasNext())
    {
      Object[] col = (Object[]) rowIter.next();
      int actualJobType = ((Integer) col[7]).intValue();
      if (!isValidJobType(jobType, actualJobType))
        continue;

      // add this row
      results.add(col);
    }

    return results;
  }

  /**
   * Return a list of Routines.
   * @param rowIter
   * @param jobType
   * @param platformType
   */
  private ArrayList selectRoutineItems(Iterator rowIter, int jobType,
                                       String platformType)
  {
    // Get all items
    ArrayList results = new ArrayList(100);
    while (rowIter.hasNext())
    {
      Object[] col = (Object[]) rowIter.next();
      int actualJobType = ((Integer) col[7]).intValue();
      String actualPlatformType = (String) col[8];

      // add this row
      if (isValidJobType(jobType, actualJobType)
          && !(requireMainframeJobType(jobType)
               && !isValidPlatformType(platformType, actualPlatformType,
                                       actualJobType)))
      {
        results.add(col);
      }
    }

    return results;
  }

  /**
   * Return a list of all items.
   * @param rowIter
   */
  private ArrayList selectAllItems(Iterator rowIter)
  {
    // Get all items
    ArrayList results = new ArrayList(100);
    while (rowIter.hasNext())
    {
      results.add(rowIter.next());
    }

    return results;
  }

  /**
   * return true if either job type is -1 (any), or actualJobType matches requiredJobType.
   * @param requiredJobType
   * @param actualJobType
   */
  private boolean isValidJobType(int requiredJobType, int actualJobType)
  {
    // assume its suitable unless proven otherwise
    boolean bIncludeRow = true;
    // A row with job type -1 suits every request, and a request of -1 accepts every row. For
    // example, required 2 with actual 3 fails, but required 2 with actual -1 passes.
    if (actualJobType == DSC_JOBTYPE_ALL)
      return bIncludeRow;

    if (!(requiredJobType == DSC_JOBTYPE_ALL))
    {
      // compare the jobTypes
      if (actualJobType != requiredJobType)
      {
        bIncludeRow = false;
      }
    }

    return bIncludeRow;
  }

  /**
   * the required jobtype specifies mainframe or everything (which includes mainframe)
   * @param jobType
   */
  private boolean requireMainframeJobType(int jobType)
  {
    // True only for -1 and 1. For any other requested job type, callers skip the platform check
    // entirely.
    return jobType == DSC_JOBTYPE_ALL
        || jobType == DSC_JOBTYPE_MAINFRAME;
  }

  /**
   * If requiredPlatformType is null or empty then we can always return true.
  If the actualPlatformType is null or empty then we return true only if
  actualJobType is -1.
  Otherwise, we return true if actualPlatformType matches the requiredPlatformType.
   * @param requiredPlatformType
   * @param actualPlatformType
   * @param actualJobType
   */
  private boolean isValidPlatformType(String requiredPlatformType,
                                      String actualPlatformType,
                                      int actualJobType)
  {
    if (requiredPlatformType == null || requiredPlatformType.length() == 0)
      return true;

    // no actual platform type - only a job type of -1 is considered valid
    if (actualPlatformType == null || actualPlatformType.length() == 0)
      return (actualJobType == DSC_JOBTYPE_ALL);

    // each of the two non-null strings is compared
    return actualPlatformType.compareTo(requiredPlatformType) == 0;
  }

  /**
   * return true for no required access type,
  otherwise true if the actual access type matches it
   * @param argRequiredAccessType
   * @param argActualAccessType
   */
  private boolean isValidAccessType(String argRequiredAccessType,
                                    String argActualAccessType)
  {
    if (argRequiredAccessType == null || argRequiredAccessType.length() == 0)
      return true;

    // Once an access type is required, a row with no access type never matches.
    if (argActualAccessType == null || argActualAccessType.length() == 0)
      return false;

    return argActualAccessType.compareTo(argRequiredAccessType) == 0;
  }

  /**
   * @param eobj
   * @param parentRID
   * @throws EndOfIteratorException
   * @throws MappingException
   * @throws DSException
   * @throws DSSessionLockException
   * @throws DSObjectNotFoundException
   */
  public void addToFolder(EObject eobj, String parentRID)
      throws EndOfIteratorException, MappingException, DSException,
      DSSessionLockException, DSObjectNotFoundException
  {
    try
    {
      // Each caught exception is logged. MappingException, DSSessionLockException,
      // DSObjectNotFoundException and DSException are rethrown unchanged. EndOfIteratorException
      // and anything else become a DSException naming the object and parentRID, so
      // EndOfIteratorException never leaves this method.
      m_dsRepository.addToFolder(eobj, parentRID);
    } catch (EndOfIteratorException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw new DSException(
          MessageFormat.format(Messages.getString("NewRepos_ERROR_ADDING"), //$NON-NLS-1$
                               new String[]
                               {
                               EObjectIdentifier.getTraceInfo(eobj), parentRID }),
          e);
    } catch (MappingException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw e;
    } catch (DSSessionLockException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw e;
    } catch (DSObjectNotFoundException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw e;
    } catch (DSException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw e;
    } catch (Exception e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw new DSException(
          MessageFormat.format(Messages.getString("NewRepos_ERROR_ADDING"), //$NON-NLS-1$
                               new String[]
                               {
                               EObjectIdentifier.getTraceInfo(eobj), parentRID }),
          e);
    }
  }

  /**
   * @param eobj
   * @param parentRID
   * @throws MappingException
   * @throws DSException
   * @throws DSSessionLockException
   * @throws DSObjectNotFoundException
   */
  public void removeFromFolder(EObject eobj, String parentRID)
      throws  MappingException, DSException,
      DSSessionLockException, DSObjectNotFoundException
  {
    try
    {
      // Same rule as addToFolder: listed types are rethrown as is, and all others are wrapped with
      // the object and parentRID.
      m_dsRepository.removeFromFolder(eobj, parentRID);
    } catch (EndOfIteratorException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw new DSException(
          MessageFormat.format(Messages.getString("NewRepos_ERROR_REMOVING"), //$NON-NLS-1$
                               new String[]
                               {
                               EObjectIdentifier.getTraceInfo(eobj), parentRID }),
          e);
    } catch (MappingException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw e;
    } catch (DSSessionLockException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw e;
    } catch (DSObjectNotFoundException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw e;
    } catch (DSException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw e;
    } catch (Exception e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw new DSException(
          MessageFormat.format(Messages.getString("NewRepos_ERROR_REMOVING"), //$NON-NLS-1$
                               new String[]
                               {
                               EObjectIdentifier.getTraceInfo(eobj), parentRID }),
          e);
    }
  }

  /**
   * @param itemRID
   * @param folderPath
   * @param srcFolderRID
   * @param targetFolderRID
   * @throws DSException
   * @throws DSSessionLockException
   * @throws DSObjectNotFoundException
   */
  public void moveToFolder(String itemRID, String folderPath,
                           String srcFolderRID, String targetFolderRID)
      throws DSException, DSSessionLockException,
      DSObjectNotFoundException
  {
    try
    {
      m_dsRepository.moveToFolder(itemRID, folderPath, srcFolderRID,
                                  targetFolderRID);

    } catch (DSObjectNotFoundException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw e;
    } catch (DSSessionLockException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw e;
    } catch (DSException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw e;
    } catch (Exception e)
    {
      dsEventLogger.error(e.getMessage(), e);
      // The wrapped message names the item and the target folder, not the source folder.
      throw new DSException(
          MessageFormat.format(Messages.getString("NewRepos_ERROR_MOVING"), //$NON-NLS-1$
                               new String[]
                               {
                               itemRID, targetFolderRID }), e);
    }
  }

  /**
   * return the folder in which the named object
  already exists - if in a folder.
   * @param className
   * @param id
   * @return String
   * @throws DSException
   * @throws Exception
   */
  private String existingFolder(String className,
                                String id)
      throws DSException, Exception
  {
    // The result stays "" when the query cannot be compiled, no row comes back, the RID is empty,
    // or the row has no folder column.
    String result = "";
    String rid = null;

    // The query name is derived, e.g. "Routine" gives "Routine_Exists". Parameters go as escaped
    // id then namespace, the reverse of the order in selectItems.
    String queryName = className + "_Exists";

    Long qh = compileQuery(queryName);
    if (null != qh)
    {
      try
      {
        Iterator rowIter =
          executeCompiledQueryWith2Params(qh, escapeStuff(id), getNameSpace());
        if (rowIter != null)
        {
          // the row holds the RID followed by the folder
          Iterator colIter = GetRow(rowIter);
          if (colIter != null && colIter.hasNext())
          {
            rid = nextString(colIter);
            if (rid != null && rid.length() != 0)
            {
              // only get the actual folder if the object exists
              if (colIter.hasNext())
              {
                result = nextString(colIter);
              } // else let result default to ""
            }
          }
        }
      } catch (EndOfIteratorException e)
      {
        dsEventLogger.error(e.getMessage(), e);
        throw new DSException(
            MessageFormat.format(Messages.getString("NewRepos_UNABLE_DETERMINE_FOLDER_EXISTS"), //$NON-NLS-1$
                                 new String[]
                                 {id }), e);

      } catch (InvalidIteratorObjectException e)
      {
        dsEventLogger.error(e.getMessage(), e);
        throw new DSException(
            MessageFormat.format(Messages.getString("NewRepos_UNABLE_DETERMINE_FOLDER_EXISTS"), //$NON-NLS-1$
                                 new String[]
                                 {id }), e);

      } finally
      { // cleanup
        // The handle is released on every path, including the rethrown iterator errors.
        releaseQuery(qh);
      }

    }
    return result;
  }

  public boolean exists(String clsName, String objName) throws Exception
  {
    try
    {
      //Exists returns a RID only
      return m_dsRepository.existsTest(clsName, objName) != null;
    } catch (DSException e)
    {
      dsEventLogger.error(e.getMessage(), e);
      throw e;
    }
  }

  public String folderExists(String fullFolderName, String objectName)
      throws DSException
  {
    try
    {
      // Every failure, DSException included, becomes a DSException with the same message and the
      // original as the cause.
      return m_dsRepository.folderExists(fullFolderName, objectName);
    } catch (DSException e)
    {
      dsEventLogger.error(Messages.getString("NewRepos_UNABLE_CHECK_FOLDER_EXISTS"), e);
      throw new DSException(Messages.getString("NewRepos_UNABLE_CHECK_FOLDER_EXISTS"), //$NON-NLS-1$
                      e);
    } catch (Exception e)
    {
      dsEventLogger.error(Messages.getString("NewRepos_UNABLE_CHECK_FOLDER_EXISTS"), e);
      throw new DSException(Messages.getString("NewRepos_UNABLE_CHECK_FOLDER_EXISTS"), //$NON-NLS-1$
                      e);
    }
  }

  public Iterator getFolderDetails(String parentRID, String existingFolder)
      throws DSException
  {
    try
    {
      // Same wrapping as folderExists, so callers cannot tell repository errors from other
      // failures except through the cause.
      return m_dsRepository.getFolderDetails(parentRID, existingFolder);
    } catch (DSException e)
    {
      dsEventLogger.error(Messages.getString("NewRepos_UNABLE_GET_FOLDER_DETS"), e);
      throw new DSException(Messages.getString("NewRepos_UNABLE_GET_FOLDER_DETS"), //$NON-NLS-1$
                            e);

    } catch (Exception e)
    {
      dsEventLogger.error(Messages.getString("NewRepos_UNABLE_GET_FOLDER_DETS"), e);
      throw new DSException(Messages.getString("NewRepos_UNABLE_GET_FOLDER_DETS"), //$NON-NLS-1$
                            e);
    }
  }

  /**
   * This method always ends by throwing DuplicateNameException, and lastError holds its message. A
   * failure while finding the existing folder only downgrades the message to the generic one.
   */
  private void ThrowDuplicateNameException(DSUniqueConstraintViolationException dupEx,
                                           EObject eobj)
      throws DuplicateNameException
  {
    // build the duplicate name message, naming the folder the object already exists in if known
    lastError = Messages.getString("NewRepos_DuplicateName");
    if (eobj != null)
    { // get the classNameMapper to map back to transient type
      String existingFolder = "";
      String objName = null;
      try
      {
        // If the identifier cannot be read, objName stays null and the folder lookup below may
        // fail, leaving the generic message.
        objName = getIdentifier(eobj);
      } catch (Exception e1)
      {
        objName = null;
      }
      try
      {
        // While m_singletonFactory is still null, this throws and the generic message is kept.
        ClassNameMapper classNameMapper = (ClassNameMapper) m_singletonFactory.
            getInstance(
            MapperFullyQualifiedClassName.ClassNameMapperPath);
        String className = classNameMapper.toTransient(eobj.eClass());
        existingFolder = existingFolder(className, objName);
        if (existingFolder != null && existingFolder.length() != 0)
        {
          lastError = MessageFormat.format( //$NON-NLS-1$
              Messages.getString("NewRepos_DuplicateNameDetail"), new String[]
              {
              escapeStuff(existingFolder)}); //$NON-NLS-1$
        } else
        {
          lastError = Messages.getString("NewRepos_DuplicateName"); //$NON-NLS-1$

        }
      } catch (Exception e)
      {
        // the generic duplicate name message is used instead
      }
    }

    // perform a reset in case this was a valid mapping but a duplicate variant/anonymous type -
    //this will keep the cache as small as possible in the error case as only the dependent objects will
    // processed - the currently mapped object will not upset the cache
    try
    {
      // Cache flush failures are swallowed so that the duplicate-name exception is what the caller
      // sees.
      flushCache();
    } catch (Exception ignore_me)
    {
      // ignored - the duplicate name exception is thrown anyway
    }
    throw new DuplicateNameException(lastError, dupEx);
  }

  public boolean isLockingEnabled()
  {
    return getLockerDelegate().isLockingEnabled();
  }

  private boolean isPersistentModel(EObject eobj)
  {
    // This is an identity comparison. The class must come from the same EPackage instance, and
    // while persistentEPackage is null, only classes with no package match.
    return eobj.eClass().getEPackage() == persistentEPackage;
  }

  //
  //
  //  xmeta methods
  //
  //

  /**
   * Create the MetaBroker import folder and return its RID.
   * 
   * @return
   * @throws DSException
   * @throws DSSessionLockException
   */

  public String createXmetaFolder() throws DSException, DSSessionLockException
  {
    // Every call creates and stores a new folder with this fixed name.
    XMetaFolder folder = XMetaBasePackageFactory.eINSTANCE.createXMetaFolder();
    folder.setName("MetaBrokerImportFolder");
    try
    {
      // The folder is stored and then unlocked before its RID is read. If either step fails, no
      // RID is returned and a DSException is thrown.
      this.putEObjectCR2(folder, true, false);
      this.unlockEObject(folder);
    } catch (DSException e)
    {
      dsEventLogger.error(e.getLocalizedMessage(), e);
      throw new DSException(Messages.getString("NewRepos_UNABLE_CREATE_FOLDER"), e); //$NON-NLS-1$    		
    } catch (Exception e)
    {
      dsEventLogger.error(e.getLocalizedMessage(), e);
      throw new DSException(Messages.getString("NewRepos_UNABLE_CREATE_FOLDER"), e); //$NON-NLS-1$
    }
    return folder.get_xmeta_repos_object_id();
  }

  /**
   * Get the RIDs of the data collections in the folder from the repository
   * 
   * @param xmetaFolderRID
   * @return
   * @throws DSException
   */
  public Iterator getXmetaFolderContents(String xmetaFolderRID)
      throws DSException, DSSessionLockException
  {
    // Get everything from the repository
    ArrayList ridList = new ArrayList();
    try
    {
      try
      {
        // Cache flush failures are logged but not thrown, so the folder query still runs.
        sandboxClient.flushCache();
      } catch (ServiceException e)
      {
        dsEventLogger.error(e.getLocalizedMessage(), e);
      } catch (InvalidUsageException e)
      {
        dsEventLogger.error(e.getLocalizedMessage(), e);
      }
      XMetaFolder folder = null;
      // Only the folder's containment is fetched, which is enough to walk its references.
      folder = (XMetaFolder) sandboxClient
          .queryByRid(
              xmetaFolderRID,
              "http:///com/melreza/xmeta/model/3/XMetaBasePackage.ecore",
              QueryByRidOptions.CONTAINMENT_ONLY);
      // A folder that is not found gives an empty iterator, not an error.
      if (folder != null)
      {
        EList /* of XMetaReference */list = folder.getXmetaObjects();
        java.util.Iterator iter = list.iterator();
        while (iter.hasNext())
        {
          XMetaReference xref = (XMetaReference) iter.next();
          XMetaRepositoryObject obj = xref.getReferencedObject();
          // Only references to DataCollection objects add their RID. Other objects in the folder
          // are skipped.
          if (obj instanceof DataCollection)
          {
            ridList.add(xref.getReferencedObject().get_xmeta_repos_object_id());
          }
        }
      }
    } catch (SessionLockException e)
    {
      dsEventLogger.error(e.getLocalizedMessage(), e);
      // A lock failure is kept as DSSessionLockException so callers can tell it apart from other
      // repository errors.
      throw new DSSessionLockException(MessageFormat.format(
          Messages.getString("NewRepos_UNABLE_GET_FOLDER_CONTENTS"),//$NON-NLS-1$
          xmetaFolderRID), e);
    } catch (ServiceException e)
    {
      dsEventLogger.error(e.getLocalizedMessage(), e);
      throw new DSException(MessageFormat.format(
          Messages.getString("NewRepos_UNABLE_GET_FOLDER_CONTENTS"),//$NON-NLS-1$
          xmetaFolderRID), e);
    } catch (InvalidUsageException e)
    {
      dsEventLogger.error(e.getLocalizedMessage(), e);
      throw new DSException(MessageFormat.format(
          Messages.getString("NewRepos_UNABLE_GET_FOLDER_CONTENTS"),//$NON-NLS-1$
          xmetaFolderRID), e);
    } catch (DataAccessException e)
    {
      dsEventLogger.error(e.getLocalizedMessage(), e);
      throw new DSException(MessageFormat.format(
          Messages.getString("NewRepos_UNABLE_GET_FOLDER_CONTENTS"),//$NON-NLS-1$
          xmetaFolderRID), e);
    } catch (Exception e)
    {
      dsEventLogger.error(e.getLocalizedMessage(), e);
      throw new DSException(MessageFormat.format(
          Messages.getString("NewRepos_UNABLE_GET_FOLDER_CONTENTS"),//$NON-NLS-1$
          xmetaFolderRID), e);
    }
    return ridList.iterator();
  }



    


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
			} catch (InvalidUsageException iue) {
				dsEventLogger.error(iue.getLocalizedMessage(),iue);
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
        } catch (InvalidUsageException iue) {
			dsEventLogger.error(iue.getLocalizedMessage(), iue);
            throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_DELETE_FOLDER"), xmetaFolderRID), iue); //$NON-NLS-1$
        } catch (DatabaseDeadlockException deadlock) {
        	dsEventLogger.error(deadlock.getLocalizedMessage(), deadlock);
        	flushCacheNoException();
            throw new DeadlockException(Messages.getString("NewRepos_DATABASE_DEADLOCK_EXCEPTION"), deadlock); //$NON-NLS-1$
		} catch (DataAccessException dae) {
             dsEventLogger.error(dae.getLocalizedMessage(), dae);
             throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_DELETE_FOLDER"), xmetaFolderRID), dae); //$NON-NLS-1$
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
			return iteratorHelper_.nextLong(iter).longValue();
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
		if (dsEventLogger.isDebugEnabled() && ePackage != null) {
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
