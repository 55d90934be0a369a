package com.melreza.dstage.proxies;
import com.melreza.xmeta.client.repository.core.ISandboxAdminClient;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.asynchronous.AsynchronousControllerFactory;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.DSOptimisticLockException;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.exception.ResourceSaveException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.IMapper;
import com.ibm.datastage.mapping.MappingException;
import com.ibm.datastage.reference.IReferencer;
import com.ibm.datastage.repository.IDSRepository;
import com.ibm.datastage.repository.QueryHelper;
import com.ibm.datastage.repository.QueryStatistics;
import com.ibm.datastage.repository.exception.DSObjectNotFoundException;
import com.ibm.datastage.repository.exception.ObjectIDMatchException;
import com.ibm.datastage.repository.exception.ObjectPathMatchException;
import com.ibm.datastage.repository.locking.ILockerDelegate;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.DanglingHREFException;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class NewRepos implements NewReposInt, IDSAccess
{
    private QueryHelper queryHelper_;
    
    private EPackage                    transientEPackage;
    private EPackage                    persistentEPackage;
    private ResourceSet                 resourceSet;
    private IDSRepository               m_dsRepository = null;
    private IMapper                     m_mapper = null;
    private IReferencer                 m_referencer = null;
    
    private String                      lastError;
    private Resource                    m_resource = null;
    private Properties                  m_props = null;
    
    private Long                         m_getFolderTreeHandle;

    private AsynchronousControllerFactory asyncControllerFactory_;
    private ISandboxAdminClient sandboxAdminClient;
    private ISandboxClient sandboxClient;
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
	    		Iterator list = executeCompiledQueryWith2Params(m_getFolderTreeHandle, hostName, projectName);
		    	// Only the first row is used; any further rows are ignored. When there are no
		    	// rows, the result is null and the namespace is left unchanged.
		    	if (list.hasNext())
	        	{
		    		result = (EObject)list.next();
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

    
    private static Logger dsEventLogger = Logger.getLogger(NewRepos.class.getName());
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
     * This runs when the object is collected and repeats the whole of closeSession.
     */
    @Override
    protected void finalize() throws Throwable
    {
    	super.finalize();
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
    		
    		m_dsRepository.closeSession();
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
    		// This clears the factory's static reference to this instance.
    		NewReposFactory.m_newrepos = null;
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
	    	return (EObject) resource.getContents().get(0);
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
        	
        	// When obj already belongs to a resource, that resource is reused, and filePath is
        	// then not used at all.
        	Resource resource = obj.eResource();

        	if(resource==null)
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
}
