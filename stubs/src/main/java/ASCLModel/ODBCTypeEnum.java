/*
 * Stand-in for the metadata repository's generated model ASCLModel: the ODBC type of a column.
 */
package ASCLModel;

import org.eclipse.emf.common.util.Enumerator;

public enum ODBCTypeEnum implements Enumerator
{
    UNKNOWN_LITERAL(0, "UNKNOWN"),
    CHAR_LITERAL(1, "CHAR"),
    WCHAR_LITERAL(2, "WCHAR"),
    VARCHAR_LITERAL(3, "VARCHAR"),
    LONGVARCHAR_LITERAL(4, "LONGVARCHAR"),
    WVARCHAR_LITERAL(5, "WVARCHAR"),
    WLONGVARCHAR_LITERAL(6, "WLONGVARCHAR"),
    DECIMAL_LITERAL(7, "DECIMAL"),
    NUMERIC_LITERAL(8, "NUMERIC"),
    REAL_LITERAL(9, "REAL"),
    FLOAT_LITERAL(10, "FLOAT"),
    DOUBLE_LITERAL(11, "DOUBLE"),
    TINYINT_LITERAL(12, "TINYINT"),
    SMALLINT_LITERAL(13, "SMALLINT"),
    INTEGER_LITERAL(14, "INTEGER"),
    BIGINT_LITERAL(15, "BIGINT"),
    BIT_LITERAL(16, "BIT"),
    BINARY_LITERAL(17, "BINARY"),
    VARBINARY_LITERAL(18, "VARBINARY"),
    LONGVARBINARY_LITERAL(19, "LONGVARBINARY"),
    DATE_LITERAL(20, "DATE"),
    TIME_LITERAL(21, "TIME"),
    TIMESTAMP_LITERAL(22, "TIMESTAMP");

    private final int value_;
    private final String literal_;

    private ODBCTypeEnum(int value, String literal)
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
