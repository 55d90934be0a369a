/*
 * Stand-in for the services tier's failure to create a service entry point (only type-tested).
 */
package com.melreza.asb.util.invocation;

public class EntryPointInstantiationException extends Exception
{
}
