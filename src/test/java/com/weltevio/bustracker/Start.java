/*
 * Launches the manifest's launcher activity under Robolectric against the shared test server, then
 * dumps the resulting screen as text and as a PNG. TestServer.start runs first because it
 * publishes the server URL in a system property, and the app must see that before the activity is
 * built. Host.settle runs between the launch and any inspection. print walks the content view's
 * tree recursively, and the image is produced by drawing the window's decor view into a bitmap of
 * the same size.
 */
package com.weltevio.bustracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README), not a test: starts the stand-in server, points the app at it, launches the
 * manifest's launcher activity as a device would, then prints what the screen shows and writes a
 * PNG of it (the setting start.png, default target/start/dashboard.png). The region is the
 * setting bustracker.region. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Must come before the activity is built, because it sets the server property that the app
        // reads.
        TestServer.start();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The class is resolved from the package's launcher entry instead of being named here, so
        // the run follows whatever activity the manifest declares; the next line needs this intent
        // to be non-null.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // asSubclass fails at once with a ClassCastException if the declared component is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, which gives the decor view the width and height that the
        // bitmap below is sized from.
        Activity activity = Robolectric.buildActivity(type, launch).create().start().resume().visible().get();
        Host.settle();

        // Prints "taichung" when the region property is unset; the server value is the URL that
        // TestServer.start just set.
        System.out.println("Region: " + System.getProperty("bustracker.region", "taichung") + ", server: " + System.getProperty("bustracker.server"));
        // The cast and getSupportActionBar() assume the launcher activity is an AppCompatActivity
        // that has a support action bar.
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        print(activity.findViewById(android.R.id.content), "");
        // Robolectric records the options menu once the activity has created it; if none was
        // created this is null, and the loop condition covers that.
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) System.out.println("menu item: " + menu.getItem(i).getTitle());
        }

        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of zero, so the decor view must already be
        // laid out at this point.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start/dashboard.png")).getAbsoluteFile();
        // Creates target/start or the configured directory on the first run; if it still cannot be
        // created, the FileOutputStream constructor throws.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** The visible views that show something: buttons by their id, texts by their text. */
    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without a positive id (View.NO_ID is -1) have no resource name, and
        // getResourceEntryName would throw for them.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        // Text wins over the button check: a clickable TextView that has text is printed as text,
        // while an empty one falls through to the button branch.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view.isClickable() && id != null) {
            System.out.println(indent + "button " + id);
            // Only a button deepens the indent, so the views inside it print nested under its id.
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
