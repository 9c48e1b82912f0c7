/*
 * Realtime record. TimetableRefreshTask copies value into an entry's delay when routeId equals the
 * day, stopId equals the station and direction equals the entry code.
 */
package com.weltevio.bustracker.model2;

public class StopCode {

    public String routeId;
    public String stopId;
    public String direction;
    public String value;

}
