package com.weltevio.route.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Travel times are read as seconds: formatDuration divides their difference by 60.
 */
public class Route {

  public String          name    = "";
  public long            createdAt = 0;
  public String          summary = "";
  public long            distance = 0;
  public double          minLat = 0;
  public double          minLng = 0;
  public double          maxLat = 0;
  public double          maxLng = 0;
  public String          startStop  = "";
  public String          endStop  = "";
  public String          copyright = "";
  public long            startTime = 0;
  public String          fare  = "";
  public long            endTime = 0;
  public List steps = new ArrayList();
  
  public String formatDuration(String hr, String mins) {
    // Always adds one minute on top of the floored count, so a gap of 150 s gives 3 and a gap of
    // 3600 s gives 61.
    long min = ((endTime - startTime) / 60) + 1;
    long m = min % 60;
    long h = min / 60;
    StringBuilder sb = new StringBuilder();
    if (h > 0) {
      // hr and mins are appended directly with no space, so they must carry their own spacing,
      // e.g. 61 min gives h + hr then 1 + mins.
      sb.append(h + hr);
    }
    sb.append(m + mins);
    return sb.toString();
  }
  
}
