/*
 * Opens the campaign link with a view intent, logs a Web event, and then finishes the activity.
 * When there is no link it only finishes the activity.
 */
package com.weltevio.bustracker.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

// 開啟網頁
class CampaignWebListener implements View.OnClickListener
{
    final CampaignActivity activity;

    CampaignWebListener( final CampaignActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( View view )
    {
        if ( this.activity.campaign.link != null )
        {
            final Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( this.activity.campaign.link ) );
            // 呼叫瀏覽器
            this.activity.startActivity( intent );
            // 記錄事件
            this.activity.logCampaign( "Web" );
        }
        // 解除活動畫面
        this.activity.finish();
    }
}
