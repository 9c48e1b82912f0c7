/*
 * Feeds the favorite groups to the drag-sort list in the reorder dialog. It reads the dialog's
 * groups list live, so a drop shows up as soon as the dialog calls notifyDataSetChanged.
 */
package com.weltevio.bustracker.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.data.FavoriteGroup;

class FavoritesReorderAdapter extends BaseAdapter {
  final FavoritesReorderDialog owner;

  FavoritesReorderAdapter(FavoritesReorderDialog owner) {
    this.owner = owner;
  }
  
  @Override
  public int getCount() {
    return owner.groups.size();
  }

  @Override
  public Object getItem(int position) {
    return owner.groups.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Row position doubles as the ID, so IDs follow the current order and change with each drop.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    if (rowView == null) {
      // A recycled row is reused as is; a new row is inflated with no parent, using the dialog's
      // inflater.
      rowView = owner.inflater.inflate(LayoutResources.listitem_reorder, null);
    }

    // fill in data for each row
    FavoriteGroup obj = (FavoriteGroup) owner.groups.get(position);
    ((TextView) rowView.findViewById(IdResources.text_title)).setText(obj.name);
    ((TextView) rowView.findViewById(IdResources.text_subtitle)).setText("");

    return rowView;
  }

}
