/*
 * Compound input row built in code: a label TextView, an EditText that takes the remaining width,
 * and a clear icon, laid out horizontally and centred vertically. The three click and focus
 * listeners each receive this row, and input and hint are package-private so that they can reach
 * the field and the stored hint. Callers set the label, hint, text and text size through the
 * wrappers below.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.weltevio.bustracker.ColorResources;

/**
 * Input row: a leading label, the text field and a clear icon. A tap on the label focuses the
 * field, the hint is hidden while the field has focus, and the icon empties the field.
 */
public class BetterEditText extends LinearLayout {

	EditText input;
	/**
	 * Last value passed to setHint, kept apart from the field's own hint; null until setHint is
	 * called.
	 */
	String hint;
	private TextView head;

	public BetterEditText(Context context) {
		super(context);
		initialize(context);
	}

	public BetterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		head = new TextView(context);
		head.setOnClickListener(new FocusOnClickListener(this));
		addView(head, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		input = new EditText(context);
		input.setSingleLine(true);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setOnFocusChangeListener(new FocusChangeListener(this));
		// Width 0 with weight 1 makes the field take all the width the label and the icon leave
		// over.
		addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		ImageView clear = new ImageView(context);
		clear.setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_times_circle_o)
				.colorRes(ColorResources.app_color_accent).sizeDp(24));
		clear.setOnClickListener(new ClearOnClickListener(this));
		addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setEditTextSize(int unit, float size) {
		input.setTextSize(unit, size);
	}

	public void setHint(String hint) {
		this.hint = hint;
		input.setHint(hint);
	}

	public void setHead(String text) {
		head.setText(text);
	}

	public void setText(String text) {
		input.setText(text);
	}

	public String getText() {
		return input.getText().toString();
	}
}
