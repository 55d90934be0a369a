/*
 * Stand-in for the metadata repository's generated model EditServ: a named property value.
 */
package EditServ;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;

public interface MetaProperty extends XMetaRepositoryObject
{
    String getValue();

    void setValue(String value);
}
