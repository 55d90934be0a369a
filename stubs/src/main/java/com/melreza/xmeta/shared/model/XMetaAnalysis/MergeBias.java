/*
 * Stand-in for the metadata repository's generated model XMetaAnalysis: which side of a merge a
 * feature's value comes from.
 */
package com.melreza.xmeta.shared.model.XMetaAnalysis;

import org.eclipse.emf.common.util.Enumerator;

public enum MergeBias implements Enumerator
{
    SECONDARY_FEATURE_NULLABLE_LITERAL(0, "SECONDARY_FEATURE_NULLABLE"),
    UNION_SECONDARY_LITERAL(1, "UNION_SECONDARY");

    private final int value_;
    private final String literal_;

    private MergeBias(int value, String literal)
    {
        value_ = value;
        literal_ = literal;
    }

    public int getValue()
    {
        return value_;
    }

    public String getName()
    {
        return literal_;
    }

    public String getLiteral()
    {
        return literal_;
    }

    public String toString()
    {
        return literal_;
    }
}
