/*
 * Plain data holder for a notice with a title, body and numeric level.
 */
package com.weltevio.bustracker.model2;

public class Notice {

    public String title;
    public String body;
    public int level;

}
