/*
 * Stand-in for the metadata repository's generated model ASCLModel: the data type code of a
 * data field.
 */
package ASCLModel;

import org.eclipse.emf.common.util.Enumerator;

public enum TypeCodeEnum implements Enumerator
{
    UNKNOWN_LITERAL(0, "UNKNOWN"),
    INT8_LITERAL(1, "INT8"),
    INT16_LITERAL(2, "INT16"),
    INT32_LITERAL(3, "INT32"),
    INT64_LITERAL(4, "INT64"),
    SFLOAT_LITERAL(5, "SFLOAT"),
    DFLOAT_LITERAL(6, "DFLOAT"),
    DECIMAL_LITERAL(8, "DECIMAL"),
    STRING_LITERAL(9, "STRING"),
    BINARY_LITERAL(10, "BINARY"),
    BOOLEAN_LITERAL(11, "BOOLEAN"),
    DATE_LITERAL(12, "DATE"),
    TIME_LITERAL(13, "TIME"),
    DATETIME_LITERAL(14, "DATETIME");

    private final int value_;
    private final String literal_;

    private TypeCodeEnum(int value, String literal)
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
