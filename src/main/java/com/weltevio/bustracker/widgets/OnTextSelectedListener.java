/*
 * Callback interface that receives a selected text as a String.
 */
package com.weltevio.bustracker.widgets;

public interface OnTextSelectedListener {
	void onTextSelected(String text);
}
