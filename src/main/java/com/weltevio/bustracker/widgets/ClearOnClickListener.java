/*
 * Click handler that empties the input field of the BetterEditText it was built with.
 */
package com.weltevio.bustracker.widgets;

import android.view.View;

class ClearOnClickListener implements View.OnClickListener {

	final BetterEditText editText;
	ClearOnClickListener(BetterEditText editText)
	{
		this.editText = editText;
	}
	@Override
	public void onClick(View v) {
		editText.input.setText("");
	}

}
