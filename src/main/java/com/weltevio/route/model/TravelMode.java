/*
 * Travel modes, where fromString matches names case-insensitively and falls back to None for
 * anything else.
 */
package com.weltevio.route.model;

public enum TravelMode {
  
  None,
  Driving,
  Walking,
  Bicycling,
  Transit;

  public static TravelMode fromString(String s) {
    s = s.toUpperCase();
    return s.equals("TRANSIT") ? TravelMode.Transit :
           s.equals("WALKING") ? TravelMode.Walking :
           s.equals("DRIVING") ? TravelMode.Driving :
           s.equals("BICYCLING") ? TravelMode.Bicycling :
           TravelMode.None;
  }
  
}
