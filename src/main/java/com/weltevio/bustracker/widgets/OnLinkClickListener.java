/*
 * Callback that LinkSpan invokes with the tapped view and URL.
 */
package com.weltevio.bustracker.widgets;

import android.view.View;

public interface OnLinkClickListener {
	void onLinkClick(View v, String url);
}
