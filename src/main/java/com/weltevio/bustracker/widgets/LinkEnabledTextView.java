/*
 * Makes phrases inside text tappable: addLinkText registers phrases, and setLinkedText finds every
 * occurrence of each one and covers it with a LinkSpan built from this view and the phrase.
 * Phrases registered later take effect only at the next setLinkedText call.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView whose registered phrases become clickable links in text set through setLinkedText.
 * A tap on one passes the phrase to the OnLinkClickListener.
 */
public class LinkEnabledTextView extends TextView {

	OnLinkClickListener linkClickListener;
	private final List<String> linkTexts = new ArrayList<String>();

	public LinkEnabledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addLinkText(String text) {
		linkTexts.add(text);
	}

	public void setOnTextLinkClickListener(OnLinkClickListener listener) {
		this.linkClickListener = listener;
	}

	/**
	 * Sets the text with a LinkSpan over every occurrence of each registered phrase.
	 */
	public void setLinkedText(String text) {
		List<LinkTextState> links = new ArrayList<LinkTextState>();
		for (String phrase : linkTexts) {
			// After a match the search resumes at its end, so matches of one phrase never overlap:
			// "aa" in "aaa" is found at 0 only. Different phrases are searched independently and
			// may overlap.
			for (int start = text.indexOf(phrase); start >= 0; start = text.indexOf(phrase, start + phrase.length())) {
				LinkTextState state = new LinkTextState(this);
				state.text = phrase;
				state.linkSpan = new LinkSpan(this, phrase);
				state.start = start;
				state.end = start + phrase.length();
				links.add(state);
			}
		}

		SpannableString spannable = new SpannableString(text);
		for (LinkTextState state : links) {
			spannable.setSpan(state.linkSpan, state.start, state.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(spannable);
	}
}
