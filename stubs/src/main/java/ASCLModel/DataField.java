/*
 * Stand-in for the metadata repository's generated model ASCLModel: a field of a data
 * collection.
 */
package ASCLModel;

public interface DataField extends MainObject
{
    Integer getSequence();

    TypeCodeEnum getTypeCode();

    Integer getMinimumLength();

    Integer getMaximumLength();
}
