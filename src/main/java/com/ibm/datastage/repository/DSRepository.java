package com.ibm.datastage.repository;

import com.melreza.dstage.proxies.NewRepos;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.DSOptimisticLockException;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.exception.DSUniqueConstraintViolationException;
import com.ibm.datastage.exception.UnableToAbortTransactionException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.MappingException;
import com.ibm.datastage.repository.exception.DSObjectNotFoundException;
import com.ibm.datastage.repository.exception.ObjectIDMatchException;
import com.ibm.datastage.repository.exception.ObjectPathMatchException;
import com.ibm.datastage.repository.locking.DSSessionLockHelper;
import com.ibm.datastage.repository.locking.ILockerDelegate;
import com.ibm.datastage.repository.locking.LockingDelegate;
import com.ibm.datastage.util.EObjectIdentifier;
import com.ibm.datastage.util.ISingleton;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * The repository of a NewRepos session, on the session's sandbox client. Objects of the transient
 * package are mapped to the persistent one before they are stored, and stored objects are mapped
 * to the transient class a caller names. Names are unique per class within a project's namespace.
 */
public class DSRepository implements IDSRepository
{
	private static Logger logger_ = Logger.getLogger(DSRepository.class);

	private static final String RID = "_xmeta_repos_object_id"; //$NON-NLS-1$

	private ISingleton singletonFactory_;
	private ISandboxClient sandboxClient_;
	private NewRepos newRepos_;
	private QueryHelper queryHelper_;
	private ILockerDelegate lockerDelegate_;
	private int memoryUsageThreshold_ = 40;
	private int changeSetSize_ = 0;
	private int deleteSetSize_ = 0;

	public DSRepository(ISingleton singletonFactory)
	{
		singletonFactory_ = singletonFactory;
	}

	public void init(ISandboxClient client, NewRepos newRepos) throws Exception
	{
		sandboxClient_ = client;
		newRepos_ = newRepos;
		Properties props = new Properties();
		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("NewRepos.properties"); //$NON-NLS-1$
		if (is != null)
		{
			props.load(is);
			is.close();
		}
		queryHelper_ = new QueryHelper(client, props);
		lockerDelegate_ = new LockingDelegate(newRepos, persistentPackage());
	}

	/**
	 * Changes left in an open transaction are dropped with the session.
	 */
	public void closeSession() throws Exception
	{
		if (sandboxClient_ != null && sandboxClient_.isInTransaction())
			sandboxClient_.abortTransaction();
	}

	public ISandboxClient getDSSandboxClient()
	{
		return sandboxClient_;
	}

	public QueryHelper getQueryHelper()
	{
		return queryHelper_;
	}

	public ILockerDelegate getLockerDelegate()
	{
		return lockerDelegate_;
	}

	public void setMemoryUsageThreshold(int percent)
	{
		memoryUsageThreshold_ = percent;
	}

	public int getMemoryUsageThreshold()
	{
		return memoryUsageThreshold_;
	}

	public String existsTest(String className, String name) throws DSException
	{
		EClass eClass = persistentClass(className);
		if (eClass == null)
			return null;
		String query = "select rid(x) from x in " + eClass.getEPackage().getName() + "::" + eClass.getName() + " where x.Name = :param1"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String[] params = {name};
		if (eClass.getEStructuralFeature("DSNameSpace") != null) //$NON-NLS-1$
		{
			query += " and x.DSNameSpace = :param2"; //$NON-NLS-1$
			params = new String[] {name, newRepos_.getNameSpace()};
		}
		List rids = queryRids(queryHelper_, query, params);
		return rids.isEmpty() ? null : (String)rids.get(0);
	}

	/**
	 * Null when no object has the rid.
	 */
	public EObject getEObjectCRLockWithID(String className, String rid, boolean lock, ProxyStrategies strategy, String objectID, String folderPath)
		throws MappingException, DSObjectNotFoundException, ObjectIDMatchException, ObjectPathMatchException, DSSessionLockException, DSOptimisticLockException, DSException
	{
		EObject eobj = lockerDelegate_.loadByRidWithID(rid, strategy, null, lock, objectID, folderPath);
		if (eobj != null && !eobj.eClass().getName().equals(className) && eobj.eClass().getEPackage() != transientPackage())
			eobj = mapper().mapObject(eobj);
		return eobj;
	}

	public void setChangeSetSize(int size)
	{
		changeSetSize_ = size;
	}

	public int getChangeSetSize()
	{
		return changeSetSize_;
	}

	public void setDeleteSetSize(int size)
	{
		deleteSetSize_ = size;
	}

	public int getDeleteSetSize()
	{
		return deleteSetSize_;
	}

	/**
	 * True when the memory in use has passed the threshold, as a percentage of the most the
	 * process may use.
	 */
	public boolean isFlushCacheNeeded()
	{
		Runtime rt = Runtime.getRuntime();
		long used = rt.totalMemory() - rt.freeMemory();
		return used * 100 > (long)memoryUsageThreshold_ * rt.maxMemory();
	}

	public void flushCacheIfNeeded() throws Exception
	{
		if (isFlushCacheNeeded())
			forceFlushCache();
	}

	public void forceFlushCache() throws Exception
	{
		sandboxClient_.flushCache();
	}

	public void saveEObjectCR(EObject eobj) throws DSUniqueConstraintViolationException, DSException
	{
		List objects = new ArrayList();
		objects.add(eobj);
		saveEObjectCR(objects);
	}

	/**
	 * Maps the transient objects, checks their names, marks and saves them all; each object
	 * given gets the rid of what was stored for it.
	 */
	public void saveEObjectCR(Collection coln) throws DSUniqueConstraintViolationException, DSException
	{
		List stored = new ArrayList();
		try
		{
			Iterator it = coln.iterator();
			while (it.hasNext())
			{
				EObject persistent = toPersistent((EObject)it.next());
				checkUniqueName(persistent);
				sandboxClient_.markForSave(persistent);
				stored.add(persistent);
			}
			sandboxClient_.save();
		}
		catch (Exception e)
		{
			throw translate(e, "DSRepository_UNABLE_SAVE", String.valueOf(coln.size())); //$NON-NLS-1$
		}
		copyRids(coln, stored);
	}

	public void saveTxEObjectCR(Collection coln) throws DSUniqueConstraintViolationException, DSException
	{
		boolean privateTransaction = beginTransaction();
		try
		{
			saveEObjectCR(coln);
			if (privateTransaction)
				commitTransaction();
		}
		finally
		{
			if (privateTransaction && isInTransaction())
				abortTransaction();
		}
	}

	/**
	 * Stores the object (mapped first when asked) in a transaction of its own unless one is open,
	 * and returns it with its rid.
	 */
	public EObject putEObjectCR(EObject eobj, boolean clearTypedCache, boolean requireMapping)
		throws DSUniqueConstraintViolationException, UnableToAbortTransactionException, MappingException, DSObjectNotFoundException, DSException
	{
		boolean privateTransaction = beginTransaction();
		try
		{
			EObject persistent = requireMapping ? mapper().mapObjectEx(eobj) : eobj;
			checkUniqueName(persistent);
			sandboxClient_.markForSave(persistent);
			sandboxClient_.save();
			if (privateTransaction)
				sandboxClient_.commitTransaction();
			copyRids(Collections.singletonList(eobj), Collections.singletonList(persistent));
		}
		catch (Exception e)
		{
			if (privateTransaction)
			{
				try
				{
					sandboxClient_.abortTransaction();
				}
				catch (Exception abortFailure)
				{
					throw new UnableToAbortTransactionException(Messages.getString("DSRepository_UNABLE_ABORT"), abortFailure); //$NON-NLS-1$
				}
			}
			throw translate(e, "DSRepository_UNABLE_PUT", EObjectIdentifier.getTraceInfo(eobj)); //$NON-NLS-1$
		}
		if (clearTypedCache)
			newRepos_.getReferencer().getReferencerCacheManager().clearCache();
		return eobj;
	}

	/**
	 * False when a transaction was already open, which the caller then does not own.
	 */
	public boolean beginTransaction() throws DSException
	{
		try
		{
			if (sandboxClient_.isInTransaction())
				return false;
			sandboxClient_.beginTransaction();
			return true;
		}
		catch (Exception e)
		{
			throw translate(e, "DSRepository_UNABLE_BEGIN_TRANSACTION", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * A bulk load begins an ordinary transaction.
	 */
	public boolean beginTransactionForBulkLoad() throws DSException
	{
		return beginTransaction();
	}

	public void commitTransaction() throws DSException
	{
		try
		{
			sandboxClient_.commitTransaction();
		}
		catch (Exception e)
		{
			throw translate(e, "DSRepository_UNABLE_COMMIT_TRANSACTION", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void abortTransaction() throws DSException
	{
		try
		{
			if (sandboxClient_.isInTransaction())
				sandboxClient_.abortTransaction();
		}
		catch (Exception e)
		{
			throw translate(e, "DSRepository_UNABLE_ABORT", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private boolean isInTransaction() throws DSException
	{
		try
		{
			return sandboxClient_.isInTransaction();
		}
		catch (Exception e)
		{
			throw translate(e, "DSRepository_UNABLE_DETERMINE_IF_IN_TRANS", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void deleteEObjectCR(EObject eobj) throws DSException
	{
		String rid = ridOf(eobj);
		if (rid == null)
			throw new DSObjectNotFoundException(MessageFormat.format(Messages.getString("DSRepository_NO_RID"), new Object[] {EObjectIdentifier.getTraceInfo(eobj)})); //$NON-NLS-1$
		try
		{
			sandboxClient_.deleteByRid(rid, persistentPackage().getNsURI());
		}
		catch (Exception e)
		{
			throw translate(e, "DSRepository_UNABLE_DELETE", rid); //$NON-NLS-1$
		}
	}

	/**
	 * A transient object stands for the stored object with its rid.
	 */
	public void markForDelete(EObject eobj)
	{
		try
		{
			EObject stored = eobj;
			if (eobj.eClass().getEPackage() == transientPackage() && ridOf(eobj) != null)
				stored = load(ridOf(eobj));
			sandboxClient_.markForDelete(stored);
		}
		catch (Exception e)
		{
			logger_.error(e.getMessage(), e);
		}
	}

	/**
	 * Files the object in the folder as an item naming its transient class and rid.
	 */
	public void addToFolder(EObject eobj, String parentRID) throws DSException
	{
		EObject folder = load(parentRID);
		EPackage pkg = persistentPackage();
		EClass eClass = eobj.eClass();
		EObject item = pkg.getEFactoryInstance().create((EClass)pkg.getEClassifier("DSItem")); //$NON-NLS-1$
		set(item, "Name", EObjectIdentifier.getIdentifier(eobj)); //$NON-NLS-1$
		set(item, "ClassName", eClass.getEPackage() == transientPackage() ? eClass.getName() : mapper().getClassNameMapper().toTransient(eClass)); //$NON-NLS-1$
		set(item, "ReposId", ridOf(eobj)); //$NON-NLS-1$
		list(folder, "Item").add(item); //$NON-NLS-1$
		saveFolder(folder);
	}

	public void removeFromFolder(EObject eobj, String parentRID) throws DSException
	{
		EObject folder = load(parentRID);
		String rid = ridOf(eobj);
		Iterator it = list(folder, "Item").iterator(); //$NON-NLS-1$
		while (it.hasNext())
		{
			EObject item = (EObject)it.next();
			if (rid != null && rid.equals(get(item, "ReposId"))) //$NON-NLS-1$
				it.remove();
		}
		saveFolder(folder);
	}

	/**
	 * Moves the item from one folder to the other and gives the filed object the folder path.
	 */
	public void moveToFolder(String itemRID, String folderPath, String srcFolderRID, String targetFolderRID) throws DSException
	{
		EObject item = load(itemRID);
		EObject source = load(srcFolderRID);
		EObject target = load(targetFolderRID);
		list(source, "Item").remove(item); //$NON-NLS-1$
		list(target, "Item").add(item); //$NON-NLS-1$
		EObject filed = (get(item, "ReposId") == null) ? null : load((String)get(item, "ReposId")); //$NON-NLS-1$ //$NON-NLS-2$
		if (filed != null && filed.eClass().getEStructuralFeature("Category") != null) //$NON-NLS-1$
		{
			set(filed, "Category", folderPath); //$NON-NLS-1$
			markForSave(filed);
		}
		markForSave(source);
		saveFolder(target);
	}

	/**
	 * The rid of the sub-folder named objectName of the folder at the path fullFolderName
	 * ("\a\b") in the current project, or null when either is missing.
	 */
	public String folderExists(String fullFolderName, String objectName) throws DSException
	{
		String ns = newRepos_.getNameSpace();
		int colon = (ns == null) ? -1 : ns.indexOf(':');
		if (colon < 0)
			return null;
		Iterator projects = queryHelper_.doQuery("select x from x in DSProject"); //$NON-NLS-1$
		while (projects != null && projects.hasNext())
		{
			EObject project = (EObject)projects.next();
			if (!ns.substring(0, colon).equals(get(project, "HostName")) || !ns.substring(colon + 1).equals(get(project, "Name"))) //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			EObject folder = project;
			String[] names = fullFolderName.split("\\\\"); //$NON-NLS-1$
			for (int i = 0; i < names.length && folder != null; i++)
			{
				if (names[i].length() > 0)
					folder = subFolder(folder, names[i]);
			}
			EObject found = (folder == null) ? null : subFolder(folder, objectName);
			return (found == null) ? null : ridOf(found);
		}
		return null;
	}

	/**
	 * Rows of rid and name of the sub-folders of the folder, only the one named existingFolder
	 * when that is given.
	 */
	public Iterator getFolderDetails(String parentRID, String existingFolder) throws DSException
	{
		List rows = new ArrayList();
		Iterator it = list(load(parentRID), "Folder").iterator(); //$NON-NLS-1$
		while (it.hasNext())
		{
			EObject folder = (EObject)it.next();
			if (existingFolder == null || existingFolder.length() == 0 || existingFolder.equals(get(folder, "Name"))) //$NON-NLS-1$
				rows.add(new Object[] {ridOf(folder), get(folder, "Name")}); //$NON-NLS-1$
		}
		return rows.iterator();
	}

	private EObject subFolder(EObject parent, String name)
	{
		Iterator it = list(parent, "Folder").iterator(); //$NON-NLS-1$
		while (it.hasNext())
		{
			EObject folder = (EObject)it.next();
			if (name.equals(get(folder, "Name"))) //$NON-NLS-1$
				return folder;
		}
		return null;
	}

	private void markForSave(EObject eobj) throws DSException
	{
		try
		{
			sandboxClient_.markForSave(eobj);
		}
		catch (Exception e)
		{
			throw translate(e, "DSRepository_UNABLE_SAVE", EObjectIdentifier.getTraceInfo(eobj)); //$NON-NLS-1$
		}
	}

	private void saveFolder(EObject folder) throws DSException
	{
		markForSave(folder);
		try
		{
			sandboxClient_.save();
		}
		catch (Exception e)
		{
			throw translate(e, "DSRepository_UNABLE_SAVE", EObjectIdentifier.getTraceInfo(folder)); //$NON-NLS-1$
		}
	}

	/**
	 * Another stored object of the same class in the same namespace may not have the name.
	 */
	private void checkUniqueName(EObject persistent) throws DSException
	{
		EClass eClass = persistent.eClass();
		EStructuralFeature nsFeat = eClass.getEStructuralFeature("DSNameSpace"); //$NON-NLS-1$
		EStructuralFeature nameFeat = eClass.getEStructuralFeature("Name"); //$NON-NLS-1$
		if (nsFeat == null || nameFeat == null)
			return;
		List rids = queryRids(queryHelper_, "select rid(x) from x in " + eClass.getEPackage().getName() + "::" + eClass.getName() //$NON-NLS-1$ //$NON-NLS-2$
			+ " where x.Name = :param1 and x.DSNameSpace = :param2", //$NON-NLS-1$
			new String[] {(String)persistent.eGet(nameFeat), (String)persistent.eGet(nsFeat)});
		String rid = ridOf(persistent);
		Iterator it = rids.iterator();
		while (it.hasNext())
		{
			if (!it.next().equals(rid))
				throw new DSUniqueConstraintViolationException(MessageFormat.format(Messages.getString("DSRepository_NAME_NOT_UNIQUE"), //$NON-NLS-1$
					new Object[] {persistent.eGet(nameFeat), eClass.getName()}));
		}
	}

	/**
	 * The first column of every row of a query selecting rid(x).
	 */
	static List queryRids(QueryHelper queryHelper, String query, String[] params) throws DSException
	{
		List rids = new ArrayList();
		Long handle = queryHelper.compileQuery(query, null);
		if (handle == null)
			throw new DSException(MessageFormat.format(Messages.getString("DSRepository_UNABLE_QUERY"), new Object[] {query})); //$NON-NLS-1$
		try
		{
			Iterator rows = queryHelper.executeCompiledQueryWithParams(handle, params);
			while (rows.hasNext())
				rids.add(((Object[])rows.next())[0]);
		}
		finally
		{
			queryHelper.releaseQuery(handle);
		}
		return rids;
	}

	/**
	 * The stored object with the rid; DSObjectNotFoundException when there is none.
	 */
	private EObject load(String rid) throws DSException
	{
		EObject eobj = lockerDelegate_.loadByRid(rid, ProxyStrategies.CONTAINMENT_ONLY, null, false);
		if (eobj == null)
			throw new DSObjectNotFoundException(MessageFormat.format(Messages.getString("DSRepository_OBJECT_NOT_FOUND"), new Object[] {rid})); //$NON-NLS-1$
		return eobj;
	}

	private EObject toPersistent(EObject eobj) throws MappingException
	{
		return (eobj.eClass().getEPackage() == transientPackage()) ? mapper().mapObjectEx(eobj) : eobj;
	}

	/**
	 * The persistent class of a transient or persistent class name.
	 */
	private EClass persistentClass(String className)
	{
		EPackage pkg = persistentPackage();
		Object classifier = pkg.getEClassifier(className);
		if (!(classifier instanceof EClass))
		{
			String persistentName = mapper().getClassNameMapper().toPersistent(className);
			classifier = (persistentName == null) ? null : pkg.getEClassifier(persistentName);
		}
		return (classifier instanceof EClass) ? (EClass)classifier : null;
	}

	private EPackage transientPackage()
	{
		try
		{
			return newRepos_.getTransientEPackage();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private EPackage persistentPackage()
	{
		try
		{
			return newRepos_.getPersistentEPackage();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private com.ibm.datastage.mapping.IMapper mapper()
	{
		return newRepos_.getMapper();
	}

	/**
	 * Gives each object that was mapped for storing the rid its stored form received.
	 */
	private static void copyRids(Collection given, Collection stored)
	{
		Iterator g = given.iterator();
		Iterator s = stored.iterator();
		while (g.hasNext() && s.hasNext())
		{
			EObject original = (EObject)g.next();
			EObject persistent = (EObject)s.next();
			if (original != persistent && original.eClass().getEStructuralFeature(RID) != null)
				set(original, RID, ridOf(persistent));
		}
	}

	private static String ridOf(EObject eobj)
	{
		return (eobj.eClass().getEStructuralFeature(RID) == null) ? null : (String)get(eobj, RID);
	}

	private static Object get(EObject eobj, String featureName)
	{
		return eobj.eGet(eobj.eClass().getEStructuralFeature(featureName));
	}

	private static void set(EObject eobj, String featureName, Object value)
	{
		eobj.eSet(eobj.eClass().getEStructuralFeature(featureName), value);
	}

	private static EList list(EObject eobj, String featureName)
	{
		return (EList)get(eobj, featureName);
	}

	/**
	 * A lock held by another session becomes a DSSessionLockException naming the holder; a
	 * DSException passes as it is; anything else is wrapped with the message of the key.
	 */
	private DSException translate(Exception e, String messageKey, String arg)
	{
		if (e instanceof SessionLockException)
			return DSSessionLockHelper.createDSSessionLockException((SessionLockException)e, this);
		if (e instanceof DSException)
			return (DSException)e;
		logger_.error(e.getMessage(), e);
		return new DSException(MessageFormat.format(Messages.getString(messageKey), new Object[] {arg}), e);
	}
}
