/*
 * Adapts AddFavoriteDialog's groups list to its ListView, showing each FavoriteGroup's name in a
 * listitem_default row. It reads the fragment's groups and inflater fields on every call rather
 * than copying them, so it also sees the default group that onCreateDialog may append.
 */
package com.weltevio.bustracker.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.data.FavoriteGroup;

class GroupListAdapter extends BaseAdapter {
    final AddFavoriteDialog fragment;

    GroupListAdapter(AddFavoriteDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.groups.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; onItemClick indexes groups by position and ignores it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row passed in by the ListView is reused, so only new rows are inflated.
        if (convertView == null) {
            convertView = fragment.inflater.inflate(LayoutResources.listitem_default, null);
        }

        TextView view = (TextView) convertView.findViewById(IdResources.text_view);
        FavoriteGroup group = (FavoriteGroup) fragment.groups.get(position);
        view.setText(group.name);

        return convertView;
    }
}
