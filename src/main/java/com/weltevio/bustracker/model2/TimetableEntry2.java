/*
 * Mutable record of one departure, filled by the parser; time is a parsed Date and every other
 * field stays text as it arrived.
 */
package com.weltevio.bustracker.model2;

import java.util.Date;

/**
 * One train's departure at a station, as TimetableXmlHandler reads it. lineNo "0" puts the row
 * in the direction-0 column, any other value in the direction-1 column. delay holds the realtime
 * message that TimetableRefreshTask writes, matched by code.
 */
public class TimetableEntry2 {

    public String trainId;
    public String code;
    public String type;
    public Date time;
    public String lineNo;
    public String name;
    public String remark;
    public String delay;

}
