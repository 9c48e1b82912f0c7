/*
 * Plain data holder that pairs a direction code with its display label.
 */
package com.weltevio.bustracker.model2;

public class Direction {

    public String code;
    public String label;

}
