package com.weltevio.bustracker.model2;

import java.util.List;

/**
 * Trip.findStopName matches a segment by endIndex and returns its label.
 */
public class RouteSegment {

    public int startIndex;
    public int endIndex;
    public String label;
    public List<Vehicle> stops;

}
