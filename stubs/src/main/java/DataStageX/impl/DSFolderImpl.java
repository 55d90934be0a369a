/*
 * Stand-in for the metadata repository's generated model DataStageX: DSFolder objects.
 */
package DataStageX.impl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.XMetaRepositoryObjectImpl;

import DataStageX.DSFolder;

public class DSFolderImpl extends XMetaRepositoryObjectImpl implements DSFolder
{
}
