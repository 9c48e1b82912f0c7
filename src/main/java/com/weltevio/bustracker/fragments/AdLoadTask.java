/*
 * Shows one banner ad, running on the UI thread for BannerFragment. It first tears down the
 * owner's current ad view. It then picks a provider id, either by a weighted random draw or by
 * taking the next id from the fallback list. Failing both, it loads a new GartetecBanner. The
 * chosen provider is loaded with the owner as its listener and becomes the owner's adView.
 */
package com.weltevio.bustracker.fragments;

import android.util.Log;

import com.weltevio.bustracker.ads.AdBannerBase;
import com.weltevio.bustracker.ads.GartetecBanner;

import java.util.Random;

/**
 * Each run consumes the owner's plainIds, so repeated failure retries walk further down the
 * fallback list.
 */
class AdLoadTask implements Runnable {

	final BannerFragment owner;
	/**
	 * True on a retry after a failed banner, which skips the weighted draw and goes straight to
	 * the fallback list.
	 */
	final boolean forceDefault;

	AdLoadTask(BannerFragment owner, boolean forceDefault) {
		this.owner = owner;
		this.forceDefault = forceDefault;
	}

	@Override
	public void run() {
		// The old view's listener is cleared before destroying it so its late callbacks no longer
		// reach the fragment.
		if (owner.adView != null) {
			owner.adView.setListener(null);
			owner.adView.pause();
			owner.adView.destroy();
			owner.adView = null;
		}

		AdBannerBase provider = null;
		String adId = null;

		// weightedIds holds each id repeated by its weight, so the draw of 0..9 hits it with
		// probability size/10. For example, "admob@3" fills three slots and wins on draws 0, 1 and
		// 2, a 30% chance. Slots past index 9 are never drawn.
		int newId = new Random().nextInt(10);
		if (!forceDefault
				&& (owner.weightedIds != null && newId < owner.weightedIds.size())) {
			BannerFragment.logDebug(String
					.format("抽到號碼 ： %d，設定頻率為 ： %d", newId, owner.weightedIds.size()));
			String tmpId = (String) owner.weightedIds.get(newId);
			// A drawn id that names no known provider is dropped and the fallback list is tried
			// instead.
			if (owner.getAdProviders().containsKey(tmpId)) {
				adId = tmpId;
			}
		}

		if (adId == null && (owner.plainIds != null)) {
			while (owner.plainIds.size() > 0) {
				// Ids are removed as they are tried, including unknown ones, so no id is tried
				// twice in one fragment's lifetime.
				String tmpId = (String) owner.plainIds.remove(0);
				if (owner.getAdProviders().containsKey(tmpId)) {
					adId = tmpId;
					break;
				}
			}
		}

		if (adId != null && owner.getAdProviders().containsKey(adId)) {
			provider = (AdBannerBase) owner.getAdProviders().get(adId);
		}
		// There is always a provider to load. A new GartetecBanner is used when nothing else
		// matched.
		if (provider == null) {
			provider = new GartetecBanner(owner.getActivity());
		}

		try {
			// The listener is set before load() so the fragment receives onBannerLoaded or
			// onBannerFailed for this provider.
			provider.setListener(owner);
			provider.load();

			// adView is set only when load() returns without throwing, so a throwing provider
			// leaves the owner with no adView.
			owner.adView = provider;
			owner.adView.resume();
		} catch (Exception ex) {
			if (provider != null) {
				Log.e("AdBanner",
						String.format("Ad (%s) faled: %s", provider.getName(),
								ex.getMessage()));
			}
		}
	}
}
