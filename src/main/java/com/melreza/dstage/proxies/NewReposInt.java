/*
 * Declares the one contract through which callers reach a repository session. It covers reflective
 * EMF access to classes, features and typed values, typed reading of raw iterators, and locking
 * and transactions. It also covers compiled queries, import and export, folders, tracing and job
 * loading. Results are passed back in as arguments: getIterator, DoQuery, GetRow and the
 * executeCompiledQuery methods return a raw Iterator that hasNext and the typed next methods take.
 * Many methods declare plain Exception, so their call sites need a catch or a throws clause.
 */
package com.melreza.dstage.proxies;

import com.melreza.dstage.analyticalsummaryinformation.IAnalyticalSummaryInformationHelper;
import com.ibm.datastage.assetupgrade.IAssetUpgrade;
import com.ibm.datastage.asynchronous.IAsynchronousController;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.exception.DuplicateNameException;
import com.ibm.datastage.exception.EndOfIteratorException;
import com.ibm.datastage.exception.InvalidIteratorObjectException;
import com.ibm.datastage.exception.UnableToAbortTransactionException;
import com.ibm.datastage.mapping.MappingException;
import com.ibm.datastage.repository.JobObjectLoader;
import com.ibm.datastage.repository.JobObjectLoaderException;
import com.ibm.datastage.repository.exception.DSObjectNotFoundException;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

/**
 * Every member of an interface is implicitly public and abstract, so the explicit modifiers change
 * nothing. None of these methods has a body, so an implementing class must define each one or be
 * declared abstract itself.
 */
public interface NewReposInt {
	// transient type methods
	public abstract org.eclipse.emf.ecore.EClass getEClass(org.eclipse.emf.ecore.EObject eObject) throws Exception;

	/**
	 * Takes an EClass such as getEClass or getEClassByName returns. Unlike getEClassByName, it
	 * declares plain Exception, so turning a class into its name needs a try block where turning a
	 * name into a class needs only the narrower one.
	 */
	public abstract java.lang.String getEClassName(org.eclipse.emf.ecore.EClass eClass) throws Exception;

	/**
	 * Only InvalidEclassNameException is declared, so no broader catch is needed.
	 */
	public abstract org.eclipse.emf.ecore.EClass getEClassByName(java.lang.String name) throws com.ibm.datastage.exception.InvalidEclassNameException;

	/**
	 * Returns a raw EList, so its elements arrive typed as Object. EList extends java.util.List,
	 * so the result can be passed to getIterator and read back with nextEStructuralFeature.
	 */
	public abstract EList getEAllStructuralFeatures(org.eclipse.emf.ecore.EClass eClass) throws Exception;

	/**
	 * PropTable treats a null result as "feature not found" and uses the default value. Throwing
	 * instead would abort PropTable's whole property build, since it catches outside its loop.
	 */
	public abstract org.eclipse.emf.ecore.EStructuralFeature getEStructuralFeature(org.eclipse.emf.ecore.EClass eClass, java.lang.String name) throws Exception;
	
	/**
	 * Takes a feature from getEStructuralFeature or from the getEAllStructuralFeatures list and
	 * gives back its name as a String. It declares plain Exception like its neighbours.
	 */
	public abstract java.lang.String getEStructuralFeatureName(org.eclipse.emf.ecore.EStructuralFeature feature) throws Exception;

	// iterator methods
	public abstract java.util.Iterator getIterator(java.util.List eObjectList) throws Exception;
	/**
	 * Takes any Iterator this interface returns. Calling it before each typed next method lets a
	 * caller stop cleanly instead of relying on the EndOfIteratorException those next methods
	 * declare.
	 */
	public abstract boolean hasNext(java.util.Iterator iterator) throws Exception;
	/**
	 * Listing the specific exceptions alongside Exception changes nothing for the compiler;
	 * callers must still handle Exception. The same holds for the other next methods.
	 */
	public abstract java.lang.String nextString(java.util.Iterator iterator) throws com.ibm.datastage.exception.EndOfIteratorException, com.ibm.datastage.exception.InvalidIteratorObjectException, Exception;
	/**
	 * Returns a primitive long, so no null can come back from it, unlike eGetLong, which returns a
	 * boxed Long.
	 */
	public abstract long nextLong(java.util.Iterator iterator) throws com.ibm.datastage.exception.EndOfIteratorException, com.ibm.datastage.exception.InvalidIteratorObjectException, Exception;
	/**
	 * Returns a primitive int. Assigning the result to a long widens it without loss, whereas
	 * eSetInt needs a narrowing cast for a long.
	 */
	public abstract int nextInt(java.util.Iterator iterator) throws com.ibm.datastage.exception.EndOfIteratorException, com.ibm.datastage.exception.InvalidIteratorObjectException, Exception;
	/**
	 * Returns a primitive boolean, the iterator counterpart of eGetBoolean.
	 */
	public abstract boolean nextBoolean(java.util.Iterator iterator) throws com.ibm.datastage.exception.EndOfIteratorException, com.ibm.datastage.exception.InvalidIteratorObjectException, Exception;
	/**
	 * Each next method hands back the current element already in its declared return type, so the
	 * caller picks the method that matches what the iterator holds.
	 */
	public abstract org.eclipse.emf.ecore.EClass nextEClass(java.util.Iterator iterator) throws com.ibm.datastage.exception.EndOfIteratorException, com.ibm.datastage.exception.InvalidIteratorObjectException, Exception;
	/**
	 * Pairs with getEAllStructuralFeatures: that list, wrapped by getIterator, can be read feature
	 * by feature here.
	 */
	public abstract org.eclipse.emf.ecore.EStructuralFeature nextEStructuralFeature(java.util.Iterator iterator) throws com.ibm.datastage.exception.EndOfIteratorException, com.ibm.datastage.exception.InvalidIteratorObjectException, Exception;
	/**
	 * Returns a raw EList, so the elements of the returned list are still typed as Object.
	 */
	public abstract EList nextEList(java.util.Iterator iterator) throws com.ibm.datastage.exception.EndOfIteratorException, com.ibm.datastage.exception.InvalidIteratorObjectException, Exception;
	/**
	 * Returns the element as an EObject, the type most setters, getters and save methods in this
	 * interface take as their first argument.
	 */
	public abstract org.eclipse.emf.ecore.EObject nextEObject(java.util.Iterator iterator) throws com.ibm.datastage.exception.EndOfIteratorException, com.ibm.datastage.exception.InvalidIteratorObjectException, Exception;
	/**
	 * This is the only next method whose result is neither a Java type nor an EMF type; it returns
	 * com.ibm.datastage.repository.ReposObjectDetails.
	 */
	public abstract com.ibm.datastage.repository.ReposObjectDetails nextReposObjectDetails(java.util.Iterator iterator) throws com.ibm.datastage.exception.EndOfIteratorException, com.ibm.datastage.exception.InvalidIteratorObjectException, Exception;
	
	// value methods
	public abstract void eSetEObject(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EStructuralFeature sf, org.eclipse.emf.ecore.EObject value);
	/**
	 * Takes a raw EList, so the compiler does not check the element type of the value passed.
	 */
	public abstract void eSetEList(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EStructuralFeature sf, EList value);
	/**
	 * eSetString and eSetEProperties are the only setters that declare Exception. The other five
	 * setters declare no checked exception, so only these two need a try block.
	 */
	public abstract void eSetString(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EStructuralFeature sf, java.lang.String value) throws Exception;
	/**
	 * Takes a primitive boolean, so a Boolean argument is unboxed at the call. A null Boolean
	 * therefore throws NullPointerException before the method runs.
	 */
	public abstract void eSetBoolean(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EStructuralFeature sf, boolean value);
	/**
	 * Takes a boxed Long, while eSetInt takes a primitive int; a primitive long argument is
	 * autoboxed.
	 */
	public abstract void eSetLong(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EStructuralFeature sf, Long value);
	/**
	 * A long argument does not compile here without a narrowing cast. Such a cast keeps only the
	 * low 32 bits, so 4294967297L becomes 1; eSetLong is the setter for long values.
	 */
	public abstract void eSetInt(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EStructuralFeature sf, int value);
	/**
	 * Takes all property names and types as one String rather than a map. Its counterpart
	 * eGetEProperties takes a definition string of its own and returns a PropTableInt.
	 */
	public abstract void eSetEProperties(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EClass eClass, java.lang.String propNamesAndTypes) throws Exception;
	/**
	 * Only InvalidEStructuralFeatureException is declared, as for the other eGet methods up to
	 * eGetInt.
	 */
	public abstract org.eclipse.emf.ecore.EObject eGetEObject(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EStructuralFeature sf) throws com.ibm.datastage.exception.InvalidEStructuralFeatureException;
	/**
	 * PropTable treats a null or empty list the same way and omits the property.
	 */
	public abstract EList eGetEList(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EStructuralFeature sf) throws com.ibm.datastage.exception.InvalidEStructuralFeatureException;
	/**
	 * PropTable accepts null from this and records it as an empty value, or omits it when the
	 * default is empty.
	 */
	public abstract java.lang.String eGetString(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EStructuralFeature sf) throws com.ibm.datastage.exception.InvalidEStructuralFeatureException;
	/**
	 * Returns a primitive boolean, so no null result is possible, unlike eGetLong.
	 */
	public abstract boolean eGetBoolean(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EStructuralFeature sf) throws com.ibm.datastage.exception.InvalidEStructuralFeatureException;
	/**
	 * Returns a boxed Long, so the type permits null and callers that unbox must allow for it.
	 * eGetInt returns a primitive and cannot.
	 */
	public abstract Long eGetLong(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EStructuralFeature sf) throws com.ibm.datastage.exception.InvalidEStructuralFeatureException;
	/**
	 * Returns a primitive int, the getter that matches eSetInt and nextInt.
	 */
	public abstract int eGetInt(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EStructuralFeature sf) throws com.ibm.datastage.exception.InvalidEStructuralFeatureException;
	/**
	 * Declares Exception as well, unlike the eGet methods above it.
	 */
	public abstract PropTableInt eGetEProperties(org.eclipse.emf.ecore.EObject eObject, org.eclipse.emf.ecore.EClass eClass, java.lang.String propDefString) throws com.ibm.datastage.exception.InvalidEStructuralFeatureException, Exception;
	/**
	 * This is one of three factories. It takes an EClass, createInPackageByName takes an EPackage
	 * plus a class name, and createByName takes only a type string.
	 */
	public abstract org.eclipse.emf.ecore.EObject create(org.eclipse.emf.ecore.EClass eClass) throws Exception;
	/**
	 * The EPackage argument can come from getPersistentEPackage or getTransientEPackage, the two
	 * methods here that return one.
	 */
	public abstract org.eclipse.emf.ecore.EObject createInPackageByName(org.eclipse.emf.ecore.EPackage ePackage, String className) throws Exception;

	// list methods
	public abstract boolean addToEList(EList eList, org.eclipse.emf.ecore.EObject eObject) throws Exception;
	/**
	 * Returns void, so the caller gets nothing back from it to inspect.
	 */
	public abstract void showEList(EList eList) throws Exception;
	/**
	 * Declares plain Exception, unlike the eSetEList setter that also takes a raw EList.
	 */
	public abstract void clearEList(EList eList) throws Exception;

	// structural feature methods
	public abstract boolean isMany(org.eclipse.emf.ecore.EStructuralFeature sf) throws Exception;
	/**
	 * Returns the feature's type name as a String, which callers can compare without loading an
	 * EClass.
	 */
	public abstract java.lang.String getTypeName(org.eclipse.emf.ecore.EStructuralFeature sf) throws Exception;
	/**
	 * This and isMany both return a primitive boolean, so callers can branch on them directly.
	 */
	public abstract boolean isReference(org.eclipse.emf.ecore.EStructuralFeature sf)throws Exception;
	/**
	 * Takes an EList rather than a feature, despite the grouping comment above it.
	 */
	public abstract boolean isEmpty(EList eList) throws Exception;


	// cache methods
	public abstract void clearCache() throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * unlockEObject and unlockByRid mirror these two lock methods. They take the same argument
	 * forms and declare the same four exceptions.
	 */
	public abstract void lockEObject(org.eclipse.emf.ecore.EObject eObject) throws com.ibm.datastage.exception.DSException, com.ibm.datastage.repository.exception.DSObjectNotFoundException, com.ibm.datastage.exception.DSSessionLockException, Exception; 
	public abstract void lockByRid(java.lang.String rid) throws com.ibm.datastage.exception.DSException, com.ibm.datastage.repository.exception.DSObjectNotFoundException, com.ibm.datastage.exception.DSSessionLockException, Exception; 
	/**
	 * Declares only plain Exception. It adds an id and a folder path to the rid, like
	 * getEObjectCRLockWithID and getPartialEObjectCRLockWithID.
	 */
	public abstract void lockByRidWithID(java.lang.String rid, java.lang.String id, java.lang.String folderPath) throws Exception;
	public abstract void unlockEObject(org.eclipse.emf.ecore.EObject eObject) throws com.ibm.datastage.exception.DSException, com.ibm.datastage.repository.exception.DSObjectNotFoundException, com.ibm.datastage.exception.DSSessionLockException, Exception; 
	public abstract void unlockByRid(java.lang.String rid) throws com.ibm.datastage.exception.DSException, com.ibm.datastage.repository.exception.DSObjectNotFoundException, com.ibm.datastage.exception.DSSessionLockException, Exception; 
	/**
	 * Unlike the lock and unlock methods beside it, this does not list DSSessionLockException;
	 * plain Exception still covers it.
	 */
	public abstract void deflateByRid(java.lang.String rid) throws com.ibm.datastage.exception.DSException, com.ibm.datastage.repository.exception.DSObjectNotFoundException, Exception; 
	/**
	 * Takes a rid String, not an EObject. The two methods that follow take the same rid and return
	 * the lock holder as Strings.
	 */
	public abstract boolean isEObjectLocked(String rid) throws DSException, DSObjectNotFoundException, DSSessionLockException, Exception;
	/**
	 * Returns a String rather than a user object, so callers compare or display it directly.
	 */
	public abstract String getEObjectLockedByUser(String rid) throws Exception;
	/**
	 * Pairs with registerSessionDetails, which takes a session id and user as Strings.
	 */
	public abstract String getEObjectLockedInSession(String rid) throws Exception;

	// imp/exp methods
	public abstract boolean importData(String exportFile) throws DSException, DSSessionLockException, Exception;
	/**
	 * Lists the iterator exceptions as well, which exportDataEx and importData do not; plain
	 * Exception covers all three methods regardless.
	 */
	public abstract boolean exportData(String exportFile) throws EndOfIteratorException, InvalidIteratorObjectException, DSException, DSSessionLockException, Exception;
	/**
	 * Takes the include list and the folder path as plain Strings, so any structure inside them is
	 * left to the implementation.
	 */
	public abstract boolean exportDataEx(String dataFile, String includeList, String folderPath) throws DSException, DSSessionLockException, Exception;
	/**
	 * Returns all names in one String rather than a list.
	 */
	public abstract String getPOClassNames() throws EndOfIteratorException, InvalidIteratorObjectException, DSException, Exception;
	/**
	 * Only DSException is declared, as for RegisterPackage.
	 */
	public abstract boolean UnRegisterPackage(String packageName) throws com.ibm.datastage.exception.DSException; 
	/**
	 * Takes a path and a name, while UnRegisterPackage takes only the name. Both method names
	 * start with a capital letter, as do Init, GetLastError and the other capitalised methods.
	 */
	public abstract boolean RegisterPackage(String packagePath, String packageName)throws com.ibm.datastage.exception.DSException;
	
	// other methods
	public abstract EList getProperties(org.eclipse.emf.ecore.EObject eObject) throws Exception;
	/**
	 * Returns a String, the argument type that lockByRid, unlockByRid, deflateByRid and
	 * deleteByRID take.
	 */
	public abstract java.lang.String getReposId(org.eclipse.emf.ecore.EObject eObject)throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * Declares no checked exceptions, as do GetLastError, traceln and traceError, so no try block
	 * is needed.
	 */
	public abstract void registerSessionDetails(java.lang.String sessionId, java.lang.String user);
	/**
	 * Reports success as a boolean. GetLastError, which declares no checked exception, returns the
	 * matching message as a String.
	 */
	public abstract boolean Init(String tracePath)throws com.ibm.datastage.exception.DSException,com.ibm.datastage.mapping.MappingException, Exception;
	/**
	 * Declares no checked exception, so it can be called from inside a catch block without another
	 * try.
	 */
	public abstract java.lang.String GetLastError();
	/**
	 * Takes one String and returns void; spyBegin, spyReturns and spyCaught take a class name,
	 * method name and message instead.
	 */
	public abstract void traceln(java.lang.String str) ;
	/**
	 * Takes a Throwable, so both Exceptions and Errors can be passed with a reference string.
	 */
	public abstract void traceError(java.lang.String ref, java.lang.Throwable ex) ;
	/**
	 * Declares plain Exception, so a caller that closes the session in a finally block must handle
	 * it there.
	 */
	public abstract void closeSession() throws Exception;
	/**
	 * Declares the reporting package's own ReportingException besides plain Exception.
	 */
	public abstract com.melreza.dstage.reporting.IReporting getReporting() throws com.melreza.dstage.reporting.ReportingException, Exception;

	// query methods
	public abstract java.util.Iterator DoQuery(String query) throws DSException, Exception;
	/**
	 * Takes an Iterator and returns another Iterator, so one result set can be read as nested
	 * rows.
	 */
	public abstract java.util.Iterator GetRow(java.util.Iterator iterator) throws com.ibm.datastage.exception.EndOfIteratorException, Exception;
	/**
	 * Declares the widest set of DataStage exceptions among the query methods.
	 */
	public abstract java.util.Iterator GetFuncDetails(java.util.Iterator iterator) throws com.ibm.datastage.exception.EndOfIteratorException, com.ibm.datastage.mapping.MappingException, com.ibm.datastage.repository.exception.DSObjectNotFoundException, com.ibm.datastage.exception.DSException, com.ibm.datastage.exception.DSSessionLockException, Exception;

	/**
	 * The Long returned is the handle type that releaseQuery and the executeCompiledQuery methods
	 * take.
	 */
	public abstract Long compileQuery(String theQueryString) throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * This overload adds a ProxyStrategies argument. It returns the same Long handle type as the
	 * one-argument form.
	 */
	public abstract Long compileQuery(String theQueryString, com.melreza.xmeta.proxy.ProxyStrategies theProxyStrategy) throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * Takes the handle from compileQuery.
	 */
	public abstract void releaseQuery(Long theQueryHandle) throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * The one- and two-parameter variants below exist alongside this array form.
	 */
	public abstract java.util.Iterator executeCompiledQueryWithParams(Long theQueryHandle,java.lang.String[] theParamList) throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * Takes a single String in place of the array form, so no array needs to be built for one
	 * parameter.
	 */
	public abstract java.util.Iterator executeCompiledQueryWith1Param(Long theQueryHandle,java.lang.String theParam) throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * Takes two Strings. Queries with three or more parameters go through
	 * executeCompiledQueryWithParams.
	 */
	public abstract java.util.Iterator executeCompiledQueryWith2Params(Long theQueryHandle,java.lang.String theParam1,java.lang.String theParam2) throws com.ibm.datastage.exception.DSException, Exception;

	/**
	 * Returns a raw EList whose elements are typed as Object.
	 */
	public abstract EList getEClassifiers() throws Exception;
	/**
	 * Takes a class name and a rid. The Lock variants below add a boolean that selects whether to
	 * lock.
	 */
	public abstract org.eclipse.emf.ecore.EObject getEObjectCR(java.lang.String className, java.lang.String reposID)throws com.ibm.datastage.repository.exception.DSObjectNotFoundException, com.ibm.datastage.exception.DSException, com.ibm.datastage.exception.DSSessionLockException, Exception;
	/**
	 * Unlike most methods here, this declares no plain Exception. Callers handle only the listed
	 * checked exceptions, so an implementation cannot throw any other checked exception without
	 * changing every caller.
	 */
	public abstract org.eclipse.emf.ecore.EObject getEObjectCRLock(java.lang.String className, java.lang.String reposID, boolean lock)throws com.ibm.datastage.repository.exception.DSObjectNotFoundException, com.ibm.datastage.exception.DSException, com.ibm.datastage.exception.DSSessionLockException ,com.ibm.datastage.repository.exception.ObjectIDMatchException,com.ibm.datastage.repository.exception.ObjectPathMatchException;
	/**
	 * Declares no plain Exception; only the listed checked exceptions can reach callers.
	 */
	public abstract org.eclipse.emf.ecore.EObject getEObjectCRLockWithID(java.lang.String className, java.lang.String reposID, boolean lock, java.lang.String objectID, java.lang.String folderPath)throws com.ibm.datastage.repository.exception.DSObjectNotFoundException, com.ibm.datastage.exception.DSException,com.ibm.datastage.repository.exception.ObjectIDMatchException,com.ibm.datastage.repository.exception.ObjectPathMatchException, com.ibm.datastage.exception.DSSessionLockException;
	/**
	 * This partial-load variant declares plain Exception, unlike getEObjectCRLock, so its callers
	 * need a broader catch.
	 */
	public abstract org.eclipse.emf.ecore.EObject getPartialEObjectCRLock(java.lang.String className, java.lang.String reposID, boolean lock) throws com.ibm.datastage.exception.DSException, com.ibm.datastage.exception.DSSessionLockException, Exception;
	/**
	 * Declares only plain Exception; its boolean is named acquireLock where the full variant names
	 * it lock.
	 */
	public abstract org.eclipse.emf.ecore.EObject getPartialEObjectCRLockWithID(java.lang.String className, java.lang.String reposID, boolean acquireLock, java.lang.String objectID, java.lang.String folderPath) throws Exception;
	/**
	 * Takes a raw Collection, so its element type goes unchecked. putEObjectCR and markForSave
	 * take a single EObject instead.
	 */
	public abstract void saveEObjectCR(java.util.Collection changeSet) throws com.ibm.datastage.exception.DuplicateNameException, com.ibm.datastage.exception.DSException, com.ibm.datastage.exception.DSSessionLockException, Exception;
	/**
	 * The overload below takes a Collection. A bare null second argument matches both overloads
	 * and does not compile without a cast.
	 */
	public abstract boolean putEObjectXMI(String filePath, EObject obj) throws com.ibm.datastage.exception.ResourceSaveException, Exception;
	/**
	 * Takes a raw Collection, the same type saveEObjectCR takes.
	 */
	public abstract boolean putEObjectXMI(String filePath, Collection changeSet) throws com.ibm.datastage.exception.ResourceSaveException, Exception;
	/**
	 * Takes an Object argument beside three Strings, so any value, including null, compiles as
	 * that last argument.
	 */
	public abstract void logMessage(java.lang.String priority, java.lang.String area, java.lang.String message, java.lang.Object object) throws Exception; 
	/**
	 * Returns a boolean, while commitTransaction and abortTransaction return void and report
	 * failure only by throwing.
	 */
	public abstract boolean beginTransaction() throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * Declares DSException and Exception, so even this status check needs a try block.
	 */
	public abstract boolean isInTransaction() throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * Declares UnableToAbortTransactionException, which endBatchUpdate also declares.
	 */
	public abstract void abortTransaction() throws com.ibm.datastage.exception.UnableToAbortTransactionException, Exception;
	/**
	 * Lists DSSessionLockException, which beginTransaction does not list.
	 */
	public abstract void commitTransaction() throws com.ibm.datastage.exception.DSException, com.ibm.datastage.exception.DSSessionLockException, Exception;
	/**
	 * Has the same return type and exceptions as beginTransaction.
	 */
	public abstract boolean beginTransactionForBulkLoad() throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * Takes no argument and returns the EPackage that createInPackageByName can take.
	 */
	public abstract org.eclipse.emf.ecore.EPackage getPersistentEPackage()throws Exception;
	/**
	 * Takes a host name and a project name as Strings and reports the outcome as a boolean.
	 */
	public abstract boolean deleteProject(java.lang.String hostName, java.lang.String projectName)throws com.ibm.datastage.exception.DSException, com.ibm.datastage.exception.DSSessionLockException, Exception;
	/**
	 * The int[] is passed as a reference to the caller's array. Any element an implementation
	 * writes is visible to the caller afterwards, and a null array compiles.
	 */
	public abstract boolean deleteProject2(java.lang.String hostName, java.lang.String projectName, int[] stats)throws com.ibm.datastage.exception.DSException, com.ibm.datastage.exception.DSSessionLockException, Exception;
	/**
	 * Declares no checked exceptions, as do the other spy methods.
	 */
	public abstract void spyBegin(java.lang.String className, java.lang.String methodName, java.lang.String message);
	/**
	 * Same three String parameters as spyBegin, and no checked exception.
	 */
	public abstract void spyReturns(java.lang.String className, java.lang.String methodName, java.lang.String message);
	/**
	 * Same three String parameters as spyBegin, and no checked exception.
	 */
	public abstract void spyCaught(java.lang.String className, java.lang.String methodName, java.lang.String message);
	/**
	 * The setter declares Exception while getNameSpace declares none, so only setting needs a try
	 * block.
	 */
	public abstract void setNameSpace(String ns) throws Exception;
	public abstract String getNameSpace();
	/**
	 * flushCacheIfNeeded declares the same exceptions, so switching between the two methods needs
	 * no change to a caller's catch blocks.
	 */
	public abstract void flushCache()throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * Returns a boolean. endBatchUpdate, which closes it, also declares
	 * UnableToAbortTransactionException and DSException.
	 */
	public abstract boolean startBatchUpdate()throws Exception;
	/**
	 * Declares UnableToAbortTransactionException, as abortTransaction does.
	 */
	public abstract boolean endBatchUpdate()throws com.ibm.datastage.exception.UnableToAbortTransactionException, com.ibm.datastage.exception.DSException, Exception;
	/**
	 * Takes no argument; its throws clause matches flushCache.
	 */
	public abstract void flushCacheIfNeeded()throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * Takes one String id and returns an EObject.
	 */
	public abstract EObject convertDataCollection(String object_id) throws DSException, DSSessionLockException, Exception;
	/**
	 * Takes two String ids and returns a boolean.
	 */
	public abstract boolean setDSTableDefintionRelationship(String object_id, String table_id) throws DSException, DSSessionLockException, Exception;
	/**
	 * Takes three rid Strings. breakDSTableDefinitionRelationship takes one id and declares no
	 * plain Exception.
	 */
	public abstract boolean setDSTableRelationships(String dataCollectionRID, String dsTableDefRID, String dataConnectionRID) throws DSException, DSSessionLockException, Exception;
	/**
	 * Declares no plain Exception, so callers need not catch it here.
	 */
	public abstract boolean breakDSTableDefinitionRelationship(String object_id) throws DSException, DSSessionLockException;
	/**
	 * removeFromFolder has the same parameters and exceptions, so add and remove calls can share
	 * one catch structure.
	 */
	public abstract void addToFolder(EObject obj, String parentRID) throws EndOfIteratorException, MappingException, DSException, DSSessionLockException, Exception;
	/**
	 * Mirrors addToFolder in both its parameters and its throws clause.
	 */
	public abstract void removeFromFolder(EObject obj, String parentRID) throws EndOfIteratorException, MappingException, DSException, DSSessionLockException, Exception;
	/**
	 * Takes the item rid, a folder path and both folder rids as Strings, and returns void.
	 */
	public abstract void moveToFolder(String itemRID, String folderPath, String srcFolderRID, String targetFolderRID) throws DSException, DSSessionLockException, Exception;
	/**
	 * Returns a boolean, while folderExists returns a String.
	 */
	public abstract boolean exists(String className, String name) throws DSException, Exception;
	/**
	 * Returns a String rather than a boolean, so a caller tests the result itself.
	 */
	public abstract String folderExists(String fullFolderName, String objectName) throws Exception;
	/**
	 * Its acquireLock flag matches the boolean on the getEObjectCRLock methods.
	 */
	public abstract EObject getByName(String className, String name, boolean acquireLock) throws DSObjectNotFoundException, DSException, DSSessionLockException, Exception;
	/**
	 * Returns a raw Iterator that hasNext and the next methods can read.
	 */
	public abstract Iterator getFolderDetails(String parentRID, String existingFolder) throws Exception;
	/**
	 * Takes both the existing and the new value and returns a String.
	 */
	public abstract String updateCategoryAttributeByRid(String className, String reposId, String existingValue, String newValue) throws DSException, DSSessionLockException, Exception;
	/**
	 * Returns one EObject for the whole host and project, not an Iterator.
	 */
	public abstract EObject getFolderTree(String hostName, String projectName) throws MappingException, DSException, DSObjectNotFoundException, DSSessionLockException, Exception;
	/**
	 * Returns a raw Iterator keyed by one rid.
	 */
	public abstract Iterator getDetails(String reposId) throws DSException, Exception;
	/**
	 * Only DSException is declared, so implementations must wrap any other checked failure.
	 */
	public abstract Iterator selectItems(String className, String folderPath, boolean ignoreBuiltins, int jobType, String platformType, String accessType) throws DSException;

	/**
	 * Takes a source object and a new name and returns an EObject. It declares
	 * DuplicateNameException among others.
	 */
	public abstract EObject copyEObjectCR(EObject source, String newName) throws UnableToAbortTransactionException, DuplicateNameException, DSException, DSObjectNotFoundException, MappingException, DSSessionLockException, Exception;
	/**
	 * Returns an EObject rather than void, unlike saveEObjectCR.
	 */
	public abstract EObject putEObjectCR(EObject changeSet) throws com.ibm.datastage.exception.DuplicateNameException, com.ibm.datastage.exception.DSException, com.ibm.datastage.exception.UnableToAbortTransactionException, com.ibm.datastage.repository.exception.DSObjectNotFoundException, com.ibm.datastage.mapping.MappingException, com.ibm.datastage.exception.DSSessionLockException, Exception;
	/**
	 * Has the same throws clause as putEObjectCR, plus a boolean argument.
	 */
	public abstract EObject putEObjectCR2(EObject changeSet, boolean clearTypedCache) throws com.ibm.datastage.exception.DuplicateNameException, com.ibm.datastage.exception.DSException, com.ibm.datastage.exception.UnableToAbortTransactionException, com.ibm.datastage.repository.exception.DSObjectNotFoundException, com.ibm.datastage.mapping.MappingException, com.ibm.datastage.exception.DSSessionLockException, Exception;
	/**
	 * Takes a rid and a new name; DuplicateNameException appears in its throws clause.
	 */
	public abstract void renameFolderByRID(java.lang.String rid, java.lang.String name)throws com.ibm.datastage.exception.DSException, com.ibm.datastage.repository.exception.DSObjectNotFoundException, com.ibm.datastage.exception.DuplicateNameException, com.ibm.datastage.mapping.MappingException, com.ibm.datastage.exception.DSSessionLockException, Exception;
	/**
	 * Returns a String; the boolean update argument is passed straight through the signature.
	 */
	public abstract String renameEObjectByItem(java.lang.String ridItem, java.lang.String ridObject, java.lang.String newName, boolean update) throws com.ibm.datastage.repository.exception.DSObjectNotFoundException, com.ibm.datastage.exception.DSException, com.ibm.datastage.exception.DSSessionLockException, Exception ;
	/**
	 * Declares DSInUseException, as deleteEObjectCR does.
	 */
	public abstract void deleteByRID(java.lang.String rid)throws com.ibm.datastage.exception.DSException, com.ibm.datastage.exception.DSSessionLockException, com.ibm.datastage.exception.DSInUseException, Exception;
	/**
	 * Takes an EObject, while deleteByRID takes a rid String.
	 */
	public abstract void deleteEObjectCR(org.eclipse.emf.ecore.EObject eobj)throws com.ibm.datastage.mapping.MappingException, com.ibm.datastage.exception.DSException, com.ibm.datastage.repository.exception.DSObjectNotFoundException, com.ibm.datastage.exception.DSSessionLockException,com.ibm.datastage.exception.DSInUseException, Exception;
	/**
	 * Exception already covers every checked exception, so listing DSInUseException after it only
	 * documents it.
	 */
	public abstract void deleteObjectByRID(java.lang.String objectRid, java.lang.String itemRid, java.lang.String parentRid) throws Exception, com.ibm.datastage.exception.DSInUseException;
	/**
	 * Declares no checked exception, as does getMapper.
	 */
	public abstract com.ibm.datastage.reference.IReferencer getReferencer();
	/**
	 * Declares no checked exception, matching getReferencer.
	 */
	public abstract com.ibm.datastage.mapping.IMapper getMapper();
	/**
	 * Three controller factories declare Exception; createImpactAnalysisController declares none.
	 */
	public abstract IAsynchronousController createAdvancedFindController() throws Exception;
	/**
	 * Returns the same IAsynchronousController type as createAdvancedFindController.
	 */
	public abstract IAsynchronousController createStaticDataLineageController() throws Exception;
	/**
	 * Returns a helper type from this program's own analyticalsummaryinformation package.
	 */
	public abstract IAnalyticalSummaryInformationHelper getAnalyticalSummaryInformationHelper() throws Exception;
	/**
	 * Declares Exception, like the other controller factories except
	 * createImpactAnalysisController.
	 */
	public abstract IAsynchronousController createReverseRegisterSamenessScanController() throws Exception;
	/**
	 * Declares no checked exception, unlike the three other controller factories.
	 */
	public abstract IAsynchronousController createImpactAnalysisController();
	/**
	 * Takes a uri String and reports the outcome as a boolean, like addToResource and
	 * saveResource.
	 */
	public abstract boolean createResource(String uri) throws Exception;
	/**
	 * Returns an EPackage, as getPersistentEPackage does.
	 */
	public abstract EPackage getTransientEPackage() throws Exception;
	/**
	 * Takes a single EObject and returns a boolean.
	 */
	public abstract boolean addToResource(EObject obj) throws Exception;
	/**
	 * Declares ResourceSaveException, as the putEObjectXMI methods do.
	 */
	public abstract boolean saveResource() throws com.ibm.datastage.exception.ResourceSaveException, Exception;
	/**
	 * Declares no checked exception, so it can gate lock calls without a try block.
	 */
	public abstract boolean isLockingEnabled();
	/**
	 * Declares no plain Exception, as do the other two Xmeta folder methods that follow.
	 */
	public abstract String createXmetaFolder() throws DSException, DSSessionLockException;
	/**
	 * Has the same throws clause as createXmetaFolder and deleteXmetaFolder.
	 */
	public abstract Iterator getXmetaFolderContents(String xmetaFolderRID) throws DSException, DSSessionLockException;
	/**
	 * Takes the folder rid String, the type createXmetaFolder returns.
	 */
	public abstract void deleteXmetaFolder(String xmetaFolderRID) throws DSException, DSSessionLockException;
	/**
	 * Takes the translation name first, in the same parameter order as
	 * translateCharsFromPersistent.
	 */
	public abstract String translateCharsToPersistent(String nameOfTranslation, String textToTranslate)throws Exception;
	/**
	 * Its signature matches translateCharsToPersistent.
	 */
	public abstract String translateCharsFromPersistent(String nameOfTranslation, String textToTranslate)throws Exception;
	/**
	 * Declares no checked exception, while markForSave declares DSException and Exception.
	 */
	public abstract void markForDelete(EObject eobj);
	/**
	 * Takes a single EObject; getChangeSetSize returns an int.
	 */
	public abstract void markForSave(EObject changeSet) throws DSException, Exception;
	/**
	 * This and isDebugEnabled return primitive booleans and declare nothing.
	 */
	public abstract boolean isInfoEnabled();
	/**
	 * Declares no checked exception.
	 */
	public abstract boolean isDebugEnabled();
	/**
	 * Returns a primitive int.
	 */
	public abstract int getChangeSetSize();
	/**
	 * Returns a primitive int, as getChangeSetSize does.
	 */
	public abstract int getDeleteSetSize();
	/**
	 * Returns a helper type from this program's proxies.util package.
	 */
	public abstract com.melreza.dstage.proxies.util.IDataCollectionQueryHelper getDataCollectionQueryHelper() throws Exception;
	/**
	 * Returns Object, so callers must cast it to use it.
	 */
	public abstract Object getSandboxClient();
	/**
	 * Returns Object, the same as getSandboxClient.
	 */
	public abstract Object getSandboxAdminClient();
	/**
	 * Returns a String and declares nothing.
	 */
	public abstract String getISFVersion();
	/**
	 * Returns a String and declares Exception, the same as getCapability.
	 */
	public abstract String setCapability(String name, String value)throws Exception;
	/**
	 * Takes the name only.
	 */
	public abstract String getCapability(String name)throws Exception;
	/**
	 * This and isLazyLoadModeOff are separate booleans, so both are declared rather than one being
	 * the negation of the other.
	 */
	public abstract boolean isLazyLoadModeClient();
	/**
	 * Declares no checked exception.
	 */
	public abstract boolean isLazyLoadModeOff();
	/**
	 * Takes a jobId String and returns a String.
	 */
	public abstract String endOfJobCompile(String jobId);
	/**
	 * Takes the action and its arguments as two Strings.
	 */
	public abstract String callHelperAction(String action, String arguments)throws Exception;
	/**
	 * Takes language and country separately, while getLocale returns one String.
	 */
	public abstract void SetLocale(String language, String country);
	/**
	 * Declares no checked exception.
	 */
	public abstract String getLocale();
	/**
	 * The overload below names the job by its class and name in place of its rid; neither declares
	 * a checked exception.
	 */
	public abstract boolean generateJobImage(java.lang.String rid, java.lang.String targetFileName);
	/**
	 * Takes a class name and an object name, so it needs no rid lookup first.
	 */
	public abstract boolean generateJobImage(java.lang.String className, java.lang.String objectName, java.lang.String targetFileName);
	/**
	 * Declares plain Exception, while getAllJobObjectIDs and getAllContainingObjectInternalIDs
	 * declare only JobObjectLoaderException.
	 */
	public abstract JobObjectLoader getJobObjectLoader() throws Exception;
	/**
	 * Returns all ids in one String.
	 */
	public abstract String getAllJobObjectIDs(String jobId)throws JobObjectLoaderException;
	/**
	 * Returns a String and declares nothing.
	 */
	public abstract String getASBNodePath();
	/**
	 * Returns a primitive boolean.
	 */
	public abstract boolean isUsePartialLoadForJobOpen();
	/**
	 * Returns a String, like getLogFile.
	 */
	public abstract String getSpyTraceFile();
	/**
	 * Returns a String and declares nothing.
	 */
	public abstract String getLogFile();
	/**
	 * Takes a job id and an object id.
	 */
	public abstract String getAllContainingObjectInternalIDs(String jobId, String objectId)throws JobObjectLoaderException;
	/**
	 * Returns a primitive int.
	 */
	public abstract int getMaximumAsyncFolderOperationTime();
	/**
	 * Its signature matches getEObjectForSaving apart from the throws clause.
	 */
	public abstract EObject populateSavingCache(java.lang.String className, String rid) throws DSException, DSSessionLockException, Exception;
	/**
	 * Declares only plain Exception.
	 */
	public abstract EObject getEObjectForSaving(java.lang.String className, String rid) throws Exception;

	/**
	 * Takes a filePath String and returns an EObject; the putEObjectXMI overloads take a filePath
	 * too.
	 */
	public abstract org.eclipse.emf.ecore.EObject getEObjectXMI(String filePath) throws Exception;
	/**
	 * Takes a root container rid and an internal id.
	 */
	public abstract org.eclipse.emf.ecore.EObject getSubEObjectCR(java.lang.String rootContainerRID, java.lang.String internalID)throws com.ibm.datastage.repository.JobObjectLoaderException, Exception;
	/**
	 * Only DSException is declared.
	 */
	public abstract IAssetUpgrade getAssetUpgrader() throws com.ibm.datastage.exception.DSException;
	/**
	 * Takes a host, an int port, a project and a from-version String.
	 */
	public abstract void UpgradeAssets(String hostName, int portNumber, String projectName, String fromProdVer)throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * Has the same parameters as UpgradeAssets, plus a boolean.
	 */
	public abstract void UpgradeAssetsAuth(String hostName, int portNumber, String projectName, String fromProdVer, boolean ignoreUVAuthentication)throws com.ibm.datastage.exception.DSException, Exception;
	/**
	 * Takes a single type String.
	 */
	public abstract org.eclipse.emf.ecore.EObject createByName(String type) throws Exception;

}
