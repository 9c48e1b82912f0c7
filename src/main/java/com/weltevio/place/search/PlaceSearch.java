/*
 * Common contract for a place lookup: search, list and select items, then confirm.
 */
package com.weltevio.place.search;

public interface PlaceSearch {

  void search(String query, double lat, double lng, double radius);
  
  String getName();

  String getQuery();

  String getLocation();

  String[] getItemNames();

  void selectItem(int subIndex);

  void confirm();
  
}
