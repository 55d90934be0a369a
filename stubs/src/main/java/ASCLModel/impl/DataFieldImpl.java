/*
 * Stand-in for the metadata repository's generated model ASCLModel: DataField objects.
 */
package ASCLModel.impl;

import ASCLModel.DataField;
import ASCLModel.TypeCodeEnum;

public class DataFieldImpl extends MainObjectImpl implements DataField
{
    public Integer getSequence()
    {
        return (Integer) get("Sequence");
    }

    public TypeCodeEnum getTypeCode()
    {
        return (TypeCodeEnum) get("TypeCode");
    }

    public Integer getMinimumLength()
    {
        return (Integer) get("MinimumLength");
    }

    public Integer getMaximumLength()
    {
        return (Integer) get("MaximumLength");
    }
}
