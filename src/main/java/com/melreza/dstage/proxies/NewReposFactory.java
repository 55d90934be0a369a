/*
 * Supplies one process-wide NewReposInt and a standalone project-list query. The constructor
 * touches three EMF package singletons so their models are registered before repository access.
 * The first call to create builds and initialises a NewRepos, wrapping it in a logging spy proxy
 * when it supplies a spy logger, and every later call returns that cached object.
 */
package com.melreza.dstage.proxies;

import ASCLModel.ASCLModelPackage;

import DataStageX.DataStageXPackage;

import EditServ.EditServPackage;

import com.melreza.xmeta.client.repository.core.CoreRepositoryClientFactory;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.client.repository.query.IQueryResult;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.mapping.MappingException;
import com.ibm.datastage.repository.QueryStatistics;
import com.ibm.datastage.util.ISpyLogger;
import com.ibm.datastage.util.SpyFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.eclipse.emf.ecore.EPackage;

public class NewReposFactory
{
    /**
     * Shared by all factory instances; create sets it once and nothing here resets it.
     */
    static NewReposInt m_newrepos = null;

    //============================================================================
    // NewReposFactory
    //============================================================================
    public NewReposFactory()
    {
        // Accessing eINSTANCE registers these packages in the EMF package registry.
        EPackage ep = ASCLModelPackage.eINSTANCE ;
        ep = DataStageXPackage.eINSTANCE;
        ep = EditServPackage.eINSTANCE;
    }

    //============================================================================
    // create
    //============================================================================
    public NewReposInt create(String tracePath)
                                throws MappingException, DSException, Exception{
        NewRepos repos = null;
        // Only the first call's tracePath takes effect; later calls ignore their argument.
        if(m_newrepos == null){
            repos = new NewRepos();
            repos.Init(tracePath);

            ISpyLogger spyLogger = repos.getSpyLogger();
            if(spyLogger != null){
                // The spy proxy implements only NewReposInt, so callers must use the interface
                // rather than NewRepos.
                Class[] interfaces = new Class[1];
                interfaces[0] = NewReposInt.class;
                m_newrepos = (NewReposInt)SpyFactory.createSpy(interfaces, repos, spyLogger);
            } else {
                m_newrepos = repos;
            }
        }

        return m_newrepos;
    }

    /**
     * Runs the GetProjectList query named in NewRepos.properties on a fresh sandbox client and
     * returns all results; any failure is printed and yields null instead of an exception.
     */
    public List getProjectList()
    {
        List result = null;
        IQueryResult queryResult = null;
        ISandboxClient sandboxClient = null;
        Properties local_props = new Properties();

        try {
            InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("NewRepos.properties");
            local_props.load(is);
            is.close();
            sandboxClient = CoreRepositoryClientFactory.createSandboxClient();
            String persistentPackage = local_props.getProperty("NewRepos.PersistentEPackageName");
            // The key nests the configured package name: with PersistentEPackageName set to P, the
            // lookup is NewRepos.P.query.GetProjectList.
            String query = local_props.getProperty("NewRepos." + persistentPackage + ".query.GetProjectList");

            long start = System.currentTimeMillis();
            queryResult = sandboxClient.query(query, "http:///1.2/DataStageX.ecore");
            result = queryResult.getAll();
            long end = System.currentTimeMillis();
            // The elapsed milliseconds and the row count are recorded in the shared query
            // statistics.
            QueryStatistics.getInstance().add(query, (end-start), result.size());
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        finally
        {
            // Releases run whether or not the query succeeded, and their own errors are only
            // printed.
            try {
                if (queryResult != null)
                    queryResult.release();
                if (sandboxClient != null)
                    sandboxClient.release();
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return result;
    }
}
