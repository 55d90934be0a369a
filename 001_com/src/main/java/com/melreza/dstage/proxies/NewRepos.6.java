package com.melreza.dstage.proxies;
import DataStageX.DataStageXPackage;

import EditServ.EditServPackage;
import EditServ.StageType;
import com.melreza.dstage.analyticalsummaryinformation.AnalyticalSummaryInformationHelper;
import com.melreza.dstage.analyticalsummaryinformation.IAnalyticalSummaryInformationHelper;
import com.melreza.dstage.impactanalysis.ImpactAnalysisWorker;
import com.melreza.dstage.proxies.util.ExportDataHelper;
import com.melreza.dstage.reporting.IReporting;
import com.melreza.dstage.reporting.Reporting;
import com.melreza.dstage.reporting.ReportingException;
import com.melreza.dstage.reverseregister.ReverseRegisterWorker;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaBasePackagePackage;
import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.advancedfind.AdvancedFindWorker;
import com.ibm.datastage.asynchronous.AsynchronousControllerFactory;
import com.ibm.datastage.asynchronous.IAsynchronousController;
import com.ibm.datastage.asynchronous.IAsynchronousWorker;
import com.ibm.datastage.datalineage.StaticDataLineageWorker;
import com.ibm.datastage.ecore.XMetaCopier;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.exception.EndOfIteratorException;
import com.ibm.datastage.exception.InvalidIteratorObjectException;
import com.ibm.datastage.exception.UnableToAbortTransactionException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.reference.IReferencer;
import com.ibm.datastage.repository.IDSRepository;
import com.ibm.datastage.repository.MultiObjectDeleter;
import com.ibm.datastage.util.EObjectIdentifier;
import com.ibm.datastage.util.ISingleton;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class NewRepos implements NewReposInt, IDSAccess {

	private static Logger dsEventLogger = Logger.getLogger(NewRepos.class.getName());

    private EPackage persistentEPackage;
    private ResourceSet resourceSet;
    private Properties m_props = null;
	

	private ISandboxClient sandboxClient;
	
	private ISingleton m_singletonFactory = null;
	private IDSRepository m_dsRepository = null;
	private IReferencer m_referencer = null;
    /**
     * Factory for the asynchronous controllers
     */
    private AsynchronousControllerFactory asyncControllerFactory_;

    private static boolean bInited=false;
    private static EStructuralFeature project_FolderFeat=null;
    private static EStructuralFeature folder_NameFeat=null;
    private static EStructuralFeature folder_FolderFeat=null;
    private static EStructuralFeature folder_ItemFeat=null;
    private static EStructuralFeature item_NameFeat=null;
    private static EStructuralFeature item_ClassNameFeat=null;
    private static EStructuralFeature item_ReposIdFeat=null;
    private static EStructuralFeature ridFeat=null;
    private static EStructuralFeature alt_ridFeat=null;
    private static EClass project_EClass=null;
    private static EClass projectObject_EClass=null;
    private static EClass item_EClass=null;
    private static EStructuralFeature projectObject_DSNameSpaceFeature=null;

    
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
    				// The mapped object, not the loaded one, is what goes into the referencer
    				// cache.
    				eobj = mapObjectEx(eobj);
    				m_referencer.getReferencerCacheManager().addToCache(eobj);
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
	    	        if (oldTree != null)
	    	        {
	    	            // merge the folders on the projects.
	    	            mergeFolders((EList)oldTree.eGet(project_FolderFeat), (EList)projectEObject.eGet(project_FolderFeat), oldTree);
	    	            projectEObject = oldTree;
	    	            oldTree = null;
	    	        }

	    			saveEObjectCR(tempHT.values());	  
	    			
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
	    			commitTransaction();
	    			endTime = System.currentTimeMillis ();
	    			elapsedMilliSecs = (int) (endTime - startTime);
	                if (dsEventLogger.isDebugEnabled ())
	                    dsEventLogger.debug("save Objects Elapsed time = "+ new Integer(elapsedMilliSecs).toString());
	    		}
	    		return true;

    		}
    		catch(DSException e)
    		{
    			// Abort only when the sandbox is still in a transaction. The original DSException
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
		try {
			long start=System.currentTimeMillis();
			PrintStream ps = new PrintStream(new FileOutputStream(filepath));
			Display(eobj, ps);
			// The elapsed time is written after the dump and covers only the printing.
			ps.println("Elapsed time = "+(System.currentTimeMillis()-start));
		} catch (FileNotFoundException e) {
			dsEventLogger.error(e.getMessage(), e);
			throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_DIPLAY"), EObjectIdentifier.getTraceInfo(eobj)), e);
		} catch (Exception e) {
			dsEventLogger.error(e.getMessage(), e);
			throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_DIPLAY"), EObjectIdentifier.getTraceInfo(eobj)), e);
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
		IAsynchronousController controller = 
		        asyncControllerFactory_.createAsynchronousController(worker);
		return controller;
	}

	
	/**
	 * Method for creating an asynchronous Impact Analysis Controller
	 */
	public IAsynchronousController createImpactAnalysisController()
	{
	    // Create the controller using the factory, passing the
	    // worker that will perform the Impact Analysis function
	    IAsynchronousWorker worker = new ImpactAnalysisWorker();
		IAsynchronousController controller = 
		        asyncControllerFactory_.createAsynchronousController(worker);
		return controller;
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
		IAsynchronousController controller = 
		        asyncControllerFactory_.createAsynchronousController(worker);
		return controller;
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
        IAsynchronousController controller = 
                asyncControllerFactory_.createAsynchronousController(worker);
        return controller;
        
    }
	
	
	/**
	 * Reporting member variable, which in turn invokes the Reporting class.
	 */
	private IReporting reporting_ = null;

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
	 * Member variable for calling AnalyticalSummaryInformationHelper class methods
	 */
	private IAnalyticalSummaryInformationHelper analyticalSummaryInfo_;
	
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
	

}
