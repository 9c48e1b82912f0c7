/*
 * Feeds the action menu's list view straight from the host activity's actions list, so the rows
 * follow that list with no copy of their own. getView draws each row as a label with an
 * accent-tinted icon. runAction turns a clicked row into a call on the activity, using the stop
 * and position the activity stored when the menu was opened. Rows are matched to actions only by
 * list position, so the list must stay unchanged while the menu is shown.
 */
package com.weltevio.bustracker.activities.actions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.model2.Vehicle;

class ActionAdapter extends BaseAdapter {
    /**
     * Owner of both the actions list and the selected stop; the adapter keeps no state of its own.
     */
    final ActionListActivity activity;

    ActionAdapter(ActionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.actions.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a row only for the current contents of the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View itemView = view;
        // A recycled row already holds the inflated layout; only a new row is inflated, and it is
        // inflated without a parent.
        if (itemView == null) {
            itemView = activity.getLayoutInflater().inflate(LayoutResources.listitem_action, null);
        }

        ActionItem action = (ActionItem) activity.actions.get(position);

        // The icon is rebuilt on every bind, tinted with the accent colour and sized to 24 dp.
        IconDrawable iconDrawable = new IconDrawable(activity, action.icon);
        iconDrawable.color(activity.getResources().getColor(ColorResources.app_color_accent));
        iconDrawable.sizeDp(24);

        TextView textView = (TextView) itemView.findViewById(IdResources.text_view);
        textView.setText(action.labelRes);
        textView.setCompoundDrawables(iconDrawable, null, null, null);

        return itemView;
    }

    public void runAction(int position) {
        ActionItem action = (ActionItem) activity.actions.get(position);
        int adapterPosition = activity.selectedPosition;
        Vehicle vehicle = activity.selectedStop;
        // A negative routeKey marks a stop without data, and every action is skipped for it.
        if (vehicle.routeKey < 0) return;
        // Codes match those given in buildActions, and a code outside 0 to 8 does nothing. The row
        // order differs from the code order: with all three flags set, position 3 holds code 4,
        // because buildActions adds 4 before 3.
        switch (action.type) {
            case 0:
                activity.startRouteActivity(vehicle);
                break;
            case 1:
                activity.showAddFavoriteDialog(vehicle);
                break;
            case 2:
                activity.showRemoveFavoriteDialog(adapterPosition, vehicle);
                break;
            case 3:
                activity.startStatusBarMode(vehicle);
                break;
            case 4:
                activity.showGetOnAlarmDialog(vehicle);
                break;
            case 5:
                activity.showGetOffAlarmDialog(vehicle);
                break;
            case 6:
                activity.showRouteInfoDialog(vehicle.routeKey);
                break;
            case 7:
                activity.openPassbyActivity(vehicle);
                break;
            case 8:
                activity.openRouteMap(vehicle);
                break;
        }
    }
}
