/*
 * Click handler that closes the campaign screen by finishing the activity.
 */
package com.weltevio.bustracker.activities;

import android.view.View;

class CampaignCloseListener implements View.OnClickListener
{
    final CampaignActivity activity;

    CampaignCloseListener( final CampaignActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View view )
    {
        this.activity.finish();
    }
}
