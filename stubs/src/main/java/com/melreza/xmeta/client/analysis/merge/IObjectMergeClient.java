/*
 * Stand-in for the metadata repository's object merge client: merges an unsaved secondary object
 * into a stored primary one.
 */
package com.melreza.xmeta.client.analysis.merge;

import org.eclipse.emf.ecore.EObject;

import com.melreza.xmeta.exception.XMetaException;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeTemplate;

public interface IObjectMergeClient
{
    void mergeObjects(EObject secondary, String primaryRid, MergeTemplate template) throws XMetaException;
}
