/*
 * Application subclass that runs once per process start: it initialises app configuration, crash
 * reporting and the icon font modules, then switches the UI locale to the language stored in
 * preferences. The chosen locale is kept in savedLocale so that later configuration changes, which
 * arrive with the system locale, can reapply it.
 */
package com.weltevio.bustracker;

import io.fabric.sdk.android.Fabric;

import android.app.Application;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.IoniconsModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.util.AppUtils;

import java.util.Locale;

public class BusTrackerApp extends Application {

    private Locale savedLocale = null;

    @Override
    public void onCreate() {
        super.onCreate();

        AppConfig.init(this);

        Fabric.with(this, new Crashlytics());
        Iconify.with(new FontAwesomeModule())
                .with(new IoniconsModule())
                .with(new MaterialModule());

        applySavedLocale();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // savedLocale is set only by applySavedLocale when the stored language differs from the
        // current one, so with no stored choice the incoming configuration is left as is.
        if (savedLocale != null) {
            Locale.setDefault(savedLocale);
            // Works on a copy, leaving newConfig as passed in.
            Configuration cfg = new Configuration(newConfig);
            cfg.locale = savedLocale;
            getBaseContext().getResources().updateConfiguration(cfg, getBaseContext().getResources().getDisplayMetrics());

            AppUtils.logFormat("Locale : %s", savedLocale.getDisplayLanguage());
        }
    }

    public void applySavedLocale() {

        Configuration config = getBaseContext().getResources().getConfiguration();
        String language = new AppPreferences(this).getLocale();

        // An empty stored language means no choice was saved. A match with the current language
        // (stored "en", config already en) also skips the update and leaves savedLocale null.
        if (!"".equals(language) && !config.locale.getLanguage().equals(language)) {

            savedLocale = new Locale(language);
            Locale.setDefault(savedLocale);
            config.locale = savedLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }
}
