/*
 * Shows a city's metro map with fare display options. onResume starts location tracking, asks
 * MetroService to download the map files and, until the map is loaded, polls once a second with
 * MetroRefreshTask. onPause stops all of this and saves the display type and layer choice for the
 * city. Selecting a stop reveals a bottom bar, and tapping the bar opens MetroInfoDialogFragment
 * for that stop. The spinners map their positions to display types through typeMap.
 */
package com.weltevio.bustracker.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.weltevio.bustracker.AnimRes;
import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.LocationProvider;
import com.weltevio.bustracker.model2.RouteDirections;
import com.weltevio.bustracker.services.MetroService;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.widgets.MetroView;
import com.weltevio.bustracker.widgets.OnStopSelectedListener;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

public class MetroFragment extends Fragment implements View.OnClickListener,
		OnStopSelectedListener, Observer {

	/**
	 * The city code travels in the arguments bundle and is read back in onCreate. Only "tpc" and
	 * "khc" get display type options.
	 */
	public static MetroFragment newInstance(String city) {
		MetroFragment instance = new MetroFragment();
		Bundle args = new Bundle();
		args.putString("city", city);
		instance.setArguments(args);

		return instance;
	}

	String city;
	MetroView metroView;
	ProgressBar progressBar;

	LocationProvider locationProvider;
	Timer timer;
	/**
	 * Set by MetroRefreshTask once the files are loaded, so later resumes do not start polling
	 * again.
	 */
	boolean loaded = false;

	private RouteDirections selectedInfo = null;
	private TextView bottomText;

	/**
	 * Display type as understood by MetroView, not the spinner position; the two differ for khc.
	 */
	int displayType = 0;
	boolean layerShown = false;
	private int bgColor = Color.WHITE;
	private int accentColor = Color.WHITE;
	/**
	 * Maps spinner position to display type. It is rebuilt in setupTypeSpinner and read by
	 * TypeSelectedListener.
	 */
	SparseArray typeMap = new SparseArray();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context = getContext();
		city = getArguments().getString("city");
		// Passes true as the provider's second argument. The fragment is registered as its
		// observer in onResume.
		locationProvider = new LocationProvider(context, true);

		AppPreferences prefs = new AppPreferences(context);
		// The saved display settings are read per city before the spinners are built, so
		// setupTypeSpinner and setupLayerSpinner can preselect them.
		displayType = prefs.getMetroDisplayType(city);
		layerShown = prefs.isMetroDisplayLayer(city);
		bgColor = prefs.getAppColorLight();
		accentColor = ContextCompat.getColor(context,
				ColorResources.app_color_accent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutResources.fragment_metro, null);

		metroView = (MetroView) view.findViewById(IdResources.metro_view);
		metroView.setListener(this);

		progressBar = (ProgressBar) view
				.findViewById(IdResources.progress_bar);
		bottomText = (TextView) view.findViewById(IdResources.text_bottom);
		bottomText.setOnClickListener(this);
		bottomText.setVisibility(View.GONE);
		// Gives the bottom bar a pressed-state highlight in the accent color.
		AppUtils.setViewBackground(bottomText, createSelectorBackground());

		setupTypeSpinner((Spinner) view.findViewById(IdResources.spinner_type));
		setupLayerSpinner((Spinner) view
				.findViewById(IdResources.spinner_layer));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (locationProvider != null) {
			locationProvider.startTracking(this);
		}

		// The timer only runs until the map is loaded. A resume after loading skips polling.
		if (!loaded) {
			// 載入所需資料
			timer = new Timer();
			// First check runs immediately, then every 1000 ms, until MetroRefreshTask cancels the
			// timer.
			timer.schedule(new MetroRefreshTask(this), 0, 1000);
		}

		if (metroView != null) {
			metroView.resume();
		}

		// A download is requested on every resume.
		MetroService.startMetroDownload(getContext(), city);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (locationProvider != null) {
			locationProvider.stopTracking(this);
		}

		// The timer is cancelled so polling cannot touch the view while paused. onResume creates a
		// new one if the map is still unloaded.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		if (metroView != null) {
			metroView.pause();
		}

		// Saves the current choices so onCreate restores them for this city next time.
		AppPreferences prefs = new AppPreferences(getContext());
		prefs.setMetroDisplayType(city, displayType);
		prefs.setMetroDisplayLayer(city, layerShown);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (metroView != null) {
			Location location = locationProvider.getLocation();
			metroView.highlightAt(location.getLongitude(),
					location.getLatitude());
		}
	}

	@Override
	public void onClick(View view) {
		// Opens the info dialog only while a stop is selected. The title uses routeCode in Chinese
		// and routeType otherwise, matching the bottom bar text.
		if (selectedInfo != null) {
			String stopId = selectedInfo.routeName;
			String stopName = AppConfig.isChinese() ? selectedInfo.routeCode
					: selectedInfo.routeType;

			MetroInfoDialogFragment.newInstance(city, stopId, stopName,
					AppConfig.isChinese()).show(getFragmentManager(),
					"fragment_dialog_showmetroinfo");
		}
	}

	@Override
	public void onStopSelected(RouteDirections info) {
		this.selectedInfo = info;
		updateBottomText();

		// A null selection hides the bar without animating it.
		if (info != null) {
			Animation anim = AnimationUtils.loadAnimation(getContext(),
					AnimRes.slide_bottom_in);
			bottomText.startAnimation(anim);
		}
	}

	private Drawable createSelectorBackground() {
		StateListDrawable drawable = new StateListDrawable();
		// The pressed state is added before the wildcard because a StateListDrawable uses the
		// first state that matches, and WILD_CARD matches everything.
		drawable.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(accentColor));
		drawable.addState(StateSet.WILD_CARD, new ColorDrawable(bgColor));

		return drawable;
	}

	private void setupTypeSpinner(Spinner spinner) {
		Resources res = getResources();
		// Cities other than tpc and khc get an empty spinner, and typeMap is left as it was.
		String[] values = new String[0];

		// typeMap: spinner position -> display type
		if (city.equals("tpc")) {
			// Labels of the four tpc display types, in spinner order.
			values = new String[] {
					res.getString(StringResources.metro_text_type_tpc_full),
					res.getString(StringResources.metro_text_type_tpc_card),
					res.getString(StringResources.metro_text_type_tpc_half),
					res.getString(StringResources.metro_text_type_tpc_time) };
			typeMap.clear();
			typeMap.put(0, 0);
			typeMap.put(1, 1);
			typeMap.put(2, 2);
			typeMap.put(3, 3);
		} else if (city.equals("khc")) {
			values = new String[] {
					res.getString(StringResources.metro_text_type_khc_full),
					res.getString(StringResources.metro_text_type_khc_card),
					res.getString(StringResources.metro_text_type_khc_student),
					res.getString(StringResources.metro_text_type_khc_half),
					res.getString(StringResources.metro_text_type_khc_time) };
			typeMap.clear();
			typeMap.put(0, 0);
			typeMap.put(1, 1);
			// For khc, spinner position 2 is the student fare, which is display type 4. Positions
			// 3 and 4 shift to types 2 and 3.
			typeMap.put(2, 4);
			typeMap.put(3, 2);
			typeMap.put(4, 3);
		}

		ArrayAdapter adapter = new ArrayAdapter(getContext(),
				android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(LayoutResources.spinner_item);

		spinner.setPromptId(StringResources.metro_text_type_title);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new TypeSelectedListener(this));

		// These branches invert typeMap; for khc, displayType 4 selects position 2. A displayType
		// with no match leaves the selection unchanged.
		if (city.equals("tpc")) {
			if (displayType == 0) {
				spinner.setSelection(0);
			} else if (displayType == 1) {
				spinner.setSelection(1);
			} else if (displayType == 2) {
				spinner.setSelection(2);
			} else if (displayType == 3) {
				spinner.setSelection(3);
			}
		} else if (city.equals("khc")) {
			if (displayType == 0) {
				spinner.setSelection(0);
			} else if (displayType == 1) {
				spinner.setSelection(1);
			} else if (displayType == 2) {
				spinner.setSelection(3);
			} else if (displayType == 3) {
				spinner.setSelection(4);
			} else if (displayType == 4) {
				spinner.setSelection(2);
			}
		}
	}

	private void setupLayerSpinner(Spinner spinner) {
		Resources res = getResources();

		String[] values = new String[] {
				res.getString(StringResources.metro_text_layer_hide),
				res.getString(StringResources.metro_text_layer_show) };

		ArrayAdapter adapter = new ArrayAdapter(getContext(),
				android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(LayoutResources.spinner_item);

		spinner.setPromptId(StringResources.metro_text_layer_title);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new LayerSelectedListener(this));

		// Position 1 is the "show" label, matching LayerSelectedListener's test.
		if (layerShown) {
			spinner.setSelection(1);
		} else {
			spinner.setSelection(0);
		}
	}

	/**
	 * Shows the selected stop's name in the bottom bar, or clears and hides the bar when nothing
	 * is selected.
	 */
	private void updateBottomText() {
		if (selectedInfo != null) {
			String stopName = AppConfig.isChinese() ? selectedInfo.routeCode
					: selectedInfo.routeType;

			bottomText.setText(stopName);
			bottomText.setVisibility(View.VISIBLE);
		} else {
			bottomText.setText("");
			bottomText.setVisibility(View.GONE);
		}
	}
}
