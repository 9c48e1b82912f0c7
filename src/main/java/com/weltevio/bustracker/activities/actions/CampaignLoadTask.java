/*
 * Loads the current campaign in the background and shows it on the dashboard's campaign button.
 * onPreExecute hides the button. doInBackground reuses or downloads a campaign XML and its image
 * in the external cache directory. onPostExecute, back on the UI thread, fills the button and
 * hands the campaign to the activity. The success and campaign fields carry the background result
 * to onPostExecute, and DashboardActivity starts a new task on each onResume.
 */
package com.weltevio.bustracker.activities.actions;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.weltevio.bustracker.AnimRes;
import com.weltevio.bustracker.activities.CampaignActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.model2.Campaign;
import com.weltevio.bustracker.parser.CampaignHandler;
import com.weltevio.bustracker.util.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class CampaignLoadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Set true only at the end of doInBackground, after both the region check and the image step
     * pass; any exception or early return leaves it false.
     */
    private boolean success;
    private Campaign campaign;

    final DashboardActivity activity;

    CampaignLoadTask(final DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        success = false;
        activity.campaignButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected Void doInBackground(Void... p) {

        try {
            final long now = System.currentTimeMillis();
            // Cached files older than one hour (60 × 60 × 1000 = 3,600,000 ms before now) count as
            // stale and are downloaded again.
            final long staleBefore = now - 60L * 60L * 1000L;

            final File externalCacheDir = activity.getExternalCacheDir();
            final File campaignFile = new File(externalCacheDir, AppConfig.getCampaignFileName());
            final File tempCampaignFile = new File(externalCacheDir, AppConfig.getCampaignFileName() + ".tmp");
            if (!campaignFile.exists() || campaignFile.lastModified() < staleBefore) {
                CampaignActivity.clearCache(activity);
                // The download goes to a .tmp file and is renamed onto campaignFile only after
                // downloadFile returns, so a download that throws never reaches the rename.
                Downloader.downloadFile(AppConfig.getCampaignUrl(), tempCampaignFile);
                tempCampaignFile.renameTo(campaignFile);
            }

            FileInputStream is = new FileInputStream(campaignFile);
            CampaignHandler handler = new CampaignHandler();
            Downloader.parseXml(handler, is);

            // Only a campaign whose region passes isRegionListed is shown. Any other leaves success
            // false.
            campaign = handler.campaign;
            if (AppConfig.isRegionListed(campaign.regions)) {
                final File imageFile = new File(externalCacheDir, campaign.image);
                final File tempImageFile = new File(externalCacheDir, campaign.image + ".tmp");
                // Both paths are resolved canonically; if the image name from the XML would place
                // either file outside the cache directory, the task ends with success still false.
                if (!isInside(externalCacheDir, imageFile) || !isInside(externalCacheDir, tempImageFile)) {
                    return null;
                }
                if (!imageFile.exists() || imageFile.lastModified() < staleBefore) {
                    Downloader.downloadFile(AppConfig.getCampaignFileUrl(campaign.image), tempImageFile);
                    tempImageFile.renameTo(imageFile);
                }

                // The activity and the campaign screen get this absolute local path instead of the
                // bare file name read from the XML.
                campaign.image = imageFile.getAbsolutePath();
                success = true;
            }
        } catch (Exception e) {
            // ignore
        }

        return null;
    }

    /**
     * Compares canonical paths, so "..", "." and links are resolved before the test. A separator
     * is appended to the base first: with base /cache, /cache/a.png passes but /cache2/a.png does
     * not. A null base falls back to the current directory.
     */
    private static boolean isInside(final File base, final File file) throws IOException {
        final File baseDir = (base != null) ? base : new File("");
        final String basePath = baseDir.getCanonicalPath();
        final String filePath = file.getCanonicalPath();
        final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    @Override
    protected void onPostExecute(Void p) {
        if (success) {
            try {
                activity.campaignButton.setText(campaign.name);
                activity.campaignButton.setVisibility(View.VISIBLE);

                // The popup animation plays only while the activity holds no campaign yet, so only
                // on the first successful load; later resumes just refresh the text.
                if (activity.campaign == null) {
                    Animation animation = AnimationUtils.loadAnimation(activity, AnimRes.popup);
                    activity.campaignButton.startAnimation(animation);
                }

                activity.campaign = campaign;
            } catch (Exception e) {
                // ignore
            }
        } else {
            // On failure the button stays hidden, but activity.campaign keeps any value from an
            // earlier load.
            activity.campaignButton.setVisibility(View.INVISIBLE);
        }
    }

}
