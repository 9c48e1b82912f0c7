/*
 * Applies a bike layer choice as soon as the radio selection changes. It sets the activity's
 * displayLayer, saves it to preferences, and redraws the map.
 */
package com.weltevio.bustracker.activities;

import android.widget.RadioGroup;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.data.AppPreferences;

// 改變圖層
class LayerChangeListener implements RadioGroup.OnCheckedChangeListener
{
    final BikeOptionsDialog dialog;
    final BikeActivity activity;

    LayerChangeListener( final BikeOptionsDialog dialog, final BikeActivity activity )
    {
        this.dialog = dialog;
        this.activity = activity;
    }

    /**
     * Any id other than the occupied button maps to layer 1. This matches BikeOptionsDialog, which
     * treats 0 as occupied and any other value as free.
     */
    @Override
    public void onCheckedChanged( RadioGroup group, int checkedId )
    {
        // 變更圖層顯示
        this.activity.displayLayer = ( checkedId == IdResources.radio_layer_occupied ) ? 0 : 1;
        // 設定圖層顯示
        ( new AppPreferences( this.activity ) ).setBikeDisplayLayer( this.activity.displayLayer );
        // 更新地圖
        this.activity.refreshMap();
    }
}
