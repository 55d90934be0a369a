/*
 * Stand-in for the metadata repository's generated model ASCLModel: MainObject objects, and
 * objects of the classes under MainObject that have no typed interface of their own.
 */
package ASCLModel.impl;

import org.eclipse.emf.common.util.EList;

import com.melreza.xmeta.model.XMetaBasePackage.impl.XMetaRepositoryObjectImpl;

import ASCLModel.MainObject;

public class MainObjectImpl extends XMetaRepositoryObjectImpl implements MainObject
{
    public String getName()
    {
        return (String) get("Name");
    }

    public EList getHas_Alias()
    {
        return (EList) get("Has_Alias");
    }

    public void setIsSystem(Boolean value)
    {
        set("IsSystem", value);
    }
}
