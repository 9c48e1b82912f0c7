/*
 * Handles the campaign share button. When the campaign has a link, it opens the system share
 * chooser with the title as the subject and the title, a newline and the link as the text, then
 * logs a Share event. The activity finishes in both cases.
 */
package com.weltevio.bustracker.activities;

import android.content.Intent;
import android.view.View;

import com.weltevio.bustracker.StringResources;

class CampaignShareListener implements View.OnClickListener
{
    final CampaignActivity activity;

    CampaignShareListener( final CampaignActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View view )
    {
        // Without a link nothing is shared or logged, but the screen still closes.
        if ( this.activity.campaign.link != null )
        {
            final String shareTitle = this.activity.getString( StringResources.campaign_share_title );

            final Intent shareIntent = new Intent( Intent.ACTION_SEND );

            shareIntent.setType( "text/plain" );
            shareIntent.putExtra( Intent.EXTRA_SUBJECT, this.activity.campaign.title );
            shareIntent.putExtra( Intent.EXTRA_TEXT, this.activity.campaign.title + "\n" + this.activity.campaign.link );

            // 呼叫系統分享
            this.activity.startActivity( Intent.createChooser( shareIntent, shareTitle ) );
            // 記錄事件
            this.activity.logCampaign( "Share" );
        }
        // 解除活動畫面
        this.activity.finish();
    }
}
