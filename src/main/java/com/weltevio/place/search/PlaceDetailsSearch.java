/*
 * Looks up the details of one place reference and exposes the first result as the selection.
 * search ignores coordinates and radius, stores the reference and starts a DetailsTask, which
 * fills results and status and selects index 0 on success. The location is given as
 * "latitude,longitude".
 */
package com.weltevio.place.search;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.model.Place;
import com.weltevio.route.model.ResultStatus;

import java.util.List;

public class PlaceDetailsSearch implements PlaceSearch {
  
  public ResultStatus     status;
  SearchListener          listener = null;
  /**
   * The one %s takes the encoded reference; the key is appended by the constructor.
   */
  String                  url      = AppConfig.getServerUrl() + "maps/api/place/details/xml?reference=%s&sensor=true&key=";

  String                  reference;
  List                    results;

  private String          name;
  private String          location;
  private Place        selected;


  public PlaceDetailsSearch(SearchListener listener, String apiKey) {
    this.listener = listener;
    this.url += apiKey;
  }
  
  @Override
  public void search(String reference, double lat, double lng, double radius) {
    this.reference = reference;
    new DetailsTask(this).execute();
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getQuery() {
    return reference;
  }

  @Override
  public String getLocation() {
    return location;
  }

  @Override
  public String[] getItemNames() {
    // There is always one item name, the reference itself, whatever the results hold.
    String[] sa = new String[] { this.reference };
    return sa;
  }

  @Override
  public void selectItem(int index) {
    if (this.listener != null) {
      this.selected = (Place)results.get(index);
      this.name = selected.reference;
      // Double.toString keeps full precision, so latitude 25.0478 and longitude 121.517 give
      // "25.0478,121.517".
      this.location = String.format("%s,%s", Double.toString(selected.latitude), Double.toString(selected.longitude));
      this.listener.onItemSelected(this);
    }
  }

  @Override
  public void confirm() {
    if (this.listener != null) {
      this.listener.onConfirmed(this);
    }
  }

}
