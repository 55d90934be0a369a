/*
 * Stand-in for the metadata repository's generated model ASCLModel: DataConnection objects.
 */
package ASCLModel.impl;

import ASCLModel.DataConnection;

public class DataConnectionImpl extends MainObjectImpl implements DataConnection
{
}
