/*
 * Route metadata for display, with a semicolon- and comma-separated directionList decoded per
 * column by parseTypes.
 */
package com.weltevio.bustracker.model2;

import com.weltevio.bustracker.util.AppUtils;

import java.util.HashMap;

public class RouteDirections {

    public float minDistance;
    public float maxDistance;
    public float zoomLevel;
    public String routeCode;
    public String routeName;
    public String routeType;
    public double startLatitude;
    public double startLongitude;
    public String directionList;
    
    /**
     * Both distances start at Float.MAX_VALUE, and the zoom level starts at zero.
     */
    public RouteDirections() {
        this.minDistance = Float.MAX_VALUE;
        this.maxDistance = Float.MAX_VALUE;
        this.zoomLevel = 0.0f;
    }
    
    /**
     * Splits directionList on ";" into items and each item on ","; field 0 becomes the key and
     * field index+1 becomes the value, parsed as an int or -1. An index outside 0 to 4 leaves col
     * at 0, so the key column itself is parsed. Items too short for the column are skipped, and a
     * later duplicate key overwrites an earlier one. For example, "A,3,7;B,5" with index 1 reads
     * column 2 and gives {A=7}. directionList must be non-null.
     */
    public HashMap parseTypes(int index) {
        String[] items = this.directionList.split(";");
        HashMap map = new HashMap();

        int col = 0;
        switch (index) {
            case 0:
                col = 1;
                break;
            case 1:
                col = 2;
                break;
            case 2:
                col = 3;
                break;
            case 3:
                col = 4;
                break;
            case 4:
                col = 5;
                break;
        }
        for (String item : items) {
            String[] args = item.split(",");
            if (args.length > col) {
                map.put(args[0], AppUtils.parseIntOrDefault(args[col], -1));
            }
        }
        return map;
    }

}
