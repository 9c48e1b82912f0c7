package com.weltevio.bustracker;

/**
 * Two int constants, 2131034112 and 2131034113, adjacent values.
 */
public final class AppResourceIds {

    /**
     * Compile-time constants, so callers compile these values inline.
     */
    public static final int analytics = 2131034112;

    public static final int preferences = 2131034113;
}
