/*
 * Plain data holder for one place, filled field by field by PlaceParser. Strings start empty and
 * numbers at zero, so unset fields read as blanks rather than null.
 */
package com.weltevio.bustracker.model;

import java.util.ArrayList;
import java.util.List;

public class Place {
    public String name = "";
    public String vicinity = "";
    public List types = new ArrayList();
    public String formattedAddress = "";
    public double longitude = 0;
    public double latitude = 0;
    public String rating = "";
    public String reference = "";
}
