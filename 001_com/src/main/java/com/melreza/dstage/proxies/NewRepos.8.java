package com.melreza.dstage.proxies;
import ASCLModel.DataCollection;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.client.repository.query.QueryByRidOptions;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaBasePackageFactory;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaFolder;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaReference;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;
import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.exception.DSUniqueConstraintViolationException;
import com.ibm.datastage.exception.DuplicateNameException;
import com.ibm.datastage.exception.EndOfIteratorException;
import com.ibm.datastage.exception.InvalidIteratorObjectException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.MapperFullyQualifiedClassName;
import com.ibm.datastage.mapping.MappingException;
import com.ibm.datastage.mapping.util.ClassNameMapper;
import com.ibm.datastage.repository.IDSRepository;
import com.ibm.datastage.repository.exception.DSObjectNotFoundException;
import com.ibm.datastage.util.EObjectIdentifier;
import com.ibm.datastage.util.ISingleton;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

public class NewRepos implements NewReposInt, IDSAccess
{
  private static Logger dsEventLogger = Logger.getLogger(NewRepos.class.getName());
  private EPackage persistentEPackage;
  /**
   * Holds the most recent duplicate-name message built by ThrowDuplicateNameException.
   */
  private String lastError;
  private ISandboxClient sandboxClient;

  /**
   * Stays null until set, and ThrowDuplicateNameException relies on it to map class names.
   */
  private ISingleton m_singletonFactory = null;
  private IDSRepository m_dsRepository = null;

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
      boolean bInclude = true;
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
      if (isValidPlatformType(platformType, (String) col[7], -1))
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
                              (String) col[platformTypeValueIndex], 1))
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
    if (actualJobType == -1)
      return bIncludeRow;

    if (!(requiredJobType == -1))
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
    return jobType == -1
        || jobType == 1;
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
      return (actualJobType == -1);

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
      this.unlockEObject((EObject) folder);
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
}
