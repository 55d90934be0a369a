/*
 * Stand-in for the metadata repository client's proxy strategy options: the "Owner.ref" names a
 * SELECTIVE_TRAVERSAL load follows.
 */
package com.melreza.xmeta.proxy;

public class ProxyStrategyOptions
{
    private String[] selectedReferenceNames_ = null;

    public ProxyStrategyOptions()
    {
    }

    public void setSelectedReferenceNames(String[] names)
    {
        selectedReferenceNames_ = names;
    }
}
