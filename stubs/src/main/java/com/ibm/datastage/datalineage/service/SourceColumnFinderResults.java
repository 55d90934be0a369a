/*
 * Stand-in for the services tier's source column finder results, rows of Object[]:
 * output-column results {column rid, column name, source column rid, source column name}, one per
 * column and each column it takes data from, directly or not; table-column results {column rid,
 * column name, table column rid, "<table definition>.<table column>"}, one per column and each
 * column definition, of a table definition the job uses, that has the name of a first source of
 * the column (a source with no source itself, or the column when it has none).
 */
package com.ibm.datastage.datalineage.service;

import java.util.ArrayList;
import java.util.List;

public class SourceColumnFinderResults
{
    List outputColumnResults_ = new ArrayList();
    List tableColumnResults_ = new ArrayList();

    SourceColumnFinderResults()
    {
    }

    public List getOutputColumnResults()
    {
        return outputColumnResults_;
    }

    public List getTableColumnResults()
    {
        return tableColumnResults_;
    }
}
