/*
 * Shows a form for a departure, a destination, a date and a time, and turns a directions result
 * into a view tree on screen. onCreate wires the views and the click and touch listeners, picks a
 * walking icon at random, and, when the "directions" preferences say a search was made, restores
 * both texts and feeds the stored JSON to a fresh DirectionsLoader. onResume and onPause start and
 * stop location tracking so it runs only while the screen is in front. buildRouteView builds the
 * result for the first leg of an Itinerary: a time summary, a scrolling strip of mode icons, and a
 * column of step rows between an A and a B marker. It relies on buildPointView, buildStepView,
 * iconForStep and hasRoute for those parts. Steps whose vehicle name matches a route in the bus
 * database are highlighted and made clickable, and errorMessage turns a ResultStatus into display
 * text.
 */
package com.weltevio.bustracker.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.weltevio.bustracker.AppResources;
import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.LocationProvider;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.widgets.BetterEditText;
import com.weltevio.bustracker.widgets.EmptyView;
import com.weltevio.bustracker.widgets.IconType;
import com.weltevio.directions.DirectionsLoader;
import com.weltevio.route.model.ResultStatus;
import com.weltevio.route.model.Route;
import com.weltevio.maps.directions.model.Itinerary;
import com.weltevio.route.model.RouteStep;
import com.weltevio.route.model.TravelMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DirectionsActivity extends BaseActivity {

    /**
     * Both formats are static, so every instance shares them. Their patterns use the default
     * locale read when the class loads: year, short month name and day joined by dashes, and a
     * 24-hour time.
     */
    final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MMM-dd", Locale.getDefault());
    final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    LocationProvider locationProvider;
    LinearLayout resultLayout;        // A LinearLayout for taking the result of transit

    ProgressBar progressBar;
    EmptyView emptyView;

    ImageView bottomImage;

    // View of search fields
    BetterEditText sourceText;           // Input for source
    BetterEditText destinationText;      // Input for destination

    Button dateButton;
    Button timeButton;

    /**
     * Stays null until onCreate restores a saved search or another caller assigns a loader.
     * buildRouteView reads its name fields without a null check.
     */
    DirectionsLoader directionsLoader;


    /**
     * Holds the date and time first shown on the two buttons, taken when the screen is created.
     */
    Calendar calendar;

    /**
     * These listeners are built during field initialisation, before onCreate runs. They get this
     * activity, not any of its views.
     */
    private View.OnClickListener submitListener = new DirectionsSearchClickListener(this);
    private View.OnClickListener switchListener = new DirectionsSwapClickListener(this);

    /**
     * Set once in onCreate and read by iconForStep for Walking steps, so every walking step on a
     * screen shares the same picture.
     */
    private int walkIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageView("Directions");
        setContentView(LayoutResources.activity_directions);
        setActionBarTitleRes(StringResources.directions_title);

        Resources resources = getResources();

        calendar = Calendar.getInstance();

        // Data manager for get current location
        locationProvider = new LocationProvider(this, false);

        // Find views in main layout and set attributes
        resultLayout = (LinearLayout) findViewById(IdResources.result);
        resultLayout.setVisibility(View.GONE);


        progressBar = (ProgressBar) findViewById(IdResources.progress_bar);
        progressBar.setVisibility(View.GONE);
        emptyView = (EmptyView) findViewById(IdResources.empty_view);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setContent(IconType.Sign, StringResources.directions_emtpy_title, StringResources.directions_emtpy_summary);

        bottomImage = (ImageView) findViewById(IdResources.id_bottom);
        bottomImage.setVisibility(View.GONE);

        // Switch button between source and destination
        ImageButton imageButton = (ImageButton) findViewById(IdResources.image_switch);
        imageButton.setOnClickListener(switchListener);

        // Handle event onclick for find transit result
        imageButton = (ImageButton) findViewById(IdResources.image_submit);
        imageButton.setOnClickListener(submitListener);

        // Find view for input source location
        sourceText = (BetterEditText) findViewById(IdResources.text_src);
        sourceText.setEditTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        sourceText.setHint(resources.getString(StringResources.directions_text_mylocation));
        sourceText.setHead(resources.getString(StringResources.directions_text_departure));

        // Find view for input destination location
        destinationText = (BetterEditText) findViewById(IdResources.text_dst);
        destinationText.setEditTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        destinationText.setHint(resources.getString(StringResources.directions_text_mylocation));
        destinationText.setHead(resources.getString(StringResources.directions_text_destination));

        dateButton = (Button) findViewById(IdResources.button_date);
        dateButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        timeButton = (Button) findViewById(IdResources.button_time);
        timeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Randomly pick the walking icon
        try {
            Random random = new Random();

            // nextInt(10) gives 0 to 9. A 0 picks the child icon and a 1 picks the dog icon, one
            // time in ten each, and 2 to 9 keep the plain walker, eight times in ten.
            int r = random.nextInt(10);
            if (r < 1) {
                walkIcon = AppResources.transit_walk_child;
            } else if (r < 2) {
                walkIcon = AppResources.transit_walk_dog;
            } else {
                walkIcon = AppResources.transit_walk;
            }
        } catch (Exception exception) {
            // If anything in the draw throws, the plain walking icon is used so walkIcon always
            // holds a drawable.
            walkIcon = AppResources.transit_walk;
        }


        // The saved texts and JSON are restored only when "direction_created" is true. A missing
        // JSON reaches loadJson as "".
        SharedPreferences preferences = getSharedPreferences("directions", MODE_PRIVATE);
        if (preferences.getBoolean("direction_created", false)) {
            sourceText.setText(preferences.getString("direction_departure", ""));
            destinationText.setText(preferences.getString("direction_destination", ""));
            // The loader exists before loadJson is called, so the restored result is delivered
            // through the same DirectionsCallback as a new search.
            directionsLoader = newDirectionsLoader();
            directionsLoader.loadJson(preferences.getString("direction_json", ""));
        }

        // The buttons start on the current date and time taken from calendar.
        dateButton.setText(dateFormat.format(calendar.getTime()));
        dateButton.setOnClickListener(new DatePickerClickListener(this));

        timeButton.setText(timeFormat.format(calendar.getTime()));
        timeButton.setOnClickListener(new TimePickerClickListener(this));

        findViewById(IdResources.linear_layout).setOnTouchListener(new DirectionsTouchListener(this));

        AppPreferences preference = new AppPreferences(this);
        int color = preference.getAppColorLight();
        // The top area takes the light app colour stored in AppPreferences rather than a fixed
        // colour from the layout.
        findViewById(IdResources.id_top).setBackgroundColor(color);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // get current location
        locationProvider.startTracking(null);
    }

    @Override
    protected void onPause() {
        // Tracking is stopped before super.onPause, while the activity is still fully resumed.
        locationProvider.stopTracking(null);

        super.onPause();
    }

    /**
     * Each call makes a new loader with the map API key from AppConfig and a callback bound to
     * this activity. The old loader is not reused.
     */
    final DirectionsLoader newDirectionsLoader() {
        String key = AppConfig.getMapApiKey();
        return new DirectionsLoader(new DirectionsCallback(this), key);
    }

    // Builds the view for the first route of a directions result
    View buildRouteView(Itinerary result) {
        Resources resources = getResources();

        // Only the first leg is drawn, and it is cast to Route. An itinerary with no legs throws
        // at this line.
        Route route = (Route) result.legs.get(0);

        String startStop = route.startAddress;
        String endStop = route.endAddress;

        // Names set on the loader take precedence over the stop names in the route. This line
        // needs directionsLoader to be non-null.
        if (directionsLoader.originName != null) {
            startStop = directionsLoader.originName;
        }

        if (directionsLoader.destinationName != null) {
            endStop = directionsLoader.destinationName;
        }


        int margin = AppUtils.dpToPx(resources, 8);
        int statusSize = AppUtils.dpToPx(resources, 28);
        // statusSize is already in pixels, so the arrow is a quarter of it: 7 dp.
        int arrowSize = statusSize / 4;

        LinearLayout resultLayout = new LinearLayout(this);
        resultLayout.setOrientation(LinearLayout.VERTICAL);
        resultLayout.setPadding(10, 10, 10, 10);

        TextView allInfo = new TextView(this);
        allInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        allInfo.setTextColor(resources.getColor(ColorResources.text_directions_time));

        // The summary is the departure and arrival text followed by a duration. The route builds
        // the duration from the hour and minute labels given here.
        allInfo.setText(String.format("%s - %s (%s)",
                route.departureText,
                route.arrivalText,
                route.formatDuration("小時", "分鐘")));


        LinearLayout.LayoutParams allParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        allParams.setMargins(margin, margin, margin, margin);

        resultLayout.addView(allInfo, allParams);

        // The icon strip grows with the number of steps and can be wider than the screen, so it
        // sits in a horizontal scroller.
        HorizontalScrollView statusScrollView = new HorizontalScrollView(this);

        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        resultLayout.addView(statusScrollView, scrollParams);

        LinearLayout statusLayout = new LinearLayout(this);
        statusLayout.setOrientation(LinearLayout.HORIZONTAL);
        statusLayout.setGravity(Gravity.CENTER_VERTICAL);
        statusLayout.setPadding(0, 10, 0, 0);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        statusScrollView.addView(statusLayout, layoutParams);

        LinearLayout stopsLayout = new LinearLayout(this);
        stopsLayout.setOrientation(LinearLayout.VERTICAL);
        stopsLayout.setPadding(10, 10, 10, 10);

        resultLayout.addView(stopsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The A marker with the start name goes in first. The B marker with the end name is added
        // after the loop, so all step rows fall between them.
        stopsLayout.addView(buildPointView(AppResources.transit_point_a, startStop));

        // Each step adds an icon to the strip, the vehicle name when the step is transit, an arrow
        // when it is not the last step, and a row in the column. For walk, bus, walk the strip
        // reads: walk icon, arrow, bus icon, bus name, arrow, walk icon.
        for (int i = 0; i < route.steps.size(); i++) {
            RouteStep step = (RouteStep) route.steps.get(i);

            ImageView iconView = new ImageView(this);
            // transit_arrow is the fallback when the step's mode has no icon of its own.
            iconView.setImageResource(iconForStep(step, AppResources.transit_arrow));

            statusLayout.addView(iconView, new LinearLayout.LayoutParams(statusSize, statusSize));

            if (step.mode == TravelMode.Transit) {
                TextView travelModeText = new TextView(this);
                travelModeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                travelModeText.setTextColor(resources.getColor(ColorResources.text_directions_detail));
                travelModeText.setText(step.vehicleName);
                travelModeText.setLines(1);
                statusLayout.addView(travelModeText, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (i < route.steps.size() - 1) {
                iconView = new ImageView(this);
                iconView.setImageResource(AppResources.transit_arrow);
                // The arrow is a quarter as wide as the icons but just as tall, so it lines up
                // with them in the strip.
                statusLayout.addView(iconView, new LinearLayout.LayoutParams(arrowSize, statusSize));
            }

            // This runs one database lookup per step, walking steps included, while the view is
            // being built.
            boolean isSaved = hasRoute(step.vehicleName);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View itemView = buildStepView(step, isSaved);

            stopsLayout.addView(itemView, params);

            // A matched step gets the selected background and the shared routeClickListener. Its
            // tag is set to the vehicle name, since one listener serves every such row.
            if (isSaved) {
                itemView.setBackgroundResource(AppResources.listitem_selected);
                itemView.setOnClickListener(routeClickListener);
                itemView.setTag(step.vehicleName);
            }
        }

        stopsLayout.addView(buildPointView(AppResources.transit_point_b, endStop));

        TextView copyrightTextView = new TextView(this);
        copyrightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        copyrightTextView.setText(result.copyrights);
        copyrightTextView.setTextColor(resources.getColor(ColorResources.text_directions_detail));
        copyrightTextView.setGravity(Gravity.END);

        stopsLayout.addView(copyrightTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return resultLayout;
    }

    /**
     * Builds a row with a 40 dp marker icon and a place name of at most two lines. It is used for
     * the start and end points.
     */
    private View buildPointView(int resource, String name) {

        Resources resources = getResources();

        int statusSize = AppUtils.dpToPx(resources, 40);

        LinearLayout view = new LinearLayout(this);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(resource);
        view.addView(imageView, new LinearLayout.LayoutParams(statusSize, statusSize));

        TextView addressView = new TextView(this);
        addressView.setTextColor(resources.getColor(ColorResources.text_directions_detail));
        addressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addressView.setText(name);
        addressView.setMaxLines(2);

        view.addView(addressView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return view;
    }

    /**
     * Row for one step: a fixed marker, a fixed mode icon and the text filling the remaining
     * width. isSaved adds a trailing accent arrow.
     */
    private View buildStepView(RouteStep step, boolean isSaved) {

        Resources resources = getResources();

        int size = AppUtils.dpToPx(resources, 40);
        int smallSize = AppUtils.dpToPx(resources, 28);

        LinearLayout v = new LinearLayout(this);
        v.setOrientation(LinearLayout.HORIZONTAL);
        v.setGravity(Gravity.CENTER_VERTICAL);

        ImageView point = new ImageView(this);
        ImageView iconView = new ImageView(this);

        TextView stepText = new TextView(this);
        stepText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        stepText.setText(step.describe());
        stepText.setTextColor(resources.getColor(ColorResources.text_directions_detail));
        stepText.setMaxLines(2);

        // Transit steps get a blue dash and every other mode a gray one, so transit legs stand out
        // in the column.
        if (step.mode == TravelMode.Transit) {
            point.setImageResource(AppResources.transit_dash_blue);
        } else {
            point.setImageResource(AppResources.transit_dash_gray);
        }

        iconView.setImageResource(iconForStep(step, AppResources.transit_arrow));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.weight = 0f;
        v.addView(point, params);

        params = new LinearLayout.LayoutParams(smallSize, smallSize);
        params.weight = 0f;
        v.addView(iconView, params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1f;

        v.addView(stepText, params);

        if (isSaved) {
            IconDrawable drawable = new IconDrawable(this, FontAwesomeIcons.fa_arrow_circle_o_right);
            drawable.color(getResources().getColor(ColorResources.app_color_accent));
            drawable.sizeDp(20);

            ImageView imageView = new ImageView(this);
            imageView.setImageDrawable(drawable);

            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 0f;
            v.addView(imageView, params);
        }

        return v;
    }

    /**
     * Field initialisers run before any method call, so this listener is set by the time
     * buildRouteView attaches it, even though it is declared below that method.
     */
    private View.OnClickListener routeClickListener = new RouteClickListener(this);

    /**
     * Returns true when at least one route in the bus database has this name, and false for an
     * empty result. The database is opened per call and closed in finally, so it is closed even
     * when the query throws.
     */
    private boolean hasRoute(String name) {

        BusDatabase database = BusDatabase.getInstance();
        SQLiteDatabase db = database.openWritableDatabase(this);
        List routes;

        try {
            routes = database.queryRoutesByName(db, name);
        } finally {
            db.close();
        }

        return routes.size() > 0;
    }

    /**
     * Hides the soft keyboard and removes focus from both input fields, so neither field keeps its
     * cursor afterwards.
     */
    final void hideKeyboard() {
        // With nothing focused there is no window token, so there is nothing to hide.
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            sourceText.clearFocus();
            destinationText.clearFocus();
        }
    }

    /**
     * Transit steps map by vehicle type: Bus gets the bus icon and any other type gets the train
     * icon. Bicycling, Driving and Walking have their own icons, and any other mode returns
     * defaultIcon. A subway step, for example, shows the train icon.
     */
    private int iconForStep(RouteStep step, int defaultIcon) {
        int ret = defaultIcon;

        switch (step.mode) {
            case Transit:
                switch (step.vehicleType) {
                    case Bus:
                        ret = AppResources.transit_bus;
                        break;
                    default:
                        ret = AppResources.transit_train;
                }
                break;
            case Bicycling:
                ret = AppResources.transit_bicycle;
                break;
            case Driving:
                ret = AppResources.transit_car;
                break;
            case Walking:
                ret = walkIcon;
                break;
        }

        return ret;
    }

    /**
     * Each listed status maps to its own string, and the starting value covers any status not
     * listed. Like any enum switch, a null code throws NullPointerException.
     */
    String errorMessage(ResultStatus code) {
        int resId = StringResources.directions_dialog_error_ok;

        switch (code) {
            case OK:
                resId = StringResources.directions_dialog_error_ok;
                break;
            case None:
                resId = StringResources.directions_dialog_error_none;
                break;
            case NotFound:
                resId = StringResources.directions_dialog_error_not_found;
                break;
            case ZeroResults:
                resId = StringResources.directions_dialog_error_zero_result;
                break;
            case MaxWaypointsExceed:
                resId = StringResources.directions_dialog_error_max_waypoints_exceed;
                break;
            case InvalidRequest:
                resId = StringResources.directions_dialog_error_invalid_request;
                break;
            case OverQueryLimit:
                resId = StringResources.directions_dialog_error_over_query_limit;
                break;
            case RequestDenied:
                resId = StringResources.directions_dialog_error_request_denied;
                break;
            case UnknownError:
                resId = StringResources.directions_dialog_error_unkown_error;
                break;
            case NetworkError:
                resId = StringResources.directions_dialog_error_network_error;
                break;
            case ParseError:
                resId = StringResources.directions_dialog_error_parse_error;
                break;
        }

        return getResources().getString(resId);
    }
}
