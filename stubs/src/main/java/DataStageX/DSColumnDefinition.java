/*
 * Stand-in for the metadata repository's generated model DataStageX: a column of a table
 * definition.
 */
package DataStageX;

import ASCLModel.MainObject;
import ASCLModel.ODBCTypeEnum;

public interface DSColumnDefinition extends MainObject
{
    ODBCTypeEnum getODBCType();

    Integer getMinimumLength();

    Integer getMaximumLength();

    Boolean getIsKey();
}
