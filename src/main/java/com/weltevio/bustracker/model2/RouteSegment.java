package com.weltevio.bustracker.model2;

import java.util.List;

/**
 * Trip.findPathName matches a segment by pathId and returns its name.
 */
public class RouteSegment {

    public int routeKey;
    public int pathId;
    public String name;
    public List<Vehicle> stops;

}
