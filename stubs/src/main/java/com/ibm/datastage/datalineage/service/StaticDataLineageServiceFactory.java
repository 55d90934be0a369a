/*
 * Stand-in for the services tier's static data lineage service factory. Its implementation
 * answers from the repository store: a column is a stored FlowVariable (DSFlowVariable in a
 * DSLink of a job or container); its sources are the columns reached through
 * HasSource_FlowVariable, its targets those reached through IsSourceOf_FlowVariable, step after
 * step (each once, nearest first). performAnalysis rows are Object[] {column rid, column name,
 * link name, name of the job or container holding the link}; a job or container filter keeps the
 * rows with a holding DSJobDef named in the job filter or another holding container named in the
 * container filter.
 */
package com.ibm.datastage.datalineage.service;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

import ASCLModel.ASCLModelPackage;
import ASCLModel.MainObject;
import DataStageX.DSTableDefinition;

import com.ibm.datastage.analysis.service.AnalysisException;
import com.melreza.stubs.StoredObjects;

public class StaticDataLineageServiceFactory
{
    public StaticDataLineageServiceFactory()
    {
    }

    public StaticDataLineageService getImplementation() throws Exception
    {
        return new StoreStaticDataLineageService();
    }

    private static class StoreStaticDataLineageService implements StaticDataLineageService
    {
        public List performAnalysis(StaticDataLineageServiceOptions options) throws AnalysisException, RemoteException
        {
            EReference step;
            if ("FIND_SOURCES".equals(options.analysisType_))
            {
                step = ASCLModelPackage.eINSTANCE.getFlowVariable_HasSource_FlowVariable();
            }
            else if ("FIND_TARGETS".equals(options.analysisType_))
            {
                step = ASCLModelPackage.eINSTANCE.getFlowVariable_IsSourceOf_FlowVariable();
            }
            else
            {
                throw new AnalysisException("Unknown data lineage type " + options.analysisType_);
            }
            EObject column = load(options.columnRID_, "FlowVariable");
            List rows = new ArrayList();
            for (Iterator it = follow(column, step).iterator(); it.hasNext();)
            {
                EObject found = (EObject) it.next();
                if (inFilter(found, options.filterJobNames_, options.filterContainerNames_))
                {
                    EObject owner = found.eContainer();
                    while (owner != null && !StoredObjects.isA(owner, "ContainerDef"))
                    {
                        owner = owner.eContainer();
                    }
                    rows.add(new Object[] {StoredObjects.rid(found), StoredObjects.name(found),
                        StoredObjects.name(found.eContainer()), StoredObjects.name(owner)});
                }
            }
            return rows;
        }

        public SourceColumnFinderResults findSourceColumns(SourceColumnFinderServiceOptions options)
            throws AnalysisException, RemoteException
        {
            EObject root = load(options.getRootContainerRid(), "ContainerDef");
            EReference hasSource = ASCLModelPackage.eINSTANCE.getFlowVariable_HasSource_FlowVariable();
            List tableColumns = new ArrayList();
            EStructuralFeature usesTables = root.eClass().getEStructuralFeature("Uses_DSTableDefinition");
            if (usesTables != null)
            {
                for (Iterator it = ((List) root.eGet(usesTables)).iterator(); it.hasNext();)
                {
                    tableColumns.addAll(((DSTableDefinition) it.next()).getContains_DataField());
                }
            }

            SourceColumnFinderResults results = new SourceColumnFinderResults();
            for (Iterator it = root.eAllContents(); it.hasNext();)
            {
                EObject column = (EObject) it.next();
                if (!StoredObjects.isA(column, "FlowVariable") || !selected(column, options.getAllFilterIds()))
                {
                    continue;
                }
                String rid = StoredObjects.rid(column);
                String name = StoredObjects.name(column);
                List sources = follow(column, hasSource);
                List firstSources = new ArrayList();
                for (Iterator s = sources.iterator(); s.hasNext();)
                {
                    EObject source = (EObject) s.next();
                    results.outputColumnResults_.add(new Object[] {rid, name, StoredObjects.rid(source), StoredObjects.name(source)});
                    if (((List) source.eGet(hasSource)).isEmpty())
                    {
                        firstSources.add(StoredObjects.name(source));
                    }
                }
                if (sources.isEmpty())
                {
                    firstSources.add(name);
                }
                for (Iterator t = tableColumns.iterator(); t.hasNext();)
                {
                    MainObject tableColumn = (MainObject) t.next();
                    if (firstSources.contains(tableColumn.getName()))
                    {
                        results.tableColumnResults_.add(new Object[] {rid, name, StoredObjects.rid(tableColumn),
                            StoredObjects.name(tableColumn.eContainer()) + "." + tableColumn.getName()});
                    }
                }
            }
            return results;
        }

        private EObject load(String rid, String className) throws AnalysisException
        {
            EObject eObject = StoredObjects.load(rid);
            if (!StoredObjects.isA(eObject, className))
            {
                throw new AnalysisException("The object " + rid + " is a " + eObject.eClass().getName() + ", not a " + className);
            }
            return eObject;
        }

        /** The objects reached from the start through the reference, step after step; not the start. */
        private List follow(EObject start, EReference reference)
        {
            List found = new ArrayList();
            LinkedList queue = new LinkedList();
            queue.add(start);
            while (!queue.isEmpty())
            {
                for (Iterator it = ((List) ((EObject) queue.removeFirst()).eGet(reference)).iterator(); it.hasNext();)
                {
                    Object next = it.next();
                    if (next != start && !found.contains(next))
                    {
                        found.add(next);
                        queue.add(next);
                    }
                }
            }
            return found;
        }

        private boolean inFilter(EObject column, List jobNames, List containerNames)
        {
            if ((jobNames == null || jobNames.isEmpty()) && (containerNames == null || containerNames.isEmpty()))
            {
                return true;
            }
            for (EObject owner = column.eContainer(); owner != null; owner = owner.eContainer())
            {
                List names = StoredObjects.isA(owner, "DSJobDef") ? jobNames : containerNames;
                if (StoredObjects.isA(owner, "ContainerDef") && names != null && names.contains(StoredObjects.name(owner)))
                {
                    return true;
                }
            }
            return false;
        }

        /** True without filters, else when the column or an object holding it matches a filter id. */
        private boolean selected(EObject column, Map filterIds)
        {
            if (filterIds.isEmpty())
            {
                return true;
            }
            for (EObject eObject = column; eObject != null; eObject = eObject.eContainer())
            {
                for (Iterator it = filterIds.entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) it.next();
                    List ids = (List) entry.getValue();
                    if (StoredObjects.isA(eObject, (String) entry.getKey())
                        && (ids.contains(StoredObjects.rid(eObject)) || ids.contains(StoredObjects.name(eObject))))
                    {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
