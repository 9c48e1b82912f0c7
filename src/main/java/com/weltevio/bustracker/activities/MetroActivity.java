/*
 * Shows a MetroFragment for one of two city codes, "tpc" or "khc". The code is read from
 * AppPreferences when the activity is created and written back on every pause. Any other stored
 * value falls back to "tpc". The city menu appears only when AppConfig reports Taiwan. Picking the
 * other city swaps the fragment, and picking the current one changes nothing.
 */
package com.weltevio.bustracker.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.MenuResources;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.fragments.MetroFragment;

public class MetroActivity extends BaseActivity {

    private String selectedCity;
    private MetroFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageView("Metro");
        setContentView(LayoutResources.activity_metro);
        setActionBarTitleRes(StringResources.metro_title);

        AppPreferences prefs = new AppPreferences(this);
        selectedCity = prefs.getMetroCity();

        // Guards against a stored value that is not one of the two known codes.
        if (!selectedCity.equals("tpc") && !selectedCity.equals("khc")) {
            selectedCity = "tpc";
        }

        showCityFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AppConfig.isTaiwan()) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(MenuResources.metro, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Choosing the city already shown does not rebuild the fragment.
        if (id == IdResources.menu_metro_taipei && !selectedCity.equals("tpc")) {
            selectedCity = "tpc";
            showCityFragment();
        } else if (id == IdResources.menu_metro_kaohsiung && !selectedCity.equals("khc")) {
            selectedCity = "khc";
            showCityFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppPreferences prefs = new AppPreferences(this);
        // Saved on pause, so the last city picked is the one restored by the next onCreate.
        prefs.setMetroCity(selectedCity);
    }

    private void showCityFragment() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        MetroFragment fragment = MetroFragment.newInstance(selectedCity);

        // Each fragment replaces the one before, including one restored after the activity was
        // recreated, so the frame holds only one MetroFragment.
        if (currentFragment == null) {
            transaction.replace(IdResources.frame_layout, fragment);
        } else {
            transaction.replace(IdResources.frame_layout, fragment);
        }

        currentFragment = fragment;
        // commit schedules the replacement on the fragment manager rather than running it at once.
        transaction.commit();
    }
}
