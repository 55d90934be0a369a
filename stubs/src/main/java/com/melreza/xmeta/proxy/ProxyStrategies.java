/*
 * Stand-in for the metadata repository client's proxy strategies: how much of an object graph a
 * load brings in. The in-memory store always holds whole graphs, so they only name the wish.
 */
package com.melreza.xmeta.proxy;

public enum ProxyStrategies
{
    ROOT_ONLY,
    CONTAINMENT_ONLY,
    SELECTIVE_TRAVERSAL
}
