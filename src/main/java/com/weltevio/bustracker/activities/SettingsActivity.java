package com.weltevio.bustracker.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.activities.actions.BaseActivity;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setActionBarTitleRes(R.string.settings_title);
        // Puts a new SettingsFragment into frame_layout each time onCreate runs, replacing one that
        // was restored after the activity was recreated.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SettingsFragment fragment = new SettingsFragment();
        transaction.replace(R.id.frame_layout, fragment);
        transaction.commit();
    }
}
