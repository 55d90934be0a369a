/*
 * Stand-in for the services tier's crypto helpers: Base64 encoding.
 */
package com.melreza.asb.util.security;

import java.util.Base64;

public class Crypto
{
    public static String base64Encode(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }
}
