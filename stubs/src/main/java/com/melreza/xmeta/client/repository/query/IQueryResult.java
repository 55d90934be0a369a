/*
 * Stand-in for the metadata repository client's query result: the rows of one query run. A row
 * is the object itself when the select list is one bare alias, else an Object[] in select-list
 * order.
 */
package com.melreza.xmeta.client.repository.query;

import java.util.List;

public interface IQueryResult
{
    List getAll();

    void release();
}
