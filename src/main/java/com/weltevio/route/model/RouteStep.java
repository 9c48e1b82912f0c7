package com.weltevio.route.model;

public class RouteStep {

  public TravelMode      mode = TravelMode.None;
  public double          startLat = 0;
  public double          startLng = 0;
  public double          endLat = 0;
  public double          endLng = 0;
  public String          lineCode = "";
  public String          lineColor = "";
  public String          name = "";
  public String          headsign = "";
  public long            durationMinutes = 0;
  public String          arrivalStop = "";
  public long            departureTime = 0;
  public String          departureStop = "";
  public String          instructions = "";
  public String          polyline = "";
  public String          agency = "";
  public String          vehicleName = "";
  public VehicleType     vehicleType = VehicleType.None;
  public int             stopCount = 0;
  
  /**
   * Transit steps show the fixed Chinese prefix, vehicle name and line code, then "departure >
   * arrival" on a second line. Every other mode shows only headsign and line code.
   */
  public String describe() {
    String s = this.headsign;
    return mode == TravelMode.Transit ? String.format("搭乘 %s (%s)\n%s > %s", vehicleName, lineCode, departureStop, arrivalStop) :
                  String.format("%s (%s)", s, lineCode);
  }
  
}
