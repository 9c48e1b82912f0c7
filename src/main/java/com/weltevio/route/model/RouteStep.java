package com.weltevio.route.model;

public class RouteStep {

  public TravelMode      mode = TravelMode.None;
  public double          startLat = 0;
  public double          startLng = 0;
  public double          endLat = 0;
  public double          endLng = 0;
  public String          durationText = "";
  public String          distanceText = "";
  public String          name = "";
  public String          headsign = "";
  public long            arrivalTime = 0;
  public String          arrivalStop = "";
  public long            departureTime = 0;
  public String          departureStop = "";
  public String          instructions = "";
  public String          polyline = "";
  public String          headway = "";
  public String          vehicleName = "";
  public VehicleType     vehicleType = VehicleType.None;
  public int             stopCount = 0;
  
  /**
   * Transit steps show the fixed Chinese prefix, vehicle name and duration text, then "departure >
   * arrival" on a second line. Every other mode shows only headsign and duration text.
   */
  public String describe() {
    String s = this.headsign;
    return mode == TravelMode.Transit ? String.format("搭乘 %s (%s)\n%s > %s", vehicleName, durationText, departureStop, arrivalStop) :
                  String.format("%s (%s)", s, durationText);
  }
  
}
