/*
 * Clickable text span that keeps a URL. When tapped, it hands the tapped view and that URL to the
 * link view's linkClickListener, which must be set by then.
 */
package com.weltevio.bustracker.widgets;

import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
	final LinkEnabledTextView linkView;
	private String url;

	public LinkSpan(LinkEnabledTextView linkView, String url) {
		this.linkView = linkView;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		linkView.linkClickListener.onLinkClick(widget, url);
	}

}
