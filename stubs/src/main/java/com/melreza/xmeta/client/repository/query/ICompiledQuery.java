/*
 * Stand-in for the metadata repository client's compiled query: a query text parsed once and run
 * with parameter values. Map keys are the parameter names without the colon (positional ones are
 * param1, param2, ...); values String, Integer, Long or Boolean. A parameter the text names but
 * the map lacks raises InvalidQueryException; entries the text does not name are ignored.
 */
package com.melreza.xmeta.client.repository.query;

import java.util.Map;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;

public interface ICompiledQuery
{
    IQueryResult execute(Map parameters) throws ServiceException, InvalidUsageException;

    void release();
}
