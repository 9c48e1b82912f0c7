/*
 * A list row showing one stop's arrival estimate. It observes an ArrivalInfo and redraws itself
 * whenever that object reports a RouteEvent. setEstimation binds the data and registers the view,
 * then refreshView fills the estimate text and picks its background by state. In Normal mode,
 * refreshView also rebuilds one tappable bus chip per BusInfo and sets the buffer zone markers.
 * TICK events only refresh the counter text. The constructor picks one of three layouts by
 * StopDisplayMode.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.weltevio.bustracker.AppResources;
import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.drawable.TextBadgeDrawable;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.CityNames;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.BusInfo;
import com.weltevio.bustracker.model2.BusType;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.tracking.RouteEvent;
import com.weltevio.bustracker.util.AppUtils;

import java.util.Observable;
import java.util.Observer;

public class StopItemView extends FrameLayout implements Observer {

	protected TextView routeNameText;
	protected TextView stopNameText;
	protected TextView estimateText;
	protected TextView bufferTopText;
	protected TextView bufferBottomText;
	protected TextView counterText;
	protected LinearLayout busContainer;

	/**
	 * Null until setEstimation runs. refreshView and updateCounter need it set.
	 */
	protected ArrivalInfo estimation;
	/**
	 * The buffer code last applied. It starts empty, which lets refreshView skip the marker update
	 * when the code has not changed.
	 */
	protected String bufferType;
	protected boolean selected;
	protected StopDisplayMode stopType;

	/**
	 * Shared by every StopItemView and built once, at the size the font setting gives at that
	 * moment.
	 */
	private static Drawable wheelchairIcon;

	public StopItemView(Context context, StopDisplayMode type) {
		super(context);

		this.setBackgroundResource(AppResources.listitem_default);
		this.stopType = type;

		LayoutInflater inflater = LayoutInflater.from(context);

		// Each display mode inflates its own layout, and the ids below are then looked up in
		// whichever layout was added.
		switch (stopType) {
		case Normal:
			View layoutNormal = inflater.inflate(
					LayoutResources.view_stop_normal, null);
			this.addView(layoutNormal);
			break;

		case Extended:
			View layoutExtended = inflater.inflate(
					LayoutResources.view_stop_extended, null);
			this.addView(layoutExtended);
			break;

		case Passby:
			View layoutPassby = inflater.inflate(
					LayoutResources.view_stop_passby, null);
			this.addView(layoutPassby);
			break;
		}

		routeNameText = (TextView) this.findViewById(IdResources.text_routename);
		stopNameText = (TextView) this.findViewById(IdResources.text_stopname);
		estimateText = (TextView) this.findViewById(IdResources.text_estimate);
		counterText = (TextView) this.findViewById(IdResources.text_counter);
		busContainer = (LinearLayout) this.findViewById(IdResources.layout_busid);

		bufferTopText = (TextView) this.findViewById(IdResources.text_buffer_top);
		bufferBottomText = (TextView) this.findViewById(IdResources.text_buffer_bottom);

		View titleLayout = this.findViewById(IdResources.layout_header);
		// Only some layouts have a header. When one is present, it takes the app's light color
		// from preferences.
		if (titleLayout != null)
			titleLayout.setBackgroundColor(new AppPreferences(context).getAppColorLight());

		bufferType = "";
		selected = false;
	}

	/**
	 * Precondition: estimation is non-null. Unregistering from the previous ArrivalInfo first
	 * stops this view from reacting to the old object's events.
	 */
	public void setEstimation(ArrivalInfo estimation) {
		if (this.estimation != null) {
			this.estimation.removeObserver(this);
		}

		this.estimation = estimation;
		this.estimation.addObserver(this);

		final Trip trip = estimation.getTrip();
		final Vehicle route = estimation.getVehicle();

		// The route name is shown bold, then " - " and the path name found for the vehicle's
		// pathId.
		String template = "<b>%s</b> - %s";
		String name = String.format(template, trip.routeName,
				trip.findPathName(route.pathId));

		routeNameText.setText(Html.fromHtml(name));
		stopNameText.setText(route.stopName);

		// The city label exists only in some layouts, hence the null check.
		TextView cityText = (TextView) this.findViewById(IdResources.text_city);

		if (cityText != null) {
			cityText.setText(CityNames.getCityName(trip.provider));
		}

		// Draws the current state right away instead of waiting for the first event.
		refreshView();
	}

	/**
	 * Selection only recolors stopNameText, which shows the stop name. The accent color marks
	 * the selected row.
	 */
	@Override
	public void setSelected(boolean value) {
		selected = value;
		int color = getResources()
				.getColor(
						value ? ColorResources.app_color_accent
								: ColorResources.text_default);
		stopNameText.setTextColor(color);
	}

	public void setRouteTextBackground(int color) {
		routeNameText.setBackgroundColor(color);
	}

	/**
	 * Precondition: estimation is set, because statusText is read before anything else.
	 */
	private synchronized void refreshView() {
		estimateText.setText(estimation.statusText);

		if (stopType == StopDisplayMode.Normal) {
			LayoutInflater inflater = LayoutInflater.from(getContext());

			// Bus chips are rebuilt from scratch on each refresh, so their count matches timeList
			// at that moment.
			busContainer.removeAllViews();

			if (estimation != null && estimation.timeList != null)
				for (int i = 0; i < estimation.timeList.size(); i++) {
					final BusInfo info = (BusInfo) estimation.timeList.get(i);

					final TextView busText = (TextView) inflater.inflate(
							LayoutResources.textview_bus, null);
					busText.setOnClickListener(new TrackerAddClickListener(this, info));
					busContainer.addView(busText);

					// bindBus sets the background resource first, and setBadge then edits that
					// background's layers, so this order matters.
					bindBus(busText, info);
					setBadge(busText, info.full);
				}

			// Buffer zone markers: b = begin, e = end, i = inside, g = segment, a = begin and end
			if (!bufferType.equals(estimation.description))
				switch (bufferType = estimation.description) {
				case "b":
					bufferTopText.setVisibility(View.VISIBLE);
					bufferBottomText.setVisibility(View.GONE);
					bufferTopText.setText(StringResources.text_buffer_begin);
					this.setBackgroundResource(AppResources.listitem_buffer);
					break;

				case "e":
					bufferTopText.setVisibility(View.GONE);
					bufferBottomText.setVisibility(View.VISIBLE);
					bufferBottomText.setText(StringResources.text_buffer_end);
					this.setBackgroundResource(AppResources.listitem_buffer);
					break;

				case "i":
					bufferTopText.setVisibility(View.GONE);
					bufferBottomText.setVisibility(View.GONE);
					this.setBackgroundResource(AppResources.listitem_buffer);
					break;

				// The segment marker shows only the top label and leaves the row background as it
				// was.
				case "g":
					bufferTopText.setVisibility(View.VISIBLE);
					bufferBottomText.setVisibility(View.GONE);
					bufferTopText
							.setText(StringResources.text_buffer_segmentation);
					break;

				case "a":
					bufferTopText.setVisibility(View.VISIBLE);
					bufferBottomText.setVisibility(View.VISIBLE);
					bufferTopText.setText(StringResources.text_buffer_begin);
					bufferBottomText.setText(StringResources.text_buffer_end);
					this.setBackgroundResource(AppResources.listitem_buffer);
					break;

				default:
					bufferTopText.setVisibility(View.GONE);
					bufferBottomText.setVisibility(View.GONE);
					this.setBackgroundResource(AppResources.listitem_default);
					break;
				}
		}

		switch (estimation.state) {
		case Loading:
		case Stopping:
			// While loading or stopping, the bus list inside the shared ArrivalInfo is emptied.
			// Chips drawn above stay until the next refresh.
			clearBuses();
			estimateText.setBackgroundResource(AppResources.text_estimate_loading);
			break;

		case ServerTimout:
		case ClientTimeout:
			estimateText.setBackgroundResource(AppResources.text_estimate_timeout);
			break;

		case Unkown:
			estimateText.setBackgroundResource(AppResources.text_estimate_unknown);
			break;

		case Arrived:
			estimateText.setBackgroundResource(AppResources.text_estimate_arrived);
			break;

		case Arriving:
			estimateText.setBackgroundResource(AppResources.text_estimate_arriving);
			break;

		case OnTheWay:
			estimateText.setBackgroundResource(AppResources.text_estimate_ontheway);
			break;

		default:
			estimateText.setBackgroundResource(AppResources.text_estimate_default);
			break;
		}
	}

	/**
	 * Called on TICK, and changes only the counter text.
	 */
	private synchronized void updateCounter() {
		counterText.setText(estimation.getSubtitle());
	}

	private synchronized void clearBuses() {
		if (estimation != null && estimation.timeList != null)
			estimation.timeList.clear();
	}

	private void bindBus(TextView v, BusInfo bus) {
		v.setText(bus.busId);

		if (wheelchairIcon == null) {
			// A font size setting of 0 gives a 14dp icon; any other value gives 20dp.
			int textSize = new AppPreferences(getContext()).getFontSize() == 0 ? 14
					: 20;

			Drawable icon = new IconDrawable(getContext(),
					FontAwesomeIcons.fa_wheelchair).sizeDp(textSize).colorRes(
					ColorResources.white);

			wheelchairIcon = icon;
		}

		// Low-floor and FuKang buses both get the wheelchair icon but different backgrounds. Other
		// types clear any icon and use the normal background.
		if (bus.busType == BusType.LowFloor) {
			v.setCompoundDrawablesWithIntrinsicBounds(wheelchairIcon, null,
					null, null);

			v.setBackgroundResource(AppResources.text_bus_lowfloor);
		} else if (bus.busType == BusType.FuKang) {
			v.setCompoundDrawablesWithIntrinsicBounds(wheelchairIcon, null,
					null, null);
			v.setBackgroundResource(AppResources.text_bus_fukang);
		} else {
			v.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			v.setBackgroundResource(AppResources.text_bus_normal);
		}
	}

	/**
	 * When visible is true, puts a one-character text badge, built with 8dp converted to pixels,
	 * into the badge layer of the chip's background. If the background is not a LayerDrawable, the
	 * cast throws, the exception is swallowed and no badge shows.
	 */
	private void setBadge(TextView v, boolean visible) {
		if (visible) {
			try {
				TextBadgeDrawable b = new TextBadgeDrawable(AppUtils.dpToPx(
						getResources(), 8));
				b.setText("滿");

				LayerDrawable layereddrawable = (LayerDrawable) v
						.getBackground();
				// mutate gives this chip its own drawable state, so the badge does not appear on
				// other chips that use the same background resource.
				layereddrawable.mutate();
				layereddrawable.setDrawableByLayerId(
						IdResources.drawable_badge, b);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {

		try {
			// Data that is not a RouteEvent fails the cast and is only logged. Events not listed
			// are ignored.
			RouteEvent event = (RouteEvent) data;

			switch (event) {
			case START:
			case STOP:
			case UPDATED:
			case FAILED:
				refreshView();
				break;

			case TICK:
				updateCounter();
				break;
			}

		} catch (Exception ex) {
			AppUtils.logDebug(ex.toString());
		}

	}
}
