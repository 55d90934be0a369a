/*
 * Stand-in for the services tier's base exception. Only its package's implementation version is read.
 */
package com.melreza.asb.util.common;

public class SOAException extends Exception
{
}
