/*
 * Lists the three ways a stop can be displayed.
 */
package com.weltevio.bustracker.widgets;

public enum StopDisplayMode {
    Normal,
    Extended,
    Passby
}
