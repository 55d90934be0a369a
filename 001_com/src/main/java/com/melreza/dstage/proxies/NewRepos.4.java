package com.melreza.dstage.proxies;
import ASCLModel.MainObject;

import DataStageX.DSFolder;
import DataStageX.DSItem;
import DataStageX.DSStageType;

import EditServ.EditServPackage;
import EditServ.MetaProperty;
import EditServ.ProjectObject;

import com.melreza.acs.security.auth.client.AuthenticationService;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.data.DatabaseDeadlockException;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.exception.usage.InvalidStateException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.locking.ILockInfo;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.ecore.XMetaCopier;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.exception.DSUniqueConstraintViolationException;
import com.ibm.datastage.exception.DeadlockException;
import com.ibm.datastage.exception.DuplicateNameException;
import com.ibm.datastage.exception.UnableToAbortTransactionException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.MappingException;
import com.ibm.datastage.mapping.util.MappingHandler;
import com.ibm.datastage.reference.IReferencer;
import com.ibm.datastage.repository.IDSRepository;
import com.ibm.datastage.repository.exception.DSObjectNotFoundException;
import com.ibm.datastage.repository.locking.DSSessionLockHelper;
import com.ibm.datastage.unmodelled.dataaccess.MetaBagHandler;
import com.ibm.datastage.util.EObjectIdentifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Repository proxy that renames, copies and stores EObjects through IDSRepository. It logs each
 * failure and passes it on, often wrapped in a DSException with a localized message.
 */
public class NewRepos implements NewReposInt, IDSAccess{
	private static Logger dsEventLogger = Logger.getLogger(NewRepos.class.getName());
	private ISandboxClient sandboxClient;
	private IDSRepository m_dsRepository = null;
	private IReferencer m_referencer = null;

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
  		  		
  		//get rid of each reference
  		for(TreeIterator titer = eobj.eAllContents();titer.hasNext();) {
  			EObject nextContent2 = (EObject)titer.next();
  			// This pass runs with the full contents list, so references between objects inside the
  			// renamed tree stay untouched.
  			disconnectOne(nextContent2,contents,update,newName);
  		}
  		
  		//Unlock all the locks
		Iterator lockedIterator = locked.iterator();
			while(lockedIterator.hasNext()) {
			    unlockEObject((EObject)lockedIterator.next());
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
  			st.setTableDefNames(st.getTableDefNames().replace(oldName, newName));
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
  			folder = (DSFolder) putEObjectCR(folder);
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
	    boolean batchVal = m_referencer.batchUpdateStarted();
		return putEObjectCR2(eobj, !batchVal);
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
}
