/*
 * Click handler that requests focus for the input field of the BetterEditText it was built with.
 */
package com.weltevio.bustracker.widgets;

import android.view.View;

class FocusOnClickListener implements View.OnClickListener {

	final BetterEditText editText;
	
	FocusOnClickListener(BetterEditText editText)
	{
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		editText.input.requestFocus();
	}

}
