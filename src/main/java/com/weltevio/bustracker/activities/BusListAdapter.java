package com.weltevio.bustracker.activities;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.model2.Vehicle;

/**
 * Lists the stops of selectedPath. It reports zero rows while selectedPath is null.
 */
class BusListAdapter extends BaseAdapter
{
    final BusActivity activity;

    BusListAdapter( final BusActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return ( this.activity.selectedPath != null ) ? this.activity.selectedPath.stops.size() : 0;
    }

    @Override
    public Object getItem( int position )
    {
        return ( this.activity.selectedPath != null ) ? this.activity.selectedPath.stops.get( position ) : null;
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
            inputView = View.inflate( this.activity, LayoutResources.listitem_default, null );

            // 設定 View Cache
            final BusViewHolder viewHolder = new BusViewHolder( this );

            viewHolder.nameView = ( TextView ) inputView.findViewById( IdResources.text_view );
            viewHolder.nameView.setTypeface( Typeface.MONOSPACE );

            inputView.setTag( viewHolder );
        }

        // selectedPath is read without a null check. getView only runs for positions below getCount,
        // which is zero while selectedPath is null.
        final Vehicle info = this.activity.selectedPath.stops.get( position );
        final BusViewHolder viewHolder = ( BusViewHolder ) inputView.getTag();

        // The position is right-aligned to two characters. For example, position 3 at stop ABC
        // shows " 3. ABC", and positions from 100 up widen the column.
        viewHolder.nameView.setText( String.format( "%2s. %s", position, info.stopName ) );

        // The stop whose stopId matches busInfo gets a bus icon. Recycled rows need the else
        // branch to clear an old icon.
        if ( this.activity.busInfo != null && this.activity.busInfo.stopId == info.stopId )
        {
            IconDrawable markerDrawable = new IconDrawable( this.activity, FontAwesomeIcons.fa_bus );

            markerDrawable.colorRes( ColorResources.app_color_accent );
            markerDrawable.sizeDp( 24 );

            viewHolder.nameView.setCompoundDrawables( null, null, markerDrawable, null );
        }
        else
        {
            viewHolder.nameView.setCompoundDrawables( null, null, null, null );
        }

        outputView = inputView;

        return outputView;
    }
}
