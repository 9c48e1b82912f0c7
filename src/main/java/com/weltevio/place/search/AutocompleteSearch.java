/*
 * Holds the state of one place-autocomplete query and exposes its predictions through PlaceSearch.
 * search stores the query, coordinates and radius, then starts an AutocompleteTask that reads
 * these package-private fields, fills results and status, and reports to the listener. After a
 * search finishes, getItemNames lists the prediction descriptions, selectItem makes one prediction
 * the current choice, and confirm passes that choice on.
 */
package com.weltevio.place.search;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.model.Prediction;
import com.weltevio.route.model.ResultStatus;

import java.util.List;

public class AutocompleteSearch implements PlaceSearch {
  
  public ResultStatus     status;
  SearchListener          listener = null;
  /**
   * The placeholders are filled in order: input, latitude and longitude, then radius. The key is
   * appended by the constructor, so it follows "key=".
   */
  String                  url      = AppConfig.getServerUrl() + "maps/api/place/autocomplete/xml?input=%s&location=%f,%f&radius=%f&sensor=true&components=country:tw&language=zh-TW&key=";

  String                  query;
  double                  lat, lng, radius;
  List                    results;

  private String          selectedName;
  private String          selectedLocation;
  private Prediction      selected;


  public AutocompleteSearch(SearchListener listener, String apiKey) {
    this.listener = listener;
    this.url += apiKey;
  }
  
  @Override
  public void search(String query, double lat, double lng, double radius) {
    this.query = query;
    this.lat = lat;
    this.lng = lng;
    this.radius = radius;
    new AutocompleteTask(this).execute();
  }

  @Override
  public String getName() {
    return this.selectedName;
  }

  @Override
  public String getQuery() {
    return query;
  }

  @Override
  public String getLocation() {
    return selectedLocation;
  }

  @Override
  public String[] getItemNames() {
    // results is set only by the task, so this needs a finished search; the array has one
    // description per prediction, in response order.
    String[] sa = new String[results.size()];
    for (int i = 0; i < results.size(); i++) {
      
      sa[i] = String.format("%s", ((Prediction)results.get(i)).description);
    }
    return sa;
  }

  @Override
  public void selectItem(int index) {
    // Without a listener nothing is recorded, and the earlier selection stays.
    if (this.listener != null) {
      this.selected = (Prediction)results.get(index);
      // getName returns the prediction's reference, while getLocation returns its description
      // text.
      this.selectedName = selected.reference;
      this.selectedLocation = selected.description;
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
