/*
 * Arrival states, each given its status text by ArrivalInfo.setState.
 */
package com.weltevio.bustracker.model2;

public enum ArrivalState {

    Unkown,
    Loading,
    Stopping,
    Arrived,
    Arriving,
    OnTheWay,
    ClientTimeout,
    ServerTimout,
    NoData

}
