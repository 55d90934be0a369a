/*
 * Stand-in for the metadata repository's generated model ASCLModel: a connection to a data
 * store.
 */
package ASCLModel;

public interface DataConnection extends MainObject
{
}
