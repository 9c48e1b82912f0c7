/*
 * Main dashboard screen: builds a grid of section and toolbar buttons and routes their clicks to
 * launchSection or performAction. In simple mode an options menu offers the same actions. onCreate
 * prepares the database, requests permissions, sets up push notifications and registers
 * UpdateReceiver for update broadcasts, which onDestroy unregisters. Each onResume shows any
 * pending notification message, matches the toolbar panel to the simple-mode preference, starts a
 * CampaignLoadTask and asks UpdateService for an update. The helper classes in this package hold
 * this activity and call back into its package-private fields and methods.
 */
package com.weltevio.bustracker.activities.actions;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.weltevio.bustracker.AnimRes;
import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.MenuResources;
import com.weltevio.bustracker.activities.BikeActivity;
import com.weltevio.bustracker.activities.CampaignActivity;
import com.weltevio.bustracker.activities.DirectionsActivity;
import com.weltevio.bustracker.activities.FavoritesActivity;
import com.weltevio.bustracker.activities.MetroActivity;
import com.weltevio.bustracker.activities.NearbyActivity;
import com.weltevio.bustracker.activities.PriceActivity;
import com.weltevio.bustracker.activities.SearchActivity;
import com.weltevio.bustracker.activities.SettingsActivity;
import com.weltevio.bustracker.activities.TrackerActivity;
import com.weltevio.bustracker.activities.TrainActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.dialog.MessageDialog;
import com.weltevio.bustracker.model2.Campaign;
import com.weltevio.bustracker.services.UpdateService;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.widgets.DashboardButton;
import com.weltevio.bustracker.widgets.LinkEnabledTextView;
import com.onesignal.OneSignal;

public class DashboardActivity extends BaseActivity {

    /**
     * Named action codes for performAction. Codes 5 to 9 and -1 appear as literals in onCreate,
     * onOptionsItemSelected and performAction, so a new action needs a value distinct from all of
     * them.
     */
    private static final int ACTION_BACKUP = 4;
    private static final int ACTION_README = 3;
    private static final int ACTION_FACEBOOK_FANPAGE = 2;
    private static final int ACTION_SETTINGS = 1;

    /**
     * Static so NotificationListener can leave a message here when the activity is not in front;
     * showPendingMessage shows the pair on a later resume and then clears both.
     */
    protected static String notificationTitle = null;
    protected static String notificationMessage = null;

    /**
     * Package-private so UpdateReceiver can set its text directly.
     */
    LinkEnabledTextView updateTextView;
    /**
     * Package-private so CampaignLoadTask can hide, label and reveal it.
     */
    DashboardButton campaignButton;
    /**
     * Null until a CampaignLoadTask succeeds. performAction(-1) reads it to fill the campaign
     * screen, and the task reads it to decide whether to animate.
     */
    Campaign campaign = null;

    /**
     * State last applied by updatePanelVisibility; it starts false, so the first call changes
     * nothing unless simple mode is on.
     */
    private boolean panelHidden = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives only while this
     * instance exists.
     */
    private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logPageView("Dashboard");

        setContentView(LayoutResources.activity_dashboard);
        setActionBarTitleRes(StringResources.dashboard_title);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        BusDatabase.getInstance().prepareDatabase(this);

        // Location and storage are runtime permissions from Android 6: asked for in one request at
        // the start while either is not granted.
        String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        // savedInstanceState is null only on first creation, so a re-created activity, for example
        // after rotation, does not ask again.
        if (savedInstanceState == null
                && (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, permissions, 0);
        }

        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // Push notifications are set up only when Google Play services are available and the
        // device runs Honeycomb (API 11) or later; NotificationListener then handles opened
        // notifications.
        if (AppUtils.isGooglePlayAvailable(this) && sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            OneSignal.init(this, AppConfig.getServiceId(), AppConfig.getPartnerId(), new NotificationListener(this));
        }

        final LinearLayout linearLayout = (LinearLayout) findViewById(IdResources.linear_layout);

        AppPreferences preferences = new AppPreferences(this);
        int colorDark = preferences.getAppColorBackDark();
        int colorLight = preferences.getAppColorBackLight();
        int colorText = preferences.getAppColorText();

        AppUtils.setGradientBackground(this, linearLayout, colorDark, colorLight);

        // Section numbers 1 to 4 here match the cases handled in launchSection.
        setupButton(IdResources.button_search, 1, MaterialIcons.md_search);
        setupButton(IdResources.button_nearby, 2, MaterialIcons.md_explore);
        setupButton(IdResources.button_directions, 3, MaterialIcons.md_directions);
        setupButton(IdResources.button_favorites, 4, MaterialIcons.md_star_border);

        // Regions are tested in this order and only the first match sets up button_1 and button_2:
        // Taichung gets bike and price (actions 7 and 9), Taipei and Taiwan get bike and metro (7
        // and 8). With no match, neither button gets a listener or title here.
        if (AppConfig.isTaichung()) {
            setupButtonWithTitle(IdResources.button_1, StringResources.dashboard_toolbar_bike, 7, IoniconsIcons.ion_android_bicycle);
            setupButtonWithTitle(IdResources.button_2, StringResources.dashboard_toolbar_price, 9, IoniconsIcons.ion_social_usd);
        } else if (AppConfig.isTaipei()) {
            setupButtonWithTitle(IdResources.button_1, StringResources.dashboard_toolbar_bike, 7, IoniconsIcons.ion_android_bicycle);
            setupButtonWithTitle(IdResources.button_2, StringResources.dashboard_toolbar_metro, 8, IoniconsIcons.ion_android_subway);
        } else if (AppConfig.isTaiwan()) {
            setupButtonWithTitle(IdResources.button_1, StringResources.dashboard_toolbar_bike, 7, IoniconsIcons.ion_android_bicycle);
            setupButtonWithTitle(IdResources.button_2, StringResources.dashboard_toolbar_metro, 8, IoniconsIcons.ion_android_subway);
        }

        // campaign button, shown once a campaign is loaded
        setupButtonWithTitle(IdResources.button_3, StringResources.app_name, -1, IoniconsIcons.ion_android_favorite_outline);
        setupButtonWithTitle(IdResources.button_4, StringResources.dashboard_toolbar_train, 6, IoniconsIcons.ion_android_train);
        setupButtonWithTitle(IdResources.button_5, StringResources.dashboard_toolbar_tracker, 5, IoniconsIcons.ion_android_locate);
        setupButtonWithTitle(IdResources.button_6, StringResources.dashboard_toolbar_backup, ACTION_BACKUP, IoniconsIcons.ion_android_archive);
        setupButtonWithTitle(IdResources.button_7, StringResources.dashboard_toolbar_readme, ACTION_README, IoniconsIcons.ion_android_alert);
        setupButtonWithTitle(IdResources.button_8, StringResources.dashboard_toolbar_facebook, ACTION_FACEBOOK_FANPAGE, IoniconsIcons.ion_social_facebook);
        setupButtonWithTitle(IdResources.button_9, StringResources.dashboard_toolbar_settings, ACTION_SETTINGS, IoniconsIcons.ion_android_settings);

        // The campaign slot stays hidden until a CampaignLoadTask succeeds and shows it with the
        // campaign name.
        campaignButton = (DashboardButton) findViewById(IdResources.button_3);
        campaignButton.setVisibility(View.INVISIBLE);

        updateTextView = (LinkEnabledTextView) findViewById(IdResources.text_updatetext);
        // Any of these four phrases inside the bottom text becomes a link, and a click on any of
        // them goes to UpdateLinkListener.
        updateTextView.addLinkText("(點我下載)");
        updateTextView.addLinkText("(重新下載)");
        updateTextView.addLinkText("(download)");
        updateTextView.addLinkText("(retry)");
        updateTextView.setTextColor(colorText);
        updateTextView.setOnTextLinkClickListener(new UpdateLinkListener(this));
        final MovementMethod mm = updateTextView.getMovementMethod();
        // Link spans respond to taps only under a LinkMovementMethod, so one is installed when the
        // view has none or another kind and links are enabled.
        if ((mm == null || !(mm instanceof LinkMovementMethod)) && updateTextView.getLinksClickable()) {
            updateTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Only local broadcasts with exactly this action reach UpdateReceiver; updateBottomText
        // then fills the initial version text before any broadcast arrives.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("com.weltevio.bustracker.services.updated"));
        updateBottomText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The pending notification comes first, then the panel and menu state, then a fresh
        // campaign load that hides the campaign button until it finishes.
        showPendingMessage();
        updatePanelVisibility();
        new CampaignLoadTask(this).execute();

        // Passes false here, while the update links pass true through UpdateLinkListener.
        UpdateService.startUpdate(this, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In simple mode the toolbar panel is hidden (see updatePanelVisibility), so its actions
        // are offered as menu items instead; otherwise nothing is inflated. The region items
        // become visible by the same rules as button_1 and button_2 in onCreate.
        AppPreferences preferences = new AppPreferences(this);
        boolean simple = preferences.isDashboardSimple();
        if (simple) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(MenuResources.dashboard, menu);

            if (AppConfig.isTaichung()) {
                menu.findItem(IdResources.menu_dashboard_price).setVisible(true);
                menu.findItem(IdResources.menu_dashboard_bicycle).setVisible(true);
            } else if (AppConfig.isTaipei()) {
                menu.findItem(IdResources.menu_dashboard_metro).setVisible(true);
                menu.findItem(IdResources.menu_dashboard_bicycle).setVisible(true);
            } else if (AppConfig.isTaiwan()) {
                menu.findItem(IdResources.menu_dashboard_metro).setVisible(true);
                menu.findItem(IdResources.menu_dashboard_bicycle).setVisible(true);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps each menu item to the action code its toolbar button uses, so both paths share
        // performAction; the result of super is returned in every case.
        int id = item.getItemId();
        if (id == IdResources.menu_dashboard_price) {
            performAction(9);
        } else if (id == IdResources.menu_dashboard_metro) {
            performAction(8);
        } else if (id == IdResources.menu_dashboard_bicycle) {
            performAction(7);
        } else if (id == IdResources.menu_dashboard_train) {
            performAction(6);
        } else if (id == IdResources.menu_dashboard_tracker) {
            performAction(5);
        } else if (id == IdResources.menu_dashboard_backup) {
            performAction(DashboardActivity.ACTION_BACKUP);
        } else if (id == IdResources.menu_dashboard_readme) {
            performAction(DashboardActivity.ACTION_README);
        } else if (id == IdResources.menu_dashboard_facebook) {
            performAction(DashboardActivity.ACTION_FACEBOOK_FANPAGE);
        } else if (id == IdResources.menu_dashboard_settings) {
            performAction(DashboardActivity.ACTION_SETTINGS);
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupButton(int buttonId, final int section, final Icon letterIcon) {
        DashboardButton sectionButton = (DashboardButton) findViewById(buttonId);
        sectionButton.setOnClickListener(new SectionClickListener(this, section));
        sectionButton.setIcon(letterIcon, getColorRes(ColorResources.white));
    }

    private void setupButtonWithTitle(int buttonId, final int titleId, final int action, final Icon letterIcon) {
        DashboardButton sectionButton = (DashboardButton) findViewById(buttonId);
        sectionButton.setOnClickListener(new ToolbarClickListener(this, action));
        sectionButton.setText(titleId);
        sectionButton.setTitleIcon(letterIcon, getColorRes(ColorResources.app_color_accent));
    }

    /**
     * Any number other than 1 to 4 does nothing.
     */
    void launchSection(final int section) {
        if (section == 1) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        } else if (section == 2) {
            Intent intent = new Intent(this, NearbyActivity.class);
            startActivity(intent);
        } else if (section == 3) {
            Intent intent = new Intent(this, DirectionsActivity.class);
            startActivity(intent);
        } else if (section == 4) {
            Intent intent = new Intent(this, FavoritesActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Handles action codes from toolbar buttons and menu items; a code with no matching branch is
     * ignored.
     */
    void performAction(final int action) {
        if (action == ACTION_SETTINGS) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if (action == ACTION_README) {
            final String url = AppConfig.getHomepageUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } else if (action == ACTION_BACKUP) {
            // Opens the backup menu. The adapter gets its three entries from
            // BackupMenuDialogFragment.setAdapter.
            FragmentManager manager = getSupportFragmentManager();
            BackupMenuDialogFragment fragment = new BackupMenuDialogFragment();
            BackupMenuAdapter adapter = new BackupMenuAdapter(this);
            fragment.setAdapter(adapter);
            fragment.show(manager, "action_dialog_fragment");
        } else if (action == ACTION_FACEBOOK_FANPAGE) {
            Intent intent = getFacebookIntent(this);
            startActivity(intent);
        } else if (action == 5) {
            Intent intent = new Intent(this, TrackerActivity.class);
            startActivity(intent);
        } else if (action == 6) {
            Intent intent = new Intent(this, TrainActivity.class);
            startActivity(intent);
        } else if (action == 7) {
            Intent intent = new Intent(this, BikeActivity.class);
            startActivity(intent);
        } else if (action == 8) {
            Intent intent = new Intent(this, MetroActivity.class);
            startActivity(intent);
        } else if (action == 9) {
            Intent intent = new Intent(this, PriceActivity.class);
            startActivity(intent);
        } else if (action == -1) {
            // Code -1 comes only from the campaign button, which is made visible by the same
            // onPostExecute that sets campaign; image is the absolute cached path set by that
            // task.
            Intent intent = new Intent(this, CampaignActivity.class);
            intent.putExtra("image", campaign.image);
            intent.putExtra("slogan", campaign.slogan);
            intent.putExtra("title", campaign.title);
            intent.putExtra("remark", campaign.remark);
            intent.putExtra("link", campaign.link);
            startActivity(intent);
            // The campaign screen slides in from the bottom while this screen holds still.
            overridePendingTransition(AnimRes.slide_bottom_in, AnimRes.hold);
        }
    }

    /**
     * getPackageInfo throws when the named app is not installed, and the catch then switches to a
     * web URL, so the method always returns an intent.
     */
    private Intent getFacebookIntent(final Context context) {
        Intent intent = null;
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/YOUR_PAGE_ID"));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
        }
        return intent;
    }

    private String getAppVersion() {
        // Returned when the package lookup throws.
        String result = "0.0.1";
        try {
            String packageName = getPackageName();
            PackageInfo pinfo = getPackageManager().getPackageInfo(packageName, 0);
            result = pinfo.versionName;
        } catch(PackageManager.NameNotFoundException nnfe) {}
        return result;
    }

    final void updateBottomText() {
        final Resources res = getResources();
        final AppPreferences appPreferences = new AppPreferences(this);
        final int version = appPreferences.getLastUpdateVersion();
        // Fills the default bottom-text template with the app's version name and the last update
        // version kept in preferences; UpdateReceiver calls this for status 0.
        final String text = String.format(res.getString(StringResources.dashboard_text_bottom_default), getAppVersion(), version);
        updateTextView.clearComposingText();
        updateTextView.setText(text);
    }

    final void showPendingMessage() {
        // Needs both fields set; NotificationListener always sets the two together.
        if (notificationTitle == null
                || notificationMessage == null) {
            return;
        }

        try {
            FragmentManager manager = getSupportFragmentManager();
            MessageDialog.newInstance(notificationTitle, notificationMessage).show(manager, "fragment_message_dialog");

            // Cleared only after show() returns, so a show that throws keeps the message for the
            // next resume.
            notificationTitle = null;
            notificationMessage = null;
        } catch (Exception e) {
            // ignore
        }
    }

    private void updatePanelVisibility() {
        AppPreferences preferences = new AppPreferences(this);
        // Simple mode hides the toolbar panel.
        final boolean hidden = preferences.isDashboardSimple();

        try {
            // Acts only on a change, and invalidateOptionsMenu then rebuilds the menu so
            // onCreateOptionsMenu adds or drops the simple-mode items.
            if (hidden != panelHidden) {
                if (hidden) {
                    findViewById(IdResources.panel_toolbar).setVisibility(View.GONE);
                } else {
                    findViewById(IdResources.panel_toolbar).setVisibility(View.VISIBLE);
                }

                invalidateOptionsMenu();
            }
        } catch (Exception e) {
            // ignore
        }

        // Recorded even if the view update threw, so it is not tried again until the preference
        // changes.
        panelHidden = hidden;
    }

}
