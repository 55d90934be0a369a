package com.melreza.dstage.proxies.util;

import ASCLModel.MainObject;

import DataStageX.DSStageType;

import EditServ.StageType;

import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.EndOfIteratorException;
import com.ibm.datastage.exception.InvalidIteratorObjectException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.repository.QueryHelper;
import com.ibm.datastage.util.ISingleton;
import com.ibm.datastage.util.IteratorHelper;
import com.ibm.datastage.util.StringEscapeHelper;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Perform operations for exporting an XMeta model.
 */
public class ExportDataHelper
{
    private static Logger logger_ = Logger.getLogger(ExportDataHelper.class.getName());

    // The queryHelper_ member is used to fetch the objects that we want to export.
    private QueryHelper queryHelper_;

    /**
     * The ISingleton used to construct the object.
     */
    private ISingleton m_singletonFactory = null;

    /**
     * Constructor 
     * 
     * @param sandboxClient The currently selected sandbox.
     * @param newReposProperties The repository connection information for the 
     * current sandbox.
     * @param singletonFactory The factory to use to construct the models
     */
    public ExportDataHelper (ISandboxClient sandboxClient, Properties newReposProperties,
    						ISingleton singletonFactory)
    {
    	m_singletonFactory = singletonFactory;
        // The query helper is built once, so every export from this instance runs against the same
        // sandbox and connection properties.
        queryHelper_ = new QueryHelper(sandboxClient, newReposProperties);
    }

    /** Build a table of the RIDs of the objects and of everything they contain. */
    private void buildRidTable(Hashtable rids, List objects)
    {
        // Iterate through each object and get them added to the table
        Iterator rowIter = objects.iterator();
        // Containment references form a tree in EMF, so this recursion ends at the leaves. The
        // table ends up holding every object reachable by containment from the given list.
        while (rowIter.hasNext())
        {
            XMetaRepositoryObject obj = (XMetaRepositoryObject)rowIter.next();
            
            // If this is the first occurance of this RID, add it.
            if (!rids.containsKey(obj.get_xmeta_repos_object_id()))
            {
                // Hashtable rejects null keys, so an object whose RID is null throws
                // NullPointerException here. When a RID repeats, the first object stays in the
                // table.
                rids.put(obj.get_xmeta_repos_object_id(), obj);
            }
            
            // Get the containment references:
            Iterator refs = obj.eClass().getEAllReferences().iterator();
            while (refs.hasNext())
            {
                EReference ref = (EReference)refs.next();
                // Only containment references are followed. Plain references may point at objects
                // outside the export and must not pull them in.
                if (ref != null && ref.isContainment())
                {
                    Object refObj = obj.eGet(ref);
                    
                    if (refObj != null)
                    {
                        if (refObj instanceof List)
                        {
                            buildRidTable(rids, (List)refObj);
                        }
                        else
                        {
                            // Wrapping a single-valued containment in a one-element list lets one
                            // loop handle both cardinalities.
                            buildRidTable(rids, Arrays.asList(refObj));
                        }
                    }
                }
            }
        }
    }
    
    /** Get better error message strings by capturing if the object is one of MainObject's. */
    private String getObjectDisplayName(Object obj)
    {
        // Used when the object is not a repository object and so has no RID to show.
        String name = "<Unknown name>";
        
        if (obj instanceof XMetaRepositoryObject)
        {
            name = "RID: " + ((XMetaRepositoryObject)obj).get_xmeta_repos_object_id();
        }
        
        // Appended to whatever came before, so a MainObject without a RID reads as "<Unknown name>
        // Name: x".
        if (obj instanceof MainObject)
        {
            name += " Name: " + ((MainObject)obj).getName();
        }
        
        return name;
    }
    
    /** Remove all external references. */
    private void unsetExternalReferences(Hashtable rids, List listToProcess)
        throws DSException
    {
        Object refObj = null;
        
        // Iterate through each object and check its references
        Iterator rowIter = listToProcess.iterator();
        while (rowIter.hasNext())
        {
            XMetaRepositoryObject obj = (XMetaRepositoryObject)rowIter.next();
            
            // Get all the references:
            Iterator refs = obj.eClass().getEAllReferences().iterator();
            while (refs.hasNext())
            {
                EReference ref = (EReference)refs.next();
                if (ref != null)
                {
                    refObj = obj.eGet(ref);
                    
                    if (refObj != null)
                    {
                        // Only a plain reference whose target RID is in the table is kept. Any
                        // other plain reference would point outside the saved file, so it is
                        // dropped.
                        if (!ref.isContainment())
                        {
                            boolean refOk = false;
                            
                            if (refObj instanceof List)
                            {
                                List endRefObjList = (List)refObj;
                                
                                // Walking backwards means remove(n) shifts no element that has not
                                // been visited yet.
                                for (int n = endRefObjList.size()-1; n >= 0; n--)
                                {
                                    // Every element is cast to XMetaRepositoryObject, so a list
                                    // holding anything else throws ClassCastException.
                                    refOk = rids.containsKey(
                                        ((XMetaRepositoryObject)endRefObjList.get(n)).get_xmeta_repos_object_id()
                                            );
                                    
                                    if (!refOk)
                                    {
                                        logger_.warn("Removing reference (" + ref.getName() + ") to [" + 
                                            getObjectDisplayName(endRefObjList.get(n)) + "] from [" +
                                            getObjectDisplayName(obj) + "]"
                                                );
                                        
                                        // This edits the live feature list, so the saved resource
                                        // loses the reference.
                                        endRefObjList.remove(n);
                                        
                                        // Start again from the end of the list.
                                        n = endRefObjList.size();
                                    }
                                }
                            }
                            else if (refObj instanceof EObject)
                            {
                                refOk = rids.containsKey(
                                        ((XMetaRepositoryObject)refObj).get_xmeta_repos_object_id()
                                            );
                                
                                if (!refOk)
                                {
                                    logger_.warn("Removing reference (" + ref.getName() + ") to [" + 
                                         getObjectDisplayName(refObj) + "] from [" +
                                         getObjectDisplayName(obj) + "]"
                                                 );
                                        
                                    // Unsetting clears the single-valued feature so nothing
                                    // outside the table is written.
                                    obj.eUnset(ref);
                                }
                            }
                            else
                            {
                                String errorMsg = Messages.getString("ExportDataHelper.UNKNOWN_NC_REF_TYPE");
                                // Any value that is neither a List nor an EObject aborts the whole
                                // export. exportDataUsingQuery rewraps the error.
                                throw new DSException(errorMsg);
                            }
                        }
                        else // Containment references
                        {
                            if (refObj instanceof List)
                            {
                                // Objects inside containments are checked too, because their plain
                                // references can also point outside the export.
                                unsetExternalReferences(rids, (List)refObj);
                            }
                            else if (refObj instanceof EObject)
                            {
                                unsetExternalReferences(rids, Arrays.asList(refObj));
                            }
                            else
                            {
                                String errorMsg = Messages.getString("ExportDataHelper.UNKNOWN_CONT_REF_TYPE");
                                throw new DSException(errorMsg);
                            }
                        }
                    } //if obj is null - do nothing - no need to process it.
                }
            }
        }
    }

    /**
     * Compiles and executes the query and saves the output into the given file.
     *
     * @param dataFile     the filename to place the query results into.
     * @param query        a query to retrieve all attributes and external references.
     *
     * @throws DSException If unable to perform the requested operation.
     */
    public void exportDataUsingQuery (String dataFile, String query)
        throws DSException
    {
    	try
    	{
    		IteratorHelper iteratorHelper = new IteratorHelper();
    		
            XMetaRepositoryObject obj = null;
    
            // Create a resource set
            ResourceSet resourceSet = new ResourceSetImpl();
            
            // The global registry is process-wide, so mapping every extension ("*") to XMI affects
            // more than this call.
            Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("*" , new XMIResourceFactoryImpl());
    
            // Create a resource for this file.
            Resource resource = resourceSet.createResource(URI.createFileURI(dataFile));  
            ((XMLResource)resource).setEncoding("utf-8");
            
            Long qh = queryHelper_.compileQuery(query, null);
            
            // The compiled query is run with an empty parameter array.
            Iterator rowIter = queryHelper_.executeCompiledQueryWithParams(qh, new String[0]);
    
            // load() and save() are opertaions that work on the contents of the resource, 
            // So, add the objects retrieved by the query execution to the resource contents.
            while (rowIter.hasNext())
            {
                // nextEObject failures surface as the iterator exceptions handled below.
                obj = (XMetaRepositoryObject)iteratorHelper.nextEObject(rowIter);
            	

				// if the object is type of StageType
				if ( obj instanceof StageType )
				{
					// get the dependent dlls
					String str = ((StageType) obj).getDependentDLLs();
					//unescape it first. it will not unescape more than once 
					// if the string is coming from the repository
					str = StringEscapeHelper.unescape(str);
					// escape it.
					str = StringEscapeHelper.escape(str);
					((StageType) obj).setDependentDLLs(str);
				}
				else if ( obj instanceof DSStageType )
				{
					// get the dependent dlls
					String str = ((DSStageType) obj).getDependentDLLs();
					//unescape it first. it will not unescape more than once 
					// if the string is coming from the repository
					str = StringEscapeHelper.unescape(str);					
					// escape it.
					str = StringEscapeHelper.escape(str);
					((DSStageType) obj).setDependentDLLs(str);					
				}

                logger_.debug("Adding [" + getObjectDisplayName(obj) + "]");
                
                // Rows are added one by one. Then load() and save() cover exactly the query's
                // results plus what they contain.
                resource.getContents().add(obj);
            }
            
            // Contruct a table of the RIDs in the resource:
            Hashtable rids = new Hashtable();
            // The table must be complete before references are pruned. Otherwise references
            // between rows of the same query would be dropped too.
            buildRidTable(rids, resource.getContents());

            // Now go and remove the references that do not exist:
            unsetExternalReferences(rids, resource.getContents());
            
            // Written with the utf-8 encoding set on the resource above.
            resource.save(null);
    	}
        catch (EndOfIteratorException e)
        {
            // All four failure kinds become one DSException naming the file and the query, with
            // the original kept as the cause. A DSException from pruning is wrapped again this
            // way.
            throw new DSException(MessageFormat.format(Messages.getString("ExportDataHelper.UNABLE_TO_EXPORT"),
                    new Object[] { dataFile, query }), e);
        }
        catch (InvalidIteratorObjectException e)
        {
            throw new DSException(MessageFormat.format(Messages.getString("ExportDataHelper.UNABLE_TO_EXPORT"),
                    new Object[] { dataFile, query }), e);
        }
        catch (DSException e)
        {
            throw new DSException(MessageFormat.format(Messages.getString("ExportDataHelper.UNABLE_TO_EXPORT"),
                    new Object[] { dataFile, query }), e);
        }
        catch (IOException e)
        {
            throw new DSException(MessageFormat.format(Messages.getString("ExportDataHelper.UNABLE_TO_EXPORT"),
                    new Object[] { dataFile, query }), e);
        }
    }
}
