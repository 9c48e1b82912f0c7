/*
 * Holds two xml resource ids as fixed literals, which must equal what aapt assigns.
 */
package com.weltevio.bustracker;

/**
 * Xml resource ids (res/xml).
 */
public final class XmlResources {

    /**
     * Compile-time constants, so callers compile these values inline.
     */
    public static final int analytics = 2131034112;

    public static final int preferences = 2131034113;
}
