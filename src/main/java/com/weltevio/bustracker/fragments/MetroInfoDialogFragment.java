/*
 * Shows a stop's info page in a WebView inside an alert dialog. The city, stop id, title and
 * language are passed through the arguments bundle and read back in onCreateDialog. The page URL
 * comes from AppConfig. It loads without cache and with JavaScript off, and the OK button
 * dismisses the dialog.
 */
package com.weltevio.bustracker.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.AppConfig;

public class MetroInfoDialogFragment extends DialogFragment {

	/**
	 * All values go into the arguments bundle so they are available again when the dialog is
	 * recreated.
	 */
	public static MetroInfoDialogFragment newInstance(String city,
			String stopId, String name, boolean isChinese) {
		MetroInfoDialogFragment instance = new MetroInfoDialogFragment();

		Bundle args = new Bundle();
		args.putString("city", city);
		args.putString("sid", stopId);
		args.putString("name", name);
		args.putBoolean("chinese", isChinese);
		instance.setArguments(args);

		return instance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity context = getActivity();

		Bundle args = getArguments();
		String city = args.getString("city");
		String stopId = args.getString("sid");
		String stopName = args.getString("name");
		boolean isChinese = args.getBoolean("chinese");

		// The isChinese flag stored by the caller selects the page language here, not the current
		// locale.
		String url = AppConfig.getMetroHtmlUrl(city, stopId, isChinese);

		View view = LayoutInflater.from(context).inflate(
				LayoutResources.dialog_webview, null);
		WebView web = (WebView) view.findViewById(IdResources.web_view);
		web.setVerticalScrollBarEnabled(false);
		// LOAD_NO_CACHE makes the page load without using the WebView cache.
		web.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		web.getSettings().setJavaScriptEnabled(false);
		web.loadUrl(url);
		// The client is attached after loadUrl has been called.
		web.setWebViewClient(new InfoWebViewClient(this, web));

		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(stopName)
				.setView(view)
				.setPositiveButton(StringResources.dialog_ok,
						new DismissClickListener(this)).create();

		return dialog;
	}
}
