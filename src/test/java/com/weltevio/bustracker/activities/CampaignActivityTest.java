/*
 * Drives the campaign screen the way a user reaches it. The shared helper starts the test server,
 * builds the dashboard and waits on Host.settle. It then clicks button_3 and builds
 * CampaignActivity from the intent that click recorded. The tests check what the screen shows, and
 * that each action (link, share, close) starts the expected intent and finishes the screen.
 */
package com.weltevio.bustracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevio.bustracker.Host;
import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.activities.actions.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampaignActivityTest {

    private static CampaignActivity openFromTheDashboard() throws Exception {
        TestServer.start();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Host.settle();
        // The visibility check comes after Host.settle, so the button is asserted shown only once
        // that wait has returned.
        assertTrue(dashboard.findViewById(R.id.button_3).isShown());
        dashboard.findViewById(R.id.button_3).performClick();
        // Robolectric records the started intent instead of launching the screen, so the campaign
        // screen is built by hand from it and receives whatever extras the dashboard put in.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(CampaignActivity.class, intent).setup().get();
    }

    @Test
    public void theCampaignShowsItsImageAndTextsAndOpensItsLink() throws Exception {
        CampaignActivity activity = openFromTheDashboard();

        String title = ((TextView) activity.findViewById(R.id.text_title)).getText().toString();
        // The title must be digits, a space, then text with a hyphen inside it; for example "300
        // A-B" matches.
        assertTrue(title, title.matches("\\d+ .+-.+"));
        String remark = ((TextView) activity.findViewById(R.id.text_remark)).getText().toString();
        // The remark must be exactly that service-hours line, a newline, and a number followed by
        // 分一班.
        assertTrue(remark, remark.matches("05:30 - 22:30\\n\\d+ 分一班"));
        BitmapDrawable image = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_view)).getDrawable();
        assertEquals(320, image.getBitmap().getWidth());

        activity.findViewById(R.id.text_link).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // TestServer.start() is called here only to read the base URL. The link must be that URL
        // followed by routes/100, one digit and /info, for example routes/1001/info.
        assertTrue(web.getDataString(), web.getDataString().matches(TestServer.start().getBaseUrl() + "routes/100\\d/info"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheTitleAndLinkAndCloseCloses() throws Exception {
        CampaignActivity activity = openFromTheDashboard();
        activity.findViewById(R.id.text_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with a newline and then the link held in the activity's
        // campaign field.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + activity.campaign.link));
        assertTrue(activity.isFinishing());

        // The first screen has finished by now, so a fresh one is opened to test the close action.
        activity = openFromTheDashboard();
        activity.findViewById(R.id.text_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
