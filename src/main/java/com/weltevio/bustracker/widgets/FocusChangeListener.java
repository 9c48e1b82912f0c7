/*
 * Focus handler for a BetterEditText. On gaining focus it clears the input's hint and asks the
 * input method service to show the soft keyboard. On losing focus it puts back the wrapper's
 * stored hint.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusChangeListener implements View.OnFocusChangeListener {

	final BetterEditText editText;
	
	FocusChangeListener(BetterEditText editText)
	{
		this.editText = editText;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			editText.input.setHint("");
			InputMethodManager imm = (InputMethodManager) editText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText.input, 0);
		} else {
			editText.input.setHint(editText.hint);
		}

	}

}
