/*
 * Plain data record for one timetable row, with scheduled and estimated times, direction, remark
 * and a raw list of records.
 */
package com.weltevio.bustracker.model2;

import java.util.Date;
import java.util.List;

public class TimetableEntry {

    public String routeId;
    public String stopId;
    public String stopCode;
    public String plate;
    public String delay;
    public String type;
    public Date scheduled;
    public Date estimated;
    public String direction;
    public String name;
    public String remark;
    public List records;

}
