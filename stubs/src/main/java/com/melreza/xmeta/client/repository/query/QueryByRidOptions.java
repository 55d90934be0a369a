/*
 * Stand-in for the metadata repository client's load-by-rid options: ROOT_ONLY loads the object,
 * CONTAINMENT_ONLY the object with its contents. The in-memory store returns the live object in
 * both cases.
 */
package com.melreza.xmeta.client.repository.query;

import com.melreza.xmeta.proxy.ProxyStrategies;

public class QueryByRidOptions
{
    public static final QueryByRidOptions ROOT_ONLY = new QueryByRidOptions(ProxyStrategies.ROOT_ONLY);
    public static final QueryByRidOptions CONTAINMENT_ONLY = new QueryByRidOptions(ProxyStrategies.CONTAINMENT_ONLY);

    private ProxyStrategies proxyStrategy_;

    public QueryByRidOptions()
    {
        proxyStrategy_ = ProxyStrategies.ROOT_ONLY;
    }

    private QueryByRidOptions(ProxyStrategies strategy)
    {
        proxyStrategy_ = strategy;
    }

    public void setProxyStrategy(ProxyStrategies strategy)
    {
        proxyStrategy_ = strategy;
    }
}
