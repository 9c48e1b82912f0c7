/*
 * Mutable result record whose fields start at defaults: 999 for each bound, an empty legs list and
 * empty strings. legs is a raw List, so whoever reads it casts its elements.
 */
package com.weltevio.maps.directions.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One alternative of a directions result: its bounds, its legs (route.model.Route, each holding
 * its steps), the copyright text, the encoded overview polyline and the warnings as JSON text.
 * Coordinates of 999 mean the bound was absent.
 */
public class Itinerary {

  public double          northeastLat = 999;
  public double          northeastLng = 999;
  public double          southwestLat = 999;
  public double          southwestLng = 999;
  public List            legs = new ArrayList();
  public String          copyrights = "";
  public String          overviewPolyline = "";
  public String          warnings = "";

}
