/*
 * Shows a campaign passed in through intent extras. onCreate copies the image path, title, remark
 * and link extras into a Campaign, renders the title and remark as HTML and decodes the image file
 * into the image view. It then wires the close, share and link buttons to their listeners and logs
 * a View event. clearCache deletes the cached campaign image files from the external cache
 * directory.
 */
package com.weltevio.bustracker.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.model2.Campaign;

import java.io.File;

public class CampaignActivity extends BaseActivity {

    /**
     * Filled only from the intent extras in onCreate; each button listener receives this activity.
     */
    Campaign campaign;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setup ui
        setContentView(LayoutResources.activity_campaign);
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Hiding the action bar is best effort; any failure is ignored and the layout
                // still shows.
                actionBar.hide();
            }
        } catch (Exception ignore) {}

        // retrieve campaign
        Intent intent = getIntent();
        campaign = new Campaign();
        campaign.image  = intent.getStringExtra("image");
        campaign.title  = intent.getStringExtra("title");
        campaign.remark  = intent.getStringExtra("remark");
        campaign.link  = intent.getStringExtra("link");

        // button states
        int[][] states = new int[][]{
                new int[]{ android.R.attr.state_pressed },
                new int[]{}
        };
        int[] colors = new int[]{
                getColorRes(ColorResources.app_color_accent),
                getColorRes(ColorResources.white)
        };
        ColorStateList colorList = new ColorStateList(states, colors);

        // update ui
        ((TextView)findViewById(IdResources.text_title)).
                setText(Html.fromHtml(campaign.title));
        ((TextView)findViewById(IdResources.text_remark)).
                setText(Html.fromHtml(campaign.remark));

        TextView t = (TextView)findViewById(IdResources.text_close);
        setButtonIcon(t, FontAwesomeIcons.fa_close);
        t.setTextColor(colorList);
        t.setOnClickListener(new CampaignCloseListener(this));

        t = (TextView)findViewById(IdResources.text_share);
        setButtonIcon(t, FontAwesomeIcons.fa_share_alt);
        t.setTextColor(colorList);
        t.setOnClickListener(new CampaignShareListener(this));

        t = (TextView)findViewById(IdResources.text_link);
        setButtonIcon(t, FontAwesomeIcons.fa_globe);
        t.setTextColor(colorList);
        t.setOnClickListener(new CampaignWebListener(this));

        try {
            ImageView imageView = (ImageView) findViewById(IdResources.image_view);
            // decodeFile yields null when the file can't be decoded, and any exception here is
            // ignored, so the rest of the screen still works.
            imageView.setImageBitmap(BitmapFactory.decodeFile(campaign.image));
        } catch (Exception ignored) {}
        
        // log
        logCampaign("View");
    }

    private void setButtonIcon(TextView textView, FontAwesomeIcons icon) {

        IconDrawable iconDrawable = new IconDrawable(this, icon);
        iconDrawable.colorRes(ColorResources.white);
        iconDrawable.sizeDp(20);

        // The icon goes in the left slot, with no top, right or bottom drawable.
        textView.setCompoundDrawables(iconDrawable, null, null, null);
    }

    public static void clearCache(Context context) {
        
        // Deletes the file named by AppConfig.getCampaignFileName, then each fixed campaign image
        // name, checking that each exists first; the results of delete are not checked.
        File cacheDir = context.getExternalCacheDir();
        String fileName;

        fileName = AppConfig.getCampaignFileName();
        File f = new File(cacheDir, fileName);
        if (f.exists()) {
            f.delete();
        }

        String[] files = new String[] {
                "campaign.png",
                "campaign.jpg",
                "campaign.gif"
        };

        for (String s : files) {
            f = new File(cacheDir, s);
            if (f.exists()) {
                f.delete();
            }
        }
    }

}
