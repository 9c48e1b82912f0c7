/*
 * Exercises the theme colour editor through its views. pick opens a colour's picker dialog, taps
 * the wheel (view id 1) and the slider (first child of view id 2), then confirms. After each
 * change the text_colors summary is read back as a string. The first test checks that picks and a
 * menu preset show at once but reach AppPreferences only after the screen is finished and torn
 * down, and that another screen then uses them. The second checks that restore defaults replaces a
 * saved colour.
 */
package com.weltevio.bustracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.data.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The theme colour editor: the picker, the presets, restore defaults, and what the screens make of them. */
@RunWith(RobolectricTestRunner.class)
public class ColorActivityTest {
    /**
     * The application, used to build AppPreferences and to read the default colour resources.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static String colors(ColorActivity activity) {
        // The summary holds one "Label: #AARRGGBB" line per colour, which the tests match by
        // prefix, suffix or regex.
        return ((TextView) activity.findViewById(IdResources.text_colors)).getText().toString();
    }

    private static void touch(View view, float x, float y) {
        // DOWN and UP are sent at the same point with the same time, so the view sees a tap at (x,
        // y) in its own coordinates.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the picker of a colour, touches the wheel at its left rim (unless wheelX < 0) and the slider at x. */
    private static void pick(ColorActivity activity, int button, int wheelX, int sliderX) {
        activity.findViewById(button).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Runs the main looper's pending work so the dialog's views are laid out before their
        // height and width are read below.
        shadowOf(Looper.getMainLooper()).idle();
        View wheel = picker.findViewById(1);
        if (wheelX >= 0) {
            touch(wheel, wheelX, wheel.getHeight() / 2f);
        }
        View slider = ((android.view.ViewGroup) picker.findViewById(2)).getChildAt(0);
        // Clamps x to the last pixel, so Integer.MAX_VALUE taps the slider's right end at
        // slider.getWidth() - 1.
        touch(slider, Math.min(sliderX, slider.getWidth() - 1), 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so the positive button's effect reaches the summary before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedAndPresetColoursAreSavedWhenTheScreenClosesAndTheScreensUseThem() {
        ActivityController<ColorActivity> controller = Robolectric.buildActivity(ColorActivity.class).setup();
        ColorActivity activity = controller.get();

        // the text colour: the slider's left end is black whatever the wheel says
        pick(activity, IdResources.button_color_text, -1, 0);
        assertTrue(colors(activity), colors(activity).endsWith("Text: #FF000000\n"));
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(IdResources.text_toptext)).getCurrentTextColor());
        // the wheel's left rim is red; the slider's right end bright
        pick(activity, IdResources.button_color_back_light, 0, Integer.MAX_VALUE);
        // Allows for rounding: red E0 to FF, green 00, blue 00 to 1F. For example, both #FFFF0000
        // and #FFFE0010 match.
        assertTrue(colors(activity), colors(activity).matches("(?s).*Back 2: #FF[EF][0-9A-F]00[01][0-9A-F]\n.*"));

        shadowOf(activity).clickMenuItem(IdResources.menu_color_green);
        // One preset sets both the Dark and Light lines.
        assertTrue(colors(activity), colors(activity).startsWith("Dark:  #FF1B5E20\nLight: #FF43A047\n"));
        // nothing is saved before the screen closes
        assertEquals(app.getResources().getColor(ColorResources.app_color_primary_dark), new AppPreferences(app).getAppColorDark());

        // The save only happens after finish and the pause, stop and destroy steps, so preferences
        // are read afresh only after them.
        activity.finish();
        controller.pause().stop().destroy();
        AppPreferences prefs = new AppPreferences(app);
        assertEquals(0xFF1B5E20, prefs.getAppColorDark());
        assertEquals(0xFF43A047, prefs.getAppColorLight());
        assertEquals(Color.BLACK, prefs.getAppColorText());
        // The settings screen's status bar takes the saved dark colour.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(0xFF1B5E20, settings.getWindow().getStatusBarColor());
    }

    @Test
    public void restoreDefaultsClearsTheSavedColours() {
        // A colour saved before the screen opens must show in its summary, as #FFFF0000 on the
        // next check.
        new AppPreferences(app).setAppColorDark(Color.RED);
        ActivityController<ColorActivity> controller = Robolectric.buildActivity(ColorActivity.class).setup();
        assertTrue(colors(controller.get()).startsWith("Dark:  #FFFF0000\n"));
        controller.get().findViewById(IdResources.button_restore).performClick();
        int dark = app.getResources().getColor(ColorResources.app_color_primary_dark);
        // The expected text is built from the resource. For an opaque colour, Integer.toHexString
        // gives eight digits; for example, 0xFF1B5E20 becomes "ff1b5e20" and is upper-cased to
        // FF1B5E20.
        assertTrue(colors(controller.get()).startsWith("Dark:  #" + Integer.toHexString(dark).toUpperCase() + "\n"));
        controller.get().finish();
        // Here a pause after finish is enough for the preferences to hold the default again.
        controller.pause();
        assertEquals(dark, new AppPreferences(app).getAppColorDark());
    }
}
