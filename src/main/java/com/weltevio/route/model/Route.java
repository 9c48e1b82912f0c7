/*
 * Plain data for one route: summary texts, endpoints, times in seconds and its list of steps.
 */
package com.weltevio.route.model;

import java.util.ArrayList;
import java.util.List;

public class Route {

  public String          durationText = "";
  public long            durationSeconds = 0;
  public String          distanceText = "";
  public long            distance = 0;
  public double          startLat = 0;
  public double          startLng = 0;
  public double          endLat = 0;
  public double          endLng = 0;
  public String          startAddress = "";
  public String          endAddress = "";
  public String          departureText = "";
  public long            startTime = 0;
  public String          arrivalText = "";
  public long            endTime = 0;
  public List steps = new ArrayList();
  
  public String formatDuration(String hr, String mins) {
    // The time span is taken in seconds, truncated to whole minutes, then one minute is added. For
    // 3599 s, 59 + 1 = 60, giving h = 1 and m = 0, so the result is "1" + hr + "0" + mins; a zero
    // span still shows one minute.
    long min = ((endTime - startTime) / 60) + 1;
    long m = min % 60;
    long h = min / 60;
    StringBuilder sb = new StringBuilder();
    if (h > 0) {
      sb.append(h + hr);
    }
    sb.append(m + mins);
    return sb.toString();
  }
  
}
