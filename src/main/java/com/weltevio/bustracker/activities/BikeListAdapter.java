/*
 * Feeds the bike station list from the activity's shared stopList, which it reads again on every
 * call, so the activity can re-sort the list and then call notifyDataSetChanged. Each row is
 * inflated once, its text views are kept in a BikeViewHolder tag, and recycled rows are filled
 * again. StopInfo fields are reused here: routeName is shown as the name, sequence and stopType as
 * the two counts, and stopName after the update label. Two counts get coloured circles, and the
 * row whose routeId matches selectedStop gets the selected background.
 */
package com.weltevio.bustracker.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltevio.bustracker.AppResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.model2.StopInfo;
import com.weltevio.bustracker.util.AppUtils;

class BikeListAdapter extends BaseAdapter
{
    final BikeActivity activity;

    BikeListAdapter( final BikeActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        // A null stopList, before the first load has filled it, reports zero rows, so the list
        // shows nothing.
        return ( this.activity.stopList != null ) ? this.activity.stopList.size() : 0;
    }

    @Override
    public Object getItem( int position )
    {
        return ( this.activity.stopList != null ) ? this.activity.stopList.get( position ) : null;
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    @Override
    public View getView( int position, View inputView, ViewGroup parent )
    {
        View outputView;

        // 載入 Layout
        if ( inputView == null )
        {
            inputView = View.inflate( this.activity, LayoutResources.listitem_bike, null );

            // 設定 View Cache
            BikeViewHolder viewHolder = new BikeViewHolder( this );

            viewHolder.nameView = ( TextView ) inputView.findViewById( IdResources.text_name );
            viewHolder.distanceView = ( TextView ) inputView.findViewById( IdResources.text_distance );
            viewHolder.timeView = ( TextView ) inputView.findViewById( IdResources.text_time );
            viewHolder.occupiedView = ( TextView ) inputView.findViewById( IdResources.text_occupied );
            viewHolder.freeView = ( TextView ) inputView.findViewById( IdResources.text_free );

            inputView.setTag( viewHolder );
        }

        // stopList is not checked for null here, because rows are requested only for positions
        // below getCount, which is zero while stopList is null.
        StopInfo item = activity.stopList.get( position );

        BikeViewHolder viewHolder = ( BikeViewHolder ) inputView.getTag();

        // 站牌名稱
        viewHolder.nameView.setText( item.routeName );

        // 可租借數量
        this.setCountCircle( viewHolder.occupiedView, item.sequence );

        // 可歸還數量
        this.setCountCircle( viewHolder.freeView, item.stopType );

        // 更新時間
        final String timeLabel = ( AppConfig.isChinese() == true ) ? "更新時間: " : "Update at: ";

        viewHolder.timeView.setText( timeLabel + item.stopName );

        // 與目前位置的距離
        final String distanceLabel = ( AppConfig.isChinese() == true ) ? "距離: " : "Distance: ";

        viewHolder.distanceView.setText( distanceLabel + AppUtils.formatDistance( item.distanceMeters ) );

        // Padding is saved first because setBackgroundResource can replace the view's padding with
        // the drawable's own padding. It is restored after the background is set.
        int paddingBottom = inputView.getPaddingBottom();
        int paddingTop = inputView.getPaddingTop();
        int paddingRight = inputView.getPaddingRight();
        int paddingLeft = inputView.getPaddingLeft();

        // Rows match on routeId, not on object identity, so a selectedStop held as a different
        // StopInfo instance still highlights. The else branch resets recycled rows that were
        // highlighted before.
        if ( this.activity.selectedStop != null && this.activity.selectedStop.routeId == item.routeId )
        {
            inputView.setBackgroundResource( AppResources.listitem_selected );
        }
        else
        {
            inputView.setBackgroundResource( AppResources.listitem_default );
        }

        inputView.setPadding( paddingLeft, paddingTop, paddingRight, paddingBottom );

        outputView = inputView;
        return outputView;
    }

    /**
     * Colour bands: above 10 is green, 6 to 10 purple, and 5 or less, including zero, red. For
     * example, 11 gives green, 10 gives purple and 5 gives red.
     */
    private void setCountCircle( final TextView countView, final int countValue )
    {
        countView.setText( Integer.toString( countValue ) );

        if ( countValue > 10 )
        {
            countView.setBackgroundResource( AppResources.circle_green );
        }
        else if ( countValue > 5 )
        {
            countView.setBackgroundResource( AppResources.circle_purple );
        }
        else
        {
            countView.setBackgroundResource( AppResources.circle_red );
        }
    }
}
