/*
 * Mutable pair of a name and a latitude and longitude, all three set by the single constructor.
 */
package com.weltevio.route.model;

/**
 * A named coordinate. Every field is public and can change after construction.
 */
public class NamedLocation {

  public String          name = "";
  public double          lat  = 0;
  public double          lng  = 0;
  
  public NamedLocation(String name, double lat, double lng) {
    this.name = name;
    this.lat = lat;
    this.lng = lng;
  }

}
