/*
 * Hosts one banner ad. Its config comes from the "adconf" preferences, which are downloaded at
 * most once every ten minutes. onCreate either starts a ConfigDownloader thread or parses the
 * cached config directly. Either way parseConfig fills the weighted and plain id lists and posts
 * an AdLoadTask. Failed banners trigger further AdLoadTasks until the plain list is used up. The
 * fragment forwards its pause, resume and destroy calls to the current ad view.
 */
package com.weltevio.bustracker.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.ads.AdBannerBase;
import com.weltevio.bustracker.ads.AdBannerListener;
import com.weltevio.bustracker.ads.AdbertBanner;
import com.weltevio.bustracker.ads.AdmobBanner;
import com.weltevio.bustracker.ads.GartetecBanner;
import com.weltevio.bustracker.ads.VponBanner;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows one banner ad picked from the config cached in the "adconf" preferences. As the
 * AdBannerListener, it swaps in the loaded view or falls back to another provider on failure.
 */
public class BannerFragment extends Fragment implements AdBannerListener {

	/**
	 * Provider ids repeated once per weight unit, read by AdLoadTask's random draw.
	 */
	List weightedIds;
	/**
	 * Ordered fallback ids, removed from the front by AdLoadTask as they are tried.
	 */
	List plainIds;
	/**
	 * The provider currently shown, owned here and replaced or destroyed by AdLoadTask and
	 * onDestroy.
	 */
	AdBannerBase adView;
	private FrameLayout bannerContainer;

	/**
	 * Zeroing the timestamp makes the next fetchConfigIfStale see the cache as stale and download
	 * again.
	 */
	public static void resetAdSchedule(Context context) {
		context.getSharedPreferences("adconf", Context.MODE_PRIVATE).edit()
				.putLong("last_date", 0).apply();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets the host window's pixel format to translucent.
		getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

		Resources res = getActivity().getResources();
		// The container is built here rather than in onCreateView so that parseConfig and banner
		// callbacks have a target before the view exists.
		bannerContainer = new FrameLayout(getActivity());
		bannerContainer.setBackgroundColor(res
				.getColor(android.R.color.black));
		// Reserves 48dp so the layout keeps its height while no banner is shown.
		bannerContainer.setMinimumHeight(AppUtils.dpToPx(res, 48));

		fetchConfigIfStale();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the same container every time, so loaded banners stay attached to it.
		return bannerContainer;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The listener is cleared first so the destroyed view cannot call back into a dying
		// fragment.
		if (adView != null) {
			adView.setListener(null);
			adView.destroy();
			adView = null;
		}

		super.onDestroy();
	}

	/**
	 * Builds the map once per fragment, keyed by getLowerName(), and reuses it after that. If two
	 * providers share a key, the later one in the list replaces the earlier.
	 */
	final HashMap getAdProviders() {
		FragmentActivity context = getActivity();

		if (adProviders == null) {
			AdBannerBase[] adList = new AdBannerBase[] { new AdmobBanner(context),
					new GartetecBanner(context),
					new VponBanner(context),
					new AdbertBanner(context) };
			adProviders = new HashMap();
			for (AdBannerBase provider : adList) {
				adProviders.put(provider.getLowerName(), provider);
			}
		}

		return adProviders;
	}

	/**
	 * The failed flag becomes AdLoadTask's forceDefault. With no activity, because the fragment is
	 * detached, no load is posted.
	 */
	private void postLoadAd(boolean failed) {
		FragmentActivity context = getActivity();
		if (context != null) {
			context.runOnUiThread(new AdLoadTask(this, failed));
		}
	}

	private void fetchConfigIfStale() {
		// Under this config the banner is hidden and no ad config is fetched or loaded.
		if (AppConfig.isYilan()) {
			bannerContainer.setVisibility(View.GONE);
		} else {

			SharedPreferences prefs = getActivity().getSharedPreferences(
					"adconf", Context.MODE_PRIVATE);
			long last = prefs.getLong("last_date", 0);

			// 10 * 60 * 1000 = 600000 ms. A cache saved five minutes ago is parsed directly, while
			// a timestamp of 0 always triggers a download.
			if (System.currentTimeMillis() - last > 10 * 60 * 1000) {
				new Thread(new ConfigDownloader(this, prefs)).start();
			} else {
				parseConfig();
			}
		}
	}

	/**
	 * Parses the cached config and then always posts a normal load. Example: "admob@3, vpon" gives
	 * weightedIds [admob, admob, admob] and plainIds [vpon]. An empty string yields one empty
	 * plain id that matches no provider.
	 */
	final void parseConfig() {
		try {
			SharedPreferences prefs = getActivity().getSharedPreferences(
					"adconf", Context.MODE_PRIVATE);
			String conf = prefs.getString("conf", "");

			// entries are "id@weight" (weighted draw) or plain "id" (fallback order)
			String[] providers = conf.split(",", -1);
			weightedIds = new ArrayList();
			plainIds = new ArrayList();

			for (String item : providers) {
				String[] pair = item.split("@", -1);
				if (pair.length > 0) {
					String adId = pair[0].trim().toLowerCase();
					int count = -1;
					if (pair.length == 1) {
						plainIds.add(adId);
					} else if (pair.length == 2) {
						// A weight that is not a number parses as -1 and adds nothing, and entries
						// with two or more "@" are skipped entirely.
						count = AppUtils.parseIntOrDefault(pair[1], -1);
						for (int i = 0; i < count; i++) {
							weightedIds.add(adId);
						}
					}
				}
			}
		} catch (Exception ex) {
			// After any parse failure both lists are empty, so the load ends up with a
			// GartetecBanner.
			weightedIds = new ArrayList();
			plainIds = new ArrayList();
		}

		postLoadAd(false);
	}

	@Override
	public void onBannerLoaded(AdBannerBase provider) {
		// Any previous banner view is removed first. A provider returning a null view leaves the
		// container empty.
		if (bannerContainer != null) {
			bannerContainer.removeAllViews();
			View view = provider.getView();
			if (view != null) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				bannerContainer.addView(view, lp);
			}
		}
	}

	@Override
	public void onBannerFailed(AdBannerBase provider) {
		// Retries only while fallback ids remain. Once they are exhausted a failure ends loading
		// for this fragment.
		if (plainIds != null && plainIds.size() > 0) {
			postLoadAd(true);
		}
	}

	@Override
	public void onBannerChanged(AdBannerBase provider) {
		// Errors from provider logging are swallowed so they never affect the banner.
		try {
			FragmentActivity context = getActivity();
			if (context instanceof BaseActivity) {
				((BaseActivity) context).logAdProvider(provider.getName());
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Lazily built by getAdProviders and kept for the fragment's life.
	 */
	private HashMap adProviders;

	/**
	 * Shared log tag for the ad classes in this package.
	 */
	static void logDebug(String message) {
		Log.d("AdBanner", message);
	}

}
