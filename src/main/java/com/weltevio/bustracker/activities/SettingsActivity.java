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
        // Puts a new SettingsFragment into frame_layout each time onCreate runs.
        FragmentTransaction transaction = getSupportFragmentManager().a();
        SettingsFragment fragment = new SettingsFragment();
        transaction.a(R.id.frame_layout, fragment);
        transaction.b();
    }
}
