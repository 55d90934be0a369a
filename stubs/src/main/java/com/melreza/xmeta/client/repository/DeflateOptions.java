/*
 * Stand-in for the metadata repository client's deflate options (what a deflate unloads).
 */
package com.melreza.xmeta.client.repository;

public class DeflateOptions
{
    public static final DeflateOptions CONTAINMENT_ONLY = new DeflateOptions();

    private DeflateOptions()
    {
    }
}
