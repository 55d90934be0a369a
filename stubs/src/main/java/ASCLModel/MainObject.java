/*
 * Stand-in for the metadata repository's generated model ASCLModel: MainObject, the named class
 * most repository objects extend.
 */
package ASCLModel;

import org.eclipse.emf.common.util.EList;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;

public interface MainObject extends XMetaRepositoryObject
{
    String getName();

    /** The object's Alias objects. */
    EList getHas_Alias();

    void setIsSystem(Boolean value);
}
