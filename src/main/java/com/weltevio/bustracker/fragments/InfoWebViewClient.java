/*
 * Keeps the metro info WebView from navigating. Tapped links open in an external app through an
 * ACTION_VIEW intent, and a load error stops further loading.
 */
package com.weltevio.bustracker.fragments;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InfoWebViewClient extends WebViewClient {

	final MetroInfoDialogFragment dialog;
	final WebView webView;

	InfoWebViewClient(MetroInfoDialogFragment dialog, WebView webView) {
		this.dialog = dialog;
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		dialog.getActivity()
				.startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

		// Returning true tells the WebView it must not load the URL itself.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		webView.stopLoading();

		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
