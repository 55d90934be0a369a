package com.ibm.datastage.repository;

import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.ibm.datastage.exception.DSException;

import DataStageX.DataStageXPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EClass;

/**
 * Deletes a whole project: every stored object of the project's namespace HOST:project, and the
 * project itself, counting the rids deleted.
 */
public class MultiObjectDeleter
{
	private static Logger logger_ = Logger.getLogger(MultiObjectDeleter.class);

	private ISandboxClient sandboxClient_;
	private DataStageXPackage package_;
	private boolean stopOnDeleteFailure_ = false;
	private int numberOfRidsDeleted_ = 0;

	public MultiObjectDeleter(ISandboxClient sandboxClient, DataStageXPackage dataStageXPackage)
	{
		sandboxClient_ = sandboxClient;
		package_ = dataStageXPackage;
	}

	public void setStopOnDeleteFailure(boolean stop)
	{
		stopOnDeleteFailure_ = stop;
	}

	/**
	 * True when every object found was deleted. A failed delete is logged and the others are still
	 * tried, unless stopping on the first failure was asked for.
	 */
	public boolean deleteWholeProject(String host, String project) throws DSException
	{
		numberOfRidsDeleted_ = 0;
		QueryHelper queryHelper = new QueryHelper(sandboxClient_, null);
		List rids = new ArrayList();
		Iterator classes = package_.getEClassifiers().iterator();
		while (classes.hasNext())
		{
			Object classifier = classes.next();
			if (classifier instanceof EClass && !((EClass)classifier).isAbstract()
				&& ((EClass)classifier).getEStructuralFeature("DSNameSpace") != null) //$NON-NLS-1$
			{
				rids.addAll(DSRepository.queryRids(queryHelper, "select rid(x) from x in " + package_.getName() + "::" + ((EClass)classifier).getName() //$NON-NLS-1$ //$NON-NLS-2$
					+ " where x.DSNameSpace = :param1", new String[] {host + ":" + project})); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		rids.addAll(DSRepository.queryRids(queryHelper, "select rid(x) from x in " + package_.getName() //$NON-NLS-1$
			+ "::DSProject where x.HostName = :param1 and x.Name = :param2", new String[] {host, project})); //$NON-NLS-1$

		boolean result = true;
		Iterator it = rids.iterator();
		while (it.hasNext())
		{
			String rid = (String)it.next();
			try
			{
				sandboxClient_.deleteByRid(rid, package_.getNsURI());
				numberOfRidsDeleted_++;
			}
			catch (Exception e)
			{
				logger_.error("Unable to delete " + rid, e); //$NON-NLS-1$
				result = false;
				if (stopOnDeleteFailure_)
					break;
			}
		}
		return result;
	}

	public int getNumberOfRidsDeleted()
	{
		return numberOfRidsDeleted_;
	}
}
