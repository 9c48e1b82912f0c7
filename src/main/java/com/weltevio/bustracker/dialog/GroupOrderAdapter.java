/*
 * Supplies the stops of one favorites group to the drag-sort list. Each row's title is the route's
 * name and its subtitle is the stop name. It reads the dialog's stops and stopDetails directly, so
 * order changes show after notifyDataSetChanged.
 */
package com.weltevio.bustracker.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.data.StopEntry;
import com.weltevio.bustracker.model2.Trip;

class GroupOrderAdapter extends BaseAdapter {
  final GroupOrderDialog owner;

  GroupOrderAdapter(GroupOrderDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public int getCount() {
    return owner.stops.size();
  }

  @Override
  public Object getItem(int position) {
    return owner.stops.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Position serves as the ID, so IDs shift whenever a drop moves rows.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    if (rowView == null) {
      rowView = owner.inflater.inflate(LayoutResources.listitem_reorder, null);
    }

    // fill in data for each row
    StopEntry favObj = (StopEntry) owner.stops.get(position);
    // Route details are keyed by routeKey, so stops on the same route share one Trip.
    Trip stopObj = (Trip) owner.stopDetails.get(favObj.routeKey);
    ((TextView) rowView.findViewById(IdResources.text_title)).setText(stopObj.routeName);
    ((TextView) rowView.findViewById(IdResources.text_subtitle)).setText(favObj.stopName);

    return rowView;
  }

}
