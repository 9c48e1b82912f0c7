/*
 * Shows a page in a WebView inside an alert dialog with a close button. newInstance stores the
 * title and address in the fragment arguments. onCreateDialog reads them back, configures the
 * WebView without cache or JavaScript and loads the page. It then installs WebViewErrorClient so a
 * failed load shows a bundled error page.
 */
package com.weltevio.bustracker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;

public class WebViewDialog extends BaseDialogFragment {
    /**
     * Title and url go into the arguments so a recreated fragment can rebuild the same dialog.
     */
    public static WebViewDialog newInstance(String title, String url) {
        WebViewDialog dialog = new WebViewDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        String title = args.getString("title");
        String url = args.getString("url");
        // Inflated with no parent, since the AlertDialog supplies the container through setView.
        View view = LayoutInflater.from(activity).inflate(LayoutResources.dialog_webview, null);
        WebView webView = (WebView) view.findViewById(IdResources.web_view);
        webView.setVerticalScrollBarEnabled(false);
        // No cache, so each opening fetches the page again; JavaScript stays off.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(false);
        // A bundled page is requested first, then the given url.
        webView.loadUrl("file:///android_asset/index.html");
        webView.loadUrl(url);

        // Handle error page
        webView.setWebViewClient(new WebViewErrorClient(this, webView));

        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(StringResources.dialog_close, new DismissListener(this))
                .create();
    }
}
