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
    private String lastError;
    private Resource m_resource = null;
    private String m_NameSpace = null;
    private Properties m_props = null;
    private long m_getDetailsQueryHandle;
    private Long m_getFolderTreeHandle = null;
    private StructuralFeatureAccessor m_featureAccessor = null;
    private boolean updateReferencedObjects_ = false;
    private ISpyLogger m_spyLogger = null;

    private Hashtable m_EObjectSavingCache = null;
    private IAnalyticalSummaryInformationHelper analyticalSummaryInfo_;

    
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
    
    private ISingleton m_singletonFactory = null;
    private IDSRepository m_dsRepository = null;
    private IMapper m_mapper = null;
    private IReferencer m_referencer = null;
    private IteratorHelper iteratorHelper_;
    private IAssetUpgrade m_assetUpgrade = null;
    private boolean m_lockingOn = false;
    private SessionAccess m_SessionAccess = null;
    private AsynchronousControllerFactory asyncControllerFactory_;
    private DataStageLogConfigurator log4JConfigHelper_;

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
        // When spy tracing is off, these spy methods do nothing. The only logger ever assigned is
        // a DstageSpyLogger, which is what makes the cast valid.
        if (m_spyLogger != null)
            ((DstageSpyLogger)m_spyLogger).begin(className, methodName, args);
    }

    public void spyReturns(String className, String methodName, String result)
    {
        if (m_spyLogger != null)
            ((DstageSpyLogger)m_spyLogger).returns(className, methodName, result);

    }

    public void spyCaught(String className, String methodName, String exception)
    {
        if (m_spyLogger != null)
            ((DstageSpyLogger)m_spyLogger).caught(className, methodName, exception);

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
                  
                    
                    // The optional ".debug" properties file overrides the normal settings.
                    try
                    {
                        is = Thread.currentThread().getContextClassLoader().getResourceAsStream("NewRepos.debug.properties");
                        if (is!=null)
                        {
                            // Both files are loaded into the same Properties object, so any key in
                            // the debug file replaces the value from NewRepos.properties.
                            m_props.load(is);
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
            GetRegisteredPackage(m_props.getProperty("NewRepos.TransientEPackageName"), m_props.getProperty("NewRepos.PersistentEPackageName"));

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

    
}
