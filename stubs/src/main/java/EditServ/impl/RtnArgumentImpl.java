/*
 * Stand-in for the metadata repository's generated model EditServ: RtnArgument objects.
 */
package EditServ.impl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.XMetaRepositoryObjectImpl;

import EditServ.RtnArgument;

public class RtnArgumentImpl extends XMetaRepositoryObjectImpl implements RtnArgument
{
    public String getName()
    {
        return (String) get("Name");
    }

    public String getIOType()
    {
        return (String) get("IOType");
    }

    public String getNativeType()
    {
        return (String) get("NativeType");
    }
}
