/*
 * Stand-in for the metadata repository client's save options; only the defaults are used.
 */
package com.melreza.xmeta.client.repository;

public class SaveOptions
{
    public SaveOptions()
    {
    }
}
