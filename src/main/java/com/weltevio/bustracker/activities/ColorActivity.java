/*
 * Lets the user edit five app colors held in fields loaded from AppPreferences: dark, light, two
 * background colors and text. Each color button carries a string tag that onClick maps to a
 * ColorType. pickColor then opens a ColorPickerDialog seeded with that color and a
 * ColorSelectListener for the type, while the menu presets replace only the dark and light pair.
 * refreshColors repaints the two color buttons, the hex summary and the gradient background from
 * the fields. The fields are written back to preferences only when the activity finishes.
 */
package com.weltevio.bustracker.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.MenuResources;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.dialog.ColorPickerDialog;
import com.weltevio.bustracker.util.AppUtils;

public class ColorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Working copies of the colors as ARGB ints; changes stay here until onPause saves them.
     */
    int darkColor;
    int lightColor;
    int backDarkColor;
    int backLightColor;
    int textColor;

    protected Button darkButton;
    protected Button lightButton;
    protected Button backDarkButton;
    protected Button backLightButton;
    protected Button textButton;

    AppPreferences settings;

    private View scrollView;
    private TextView topText;
    private TextView colorsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // create ui
        setContentView(LayoutResources.activity_color);
        setActionBarTitleRes(StringResources.color_title);

        settings = new AppPreferences(this);
        scrollView = findViewById(IdResources.scroll_view);

        darkButton = (Button)findViewById(IdResources.button_color_dark);
        // These tags are the keys onClick compares against, so renaming a tag means changing it
        // there too.
        darkButton.setTag("dark");
        darkButton.setOnClickListener(this);

        lightButton = (Button)findViewById(IdResources.button_color_light);
        lightButton.setTag("light");
        lightButton.setOnClickListener(this);

        backDarkButton = (Button)findViewById(IdResources.button_color_back_dark);
        backDarkButton.setTag("back_dark");
        backDarkButton.setOnClickListener(this);

        backLightButton = (Button)findViewById(IdResources.button_color_back_light);
        backLightButton.setTag("back_light");
        backLightButton.setOnClickListener(this);

        textButton = (Button)findViewById(IdResources.button_color_text);
        textButton.setTag("text");
        textButton.setOnClickListener(this);

        topText = (TextView)findViewById(IdResources.text_toptext);
        colorsText = (TextView)findViewById(IdResources.text_colors);

        // set initial values
        Button btn;
        btn = (Button)findViewById(IdResources.button_restore);
        // The restore button uses its own listener and gets no tag, so it never reaches onClick.
        btn.setOnClickListener(new ColorRestoreListener(this));

        // The colors must be loaded before refreshColors reads the fields.
        loadColors();
        refreshColors();
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Saving happens only when the activity is finishing, not on a pause that leaves it alive;
        // the restart toast is shown at the same time.
        if (isFinishing()) {
            AppUtils.showToast(this,
                    StringResources.settings_toast_restart);

            // save the colors
            settings.setAppColorDark(darkColor);
            settings.setAppColorLight(lightColor);
            settings.setAppColorBackDark(backDarkColor);
            settings.setAppColorBackLight(backLightColor);
            settings.setAppColorText(textColor);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(MenuResources.color, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == IdResources.menu_color_blue) {
            // Each preset is a dark and light hex pair parsed with Color.parseColor, so the alpha
            // becomes FF; the background and text colors are left untouched.
            applyPreset("#0D47A1", "#1E88E5");
        }
        else if (id == IdResources.menu_color_cyan) {
            applyPreset("#006064","#00ACC1");
        }
        else if (id == IdResources.menu_color_green) {
            applyPreset("#1B5E20","#43A047");
        }
        else if (id == IdResources.menu_color_orange) {
            applyPreset("#E65100", "#FB8C00");
        }
        else if (id == IdResources.menu_color_purple) {
            applyPreset("#4A148C","#8E24AA");
        }
        else if (id == IdResources.menu_color_red) {
            applyPreset("#B71C1C", "#E53935");
        }
        else if (id == IdResources.menu_color_black) {
            applyPreset("#212121", "#757575");
        }

        // super is called for every item, including handled presets, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Every button using this listener gets a String tag in onCreate, so the cast holds; an
        // unmatched tag does nothing.
        String tag = (String)v.getTag();
        if (tag.equals("dark")) {
            pickColor(ColorType.Dark);
        }
        else if (tag.equals("light")) {
            pickColor(ColorType.Light);
        }
        else if (tag.equals("back_dark")) {
            pickColor(ColorType.BackDark);
        }
        else if (tag.equals("back_light")) {
            pickColor(ColorType.BackLight);
        }
        else if (tag.equals("text")) {
            pickColor(ColorType.Text);
        }
    }

    final void loadColors() {

        darkColor = settings.getAppColorDark();
        lightColor = settings.getAppColorLight();
        backDarkColor = settings.getAppColorBackDark();
        backLightColor = settings.getAppColorBackLight();
        textColor = settings.getAppColorText();
    }

    private void pickColor(ColorType type) {

        int color = 0;
        switch (type) {
            case Dark:
                color = darkColor;
                break;
            case Light:
                color = lightColor;
                break;
            case BackDark:
                color = backDarkColor;
                break;
            case BackLight:
                color = backLightColor;
                break;
            case Text:
                color = textColor;
                break;
        }

        // The dialog starts from the current color, and ColorSelectListener is told which color
        // type is being picked.
        ColorPickerDialog dialog = new ColorPickerDialog(this,
                color,
                new ColorSelectListener(this, type));
        dialog.setTitle("Pick a color");
        dialog.show();
    }

    private void applyPreset(String color1, String color2) {

        darkColor = Color.parseColor(color1);
        lightColor = Color.parseColor(color2);
        // Repaints at once, so the buttons and summary reflect the preset.
        refreshColors();
    }

    final void refreshColors() {
        
        // Only the dark and light buttons show their color as a background; the other three show
        // through the summary, the text color and the gradient.
        darkButton.setBackgroundColor(darkColor);
        lightButton.setBackgroundColor(lightColor);

        // The hex values include alpha and have no leading zeros. For example, #0D47A1 parses to
        // 0xFF0D47A1 and prints as FF0D47A1, while a transparent 0x00123456 would print as 123456.
        String template = "Dark:  #%1$s\nLight: #%2$s\nBack 1: #%3$s\nBack 2: #%4$s\nText: #%5$s\n";
        String result = String.format(template,
                Integer.toHexString(darkColor).toUpperCase(),
                Integer.toHexString(lightColor).toUpperCase(),
                Integer.toHexString(backDarkColor).toUpperCase(),
                Integer.toHexString(backLightColor).toUpperCase(),
                Integer.toHexString(textColor).toUpperCase());

        topText.setTextColor(textColor);
        colorsText.setText(result);

        // The background gradient spans the two background colors behind the scroll view.
        AppUtils.setGradientBackground(this,
                scrollView,
                backDarkColor,
                backLightColor);
    }
}
