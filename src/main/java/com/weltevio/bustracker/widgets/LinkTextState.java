/*
 * Holds a text, its LinkSpan and start and end values, tied to one LinkEnabledTextView.
 */
package com.weltevio.bustracker.widgets;

class LinkTextState {
	LinkTextState(LinkEnabledTextView linkEnabledTextView) {
		this.view = linkEnabledTextView;
	}
	final LinkEnabledTextView view;
	CharSequence text;
	LinkSpan linkSpan;
	int start;
	int end;
}
