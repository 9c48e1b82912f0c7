/*
 * Resets ColorActivity's colors to their defaults on a click. It clears the stored app colors,
 * then reloads and reapplies them through the activity's own methods.
 */
package com.weltevio.bustracker.activities;

import android.view.View;

// Restores the default colors
class ColorRestoreListener implements View.OnClickListener
{
    final ColorActivity activity;

    ColorRestoreListener( final ColorActivity activity )
    {
        this.activity = activity;
    }

    /**
     * Order matters: the saved app colors are cleared first, so showing and applying both see the
     * cleared settings.
     */
    @Override
    public void onClick( View view )
    {
        this.activity.settings.clearAppColors();
        this.activity.loadColors();
        this.activity.refreshColors();
    }
}
