/*
 * Stand-in for the services tier's web client service: silent-login paths.
 */
package com.melreza.acs.web;

public interface WebClientService
{
    public String getSilentLoginURL(String path) throws Exception;
}
