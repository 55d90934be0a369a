/*
 * Stand-in for the metadata repository's generated model DataStageX: DSTableDefProps objects.
 */
package DataStageX.impl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.XMetaRepositoryObjectImpl;

import DataStageX.DSTableDefProps;

public class DSTableDefPropsImpl extends XMetaRepositoryObjectImpl implements DSTableDefProps
{
    public String getLocator()
    {
        return (String) get("Locator");
    }
}
