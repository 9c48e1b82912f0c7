/*
 * Callbacks a PlaceSearch raises as a search starts, ends, is selected and confirmed.
 */
package com.weltevio.place.search;

public interface SearchListener {

  void onSearchStarted(PlaceSearch search);
  void onSearchFailed(PlaceSearch search);
  void onSearchSucceeded(PlaceSearch search);
  void onItemSelected(PlaceSearch search);
  void onConfirmed(PlaceSearch search);
  
}
