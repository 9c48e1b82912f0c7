/*
 * Lists the menu resource ids as decimal literals rather than R references, so they are correct
 * only while they match what aapt assigns. Names such as favoites must match the menu names
 * exactly. A menu added or removed in res/menu means rewriting the values here by hand.
 */
package com.weltevio.bustracker;

/**
 * Menu resource ids (res/menu).
 */
public final class MenuResources {

    /**
     * Values rise by one per constant, in alphabetical name order, so inserting a name shifts
     * every later value.
     */
    public static final int bike = 2131689472;
    public static final int color = 2131689473;
    public static final int dashboard = 2131689474;
    public static final int favoites = 2131689475;
    public static final int metro = 2131689476;
    public static final int nearby = 2131689477;
    public static final int passby = 2131689478;
    public static final int price = 2131689479;
    public static final int route = 2131689480;
    public static final int routemap = 2131689481;
    public static final int search = 2131689482;
    public static final int stopmap = 2131689483;
    public static final int tracker = 2131689484;
    /**
     * Last of the run, so its value is the first one plus 13: 2131689472 + 13 = 2131689485.
     */
    public static final int train = 2131689485;
}
