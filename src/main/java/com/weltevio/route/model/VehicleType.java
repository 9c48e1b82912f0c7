/*
 * Transit vehicle kinds, where fromString maps upper-cased type names to constants and falls back
 * to None.
 */
package com.weltevio.route.model;

public enum VehicleType {

  None,
  Rail,
  MetroRail,
  Subway,
  Tram,
  MonoRail,
  HeavyRail,
  CommuterTrain,
  HighSpeedTrain,
  Bus,
  IntercityBus,
  TrolleyBus,
  ShareTaxi,
  Ferry,
  CableCar,
  GondalaLift,
  Funicular,
  Other;


  public static VehicleType fromString(String s) {
    // Unlike ResultStatus, underscores are kept, so "metro_rail" matches MetroRail but "METRORAIL"
    // gives None, while TROLLEYBUS and MONORAIL must be written without one. Null input throws a
    // NullPointerException.
    s = s.toUpperCase();
    return s.equals("RAIL") ? VehicleType.Rail :
           s.equals("METRO_RAIL") ? VehicleType.MetroRail :
           s.equals("SUBWAY") ? VehicleType.Subway :
           s.equals("TRAM") ? VehicleType.Tram :
           s.equals("MONORAIL") ? VehicleType.MonoRail :
           s.equals("HEAVY_RAIL") ? VehicleType.HeavyRail :
           s.equals("COMMUTER_TRAIN") ? VehicleType.CommuterTrain :
           s.equals("HIGH_SPEED_TRAIN") ? VehicleType.HighSpeedTrain :
           s.equals("BUS") ? VehicleType.Bus :
           s.equals("INTERCITY_BUS") ? VehicleType.IntercityBus :
           s.equals("TROLLEYBUS") ? VehicleType.TrolleyBus :
           s.equals("SHARE_TAXI") ? VehicleType.ShareTaxi :
           s.equals("FERRY") ? VehicleType.Ferry :
           s.equals("CABLE_CAR") ? VehicleType.CableCar :
           s.equals("GONDOLA_LIFT") ? VehicleType.GondalaLift :
           s.equals("FUNICULAR") ? VehicleType.Funicular :
           s.equals("OTHER") ? VehicleType.Other :
           VehicleType.None;
  }
  
}
