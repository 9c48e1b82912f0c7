/*
 * Builds the dialog for choosing the bike map layer. The first selection follows
 * parentActivity.displayLayer: 0 selects the occupied layer and any other value the free layer.
 * LayerChangeListener applies a change as soon as it is made, and the submit button only dismisses
 * the dialog.
 */
package com.weltevio.bustracker.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;

public class BikeOptionsDialog extends DialogFragment
{
    public static BikeOptionsDialog newInstance()
    {
        return new BikeOptionsDialog();
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        final FragmentActivity activity = this.getActivity();
        final LayoutInflater inflater = LayoutInflater.from( activity );
        // 載入 Dialog Layout
        final View dialogView = inflater.inflate( LayoutResources.dialog_bike_options, null );
        // The host activity must be a BikeActivity; any other host throws ClassCastException at
        // this cast.
        final BikeActivity parentActivity = ( BikeActivity ) this.getActivity();
        final RadioGroup radiogroup = ( RadioGroup ) dialogView.findViewById( IdResources.radio_layer );

        // 設定選取按鈕
        if ( parentActivity.displayLayer == 0 )
        {
            radiogroup.check( IdResources.radio_layer_occupied );
        }
        else
        {
            radiogroup.check( IdResources.radio_layer_free );
        }

        // The listener is attached after check sets the first selection, so that selection does
        // not count as a change. No preference is written and the map is not redrawn.
        radiogroup.setOnCheckedChangeListener( new LayerChangeListener( this, parentActivity ) );

        final AlertDialog dialog = new AlertDialog.Builder( activity )
                .setTitle( StringResources.bike_options_layer ).setView( dialogView )
                .setPositiveButton( StringResources.dialog_submit, new DialogDismissListener( this ) )
                .create();

        return dialog;
    }
}
