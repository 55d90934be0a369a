/*
 * Builds backslash-separated folder paths for repository objects by walking up a parent chain with
 * compiled repository queries. A data collection resolves to a data schema or a data file, a
 * schema to its database, and a database or data file to its host system. Each level looks up its
 * parent's id and name, gets the parent's path by recursion, appends the name, and caches the
 * result under the object's id along with the parent id. Each query is compiled on first use from
 * property-supplied text, and its handle is reused afterwards.
 */
package com.melreza.dstage.proxies.util;

import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.repository.QueryHelper;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

public class DataCollectionPathHelper
{
    /**
     * Maps a repository id to a FolderPath_ParentRid_Pair. All four path methods share it, so a
     * database or schema resolved for one child is reused by the next. Failed lookups are never
     * stored, so their queries run again on every call.
     */
    private Hashtable folderPathCache_;
    private Properties newReposProperties_;
    /**
     * Inserted between "NewRepos." and ".query.<QueryName>" to form the property key that holds
     * each query's text.
     */
    private String persistentPackageName_;
    /**
     * Compiled query handles, each null until its lookup first runs. If compiling yields null,
     * that lookup returns false and compiling is retried on the next call.
     */
    private Long queryHandle_GetHostSystemOfDatabase_;
    private Long queryHandle_GetHostSystemOfDataFile_;
    private Long queryHandle_GetDatabaseOfDataSchema_;
    private Long queryHandle_GetDataFileOfDataCollection_;
    private Long queryHandle_GetDataSchemaOfDataCollection_;
    private QueryHelper queryHelper_;

    /**
     * A single backslash. A full path starts with it before the host system name, e.g.
     * "\H1\DB1\S1\T1".
     */
    public static final String FOLDER_SEPARATOR = "\\";

    public DataCollectionPathHelper(ISandboxClient sandboxClient, Properties newReposProperties)
    {
        newReposProperties_ = newReposProperties;
        folderPathCache_ = new Hashtable();
        queryHelper_ = new QueryHelper(sandboxClient, newReposProperties_);
        persistentPackageName_ = newReposProperties_.getProperty("NewRepos.PersistentEPackageName");
    }

    /**
     * Cached entries are never replaced otherwise, so later calls keep returning paths built
     * before this is called.
     */
    public void clearFolderPathCache()
    {
        folderPathCache_.clear();
    }

    public String getFolderPathOfDatabase(String reposId) throws DSException
    {
        // A hit also skips the query. On a miss where no host system is found, nothing is cached
        // and "" is returned.
        if(folderPathCache_.containsKey(reposId))
            return ((FolderPath_ParentRid_Pair)folderPathCache_.get(reposId)).pathname_;

        String pathToReturn = "";
        String[] parentObjectInfo = new String[2];
        if(getHostSystemFromDatabaseInfo(reposId, parentObjectInfo))
        {
            // A database path is only the separator and the host name, e.g. host "H1" gives "\H1".
            // The cached parent id is the host system's id.
            pathToReturn = FOLDER_SEPARATOR + parentObjectInfo[1];
            folderPathCache_.put(reposId, new FolderPath_ParentRid_Pair(pathToReturn, parentObjectInfo[0]));
        }

        return pathToReturn;
    }

    public String getFolderPathOfDataFile(String reposId) throws DSException
    {
        if(folderPathCache_.containsKey(reposId))
            return ((FolderPath_ParentRid_Pair)folderPathCache_.get(reposId)).pathname_;

        String pathToReturn = "";
        String[] parentObjectInfo = new String[2];
        if(getHostSystemFromDataFileInfo(reposId, parentObjectInfo))
        {
            // Same shape as a database path: host "H2" gives "\H2".
            pathToReturn = FOLDER_SEPARATOR + parentObjectInfo[1];
            folderPathCache_.put(reposId, new FolderPath_ParentRid_Pair(pathToReturn, parentObjectInfo[0]));
        }

        return pathToReturn;
    }

    public String getFolderPathOfDataSchema(String reposId) throws DSException
    {
        if(folderPathCache_.containsKey(reposId))
            return ((FolderPath_ParentRid_Pair)folderPathCache_.get(reposId)).pathname_;

        String pathToReturn = "";
        String[] parentObjectInfo = new String[2];
        if(getDatabaseFromDataSchemaInfo(reposId, parentObjectInfo))
        {
            // The recursion caches the database entry as well. If the database has no host system,
            // basePath is "" and the schema path is just "\S1".
            String basePath = getFolderPathOfDatabase(parentObjectInfo[0]);
            pathToReturn = basePath + FOLDER_SEPARATOR + parentObjectInfo[1];
            folderPathCache_.put(reposId, new FolderPath_ParentRid_Pair(pathToReturn, parentObjectInfo[0]));
        }

        return pathToReturn;
    }

    public String getFolderPathOfDataCollection(String reposId) throws DSException
    {
        if(folderPathCache_.containsKey(reposId))
            return ((FolderPath_ParentRid_Pair)folderPathCache_.get(reposId)).pathname_;

        String pathToReturn = "";
        String[] parentObjectInfo = new String[2];
        // The schema parent is tried first, and the data file query runs only when the schema
        // lookup returns false. Example: schema path "\H1\DB1" and collection name "T1" give
        // "\H1\DB1\T1".
        if(getDataSchemaFromDataCollectionInfo(reposId, parentObjectInfo))
        {
            String basePath = getFolderPathOfDataSchema(parentObjectInfo[0]);
            pathToReturn = basePath + FOLDER_SEPARATOR + parentObjectInfo[1];
            folderPathCache_.put(reposId, new FolderPath_ParentRid_Pair(pathToReturn, parentObjectInfo[0]));
        }
        else if(getDataFileFromDataCollectionInfo(reposId, parentObjectInfo))
        {
            // A file-backed collection hangs under the data file's path, e.g. "\H2" + "\" + "F1"
            // gives "\H2\F1".
            String basePath = getFolderPathOfDataFile(parentObjectInfo[0]);
            pathToReturn = basePath + FOLDER_SEPARATOR + parentObjectInfo[1];
            folderPathCache_.put(reposId, new FolderPath_ParentRid_Pair(pathToReturn, parentObjectInfo[0]));
        }

        return pathToReturn;
    }

    /**
     * Precondition: an entry for reposId must already be cached by a successful getFolderPathOf...
     * call. Otherwise get returns null and the field access throws NullPointerException.
     */
    public String getParentRID(String reposId)
    {
        return ((FolderPath_ParentRid_Pair)folderPathCache_.get(reposId)).parentRid_;
    }

    /**
     * All five lookups follow this pattern. results needs at least two slots; on success
     * results[0] gets the parent's id, which callers recurse on, and results[1] gets the parent's
     * name, which is appended to the path. It returns false when the handle is null, there are no
     * rows, or either column is null, and results is left unwritten in those cases.
     */
    public boolean getHostSystemFromDatabaseInfo(String reposId, String[] results) throws DSException
    {
        if(queryHandle_GetHostSystemOfDatabase_ == null)
        {
            String queryName = "NewRepos."+persistentPackageName_+".query.GetHostSystemOfDatabase";
            queryHandle_GetHostSystemOfDatabase_ = queryHelper_.compileQuery(newReposProperties_.getProperty(queryName), null);
            if(queryHandle_GetHostSystemOfDatabase_ == null)
                return false;
        }

        Iterator itRow = queryHelper_.executeCompiledQueryWith1Param(queryHandle_GetHostSystemOfDatabase_, reposId);
        if(itRow == null || !itRow.hasNext())
            return false;
        // Only the first row is read, and any further rows are ignored. The casts below require
        // both columns to hold Strings.
        Object[] columns = (Object[]) itRow.next();
        if(columns[0] == null || columns[1] == null)
            return false;
        results[0]=(String)columns[0];
        results[1]=(String)columns[1];
        return true;
    }

    public boolean getHostSystemFromDataFileInfo(String reposId, String[] results) throws DSException
    {
        if(queryHandle_GetHostSystemOfDataFile_ == null)
        {
            String queryName = "NewRepos."+persistentPackageName_+".query.GetHostSystemOfDataFile";
            queryHandle_GetHostSystemOfDataFile_ = queryHelper_.compileQuery(newReposProperties_.getProperty(queryName), null);
            if(queryHandle_GetHostSystemOfDataFile_ == null)
                return false;
        }

        Iterator itRow = queryHelper_.executeCompiledQueryWith1Param(queryHandle_GetHostSystemOfDataFile_, reposId);
        if(itRow == null || !itRow.hasNext())
            return false;
        Object[] columns = (Object[]) itRow.next();
        if(columns[0] == null || columns[1] == null)
            return false;
        results[0]=(String)columns[0];
        results[1]=(String)columns[1];
        return true;
    }

    private boolean getDatabaseFromDataSchemaInfo(String reposId, String[] results) throws DSException
    {
        if(queryHandle_GetDatabaseOfDataSchema_ == null)
        {
            String queryName = "NewRepos."+persistentPackageName_+".query.GetDatabaseOfDataSchema";
            queryHandle_GetDatabaseOfDataSchema_ = queryHelper_.compileQuery(newReposProperties_.getProperty(queryName), null);
            if(queryHandle_GetDatabaseOfDataSchema_ == null)
                return false;
        }

        // A schema's parent id here is a database id, which getFolderPathOfDataSchema passes to
        // getFolderPathOfDatabase.
        Iterator itRow = queryHelper_.executeCompiledQueryWith1Param(queryHandle_GetDatabaseOfDataSchema_, reposId);
        if(itRow == null || !itRow.hasNext())
            return false;
        Object[] columns = (Object[]) itRow.next();
        if(columns[0] == null || columns[1] == null)
            return false;
        results[0]=(String)columns[0];
        results[1]=(String)columns[1];
        return true;
    }

    private boolean getDataFileFromDataCollectionInfo(String reposId, String[] results) throws DSException
    {
        if(queryHandle_GetDataFileOfDataCollection_ == null)
        {
            String queryName = "NewRepos."+persistentPackageName_+".query.GetDataFileOfDataCollection";
            queryHandle_GetDataFileOfDataCollection_ = queryHelper_.compileQuery(newReposProperties_.getProperty(queryName), null);
            if(queryHandle_GetDataFileOfDataCollection_ == null)
                return false;
        }

        Iterator itRow = queryHelper_.executeCompiledQueryWith1Param(queryHandle_GetDataFileOfDataCollection_, reposId);
        if(itRow == null || !itRow.hasNext())
            return false;
        Object[] columns = (Object[]) itRow.next();
        if(columns[0] == null || columns[1] == null)
            return false;
        results[0]=(String)columns[0];
        results[1]=(String)columns[1];
        return true;
    }

    public boolean getDataSchemaFromDataCollectionInfo(String reposId, String[] results) throws DSException
    {
        if(queryHandle_GetDataSchemaOfDataCollection_ == null)
        {
            String queryName = "NewRepos."+persistentPackageName_+".query.GetDataSchemaOfDataCollection";
            queryHandle_GetDataSchemaOfDataCollection_ = queryHelper_.compileQuery(newReposProperties_.getProperty(queryName), null);
            if(queryHandle_GetDataSchemaOfDataCollection_ == null)
                return false;
        }

        // A collection's parent id here is a schema id, which is passed to
        // getFolderPathOfDataSchema.
        Iterator itRow = queryHelper_.executeCompiledQueryWith1Param(queryHandle_GetDataSchemaOfDataCollection_, reposId);
        if(itRow == null || !itRow.hasNext())
            return false;
        Object[] columns = (Object[]) itRow.next();
        if(columns[0] == null || columns[1] == null)
            return false;
        results[0]=(String)columns[0];
        results[1]=(String)columns[1];
        return true;
    }

    /**
     * Cache value that pairs the built path with the parent id returned by the lookup that built
     * it. getParentRID reads the parent id back.
     */
    private class FolderPath_ParentRid_Pair
    {
        String pathname_;
        String parentRid_;

        public FolderPath_ParentRid_Pair(String pathname, String rid)
        {
            pathname_=pathname;
            parentRid_=rid;
        }
    }
}
