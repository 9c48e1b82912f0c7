/*
 * Holds a time range both as strings and as parsed Dates.
 */
package com.weltevio.bustracker.model2;

import java.util.Date;

public class TimeRange {

    public String start;
    public String end;
    public Date startTime;
    public Date endTime;

}
