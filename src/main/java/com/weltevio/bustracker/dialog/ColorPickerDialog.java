/*
 * Builds a color picker dialog from a hue and saturation wheel, a brightness slider and a preview
 * strip stacked in a RelativeLayout. A wheel touch goes through ColorValueForwarder into the
 * slider. The slider keeps its own brightness and passes the combined color to
 * ColorPreviewListener; a slider drag reaches that listener directly. The listener stores the
 * result in color and paints the preview, and the OK button later hands color to the caller's
 * callback.
 */
package com.weltevio.bustracker.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {
    /**
     * Current choice, written by ColorPreviewListener and read by the OK button handler.
     */
    int color;
    final ColorListener callback;
    ColorSliderView valueBar;
    View colorView;

    final private ColorWheelView hueWheel;
    private DialogInterface.OnClickListener buttonListener = new ColorPickerButtonListener(this);

    public ColorPickerDialog(Context context, int initialColor, ColorListener listener) {
        super(context);
        color = initialColor;
        callback = listener;
        hueWheel = new ColorWheelView(context);
        valueBar = new ColorSliderView(context);
        // Sizes are given in dp and scaled by screen density; at density 2 this gives 40px of
        // padding around the content.
        int borderPadding = (int) (20 * context.getResources().getDisplayMetrics().density);
        // One dp of frame: the bordered FrameLayouts are padded by this so their black background
        // shows around the child.
        int borderSize = (int) (1 * context.getResources().getDisplayMetrics().density);
        RelativeLayout surroundingLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = (int) (20 * context.getResources().getDisplayMetrics().density);
        // The listener is attached before setColor, but the wheel's setColor does not notify, so
        // nothing is reported during setup.
        hueWheel.setListener(new ColorValueForwarder(this));
        hueWheel.setColor(initialColor);

        // These ids only anchor the RelativeLayout.BELOW rules that stack the slider and the
        // preview beneath the wheel.
        hueWheel.setId(1);
        surroundingLayout.addView(hueWheel, layoutParams);
        int barHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        FrameLayout sliderBorder = new FrameLayout(context);
        sliderBorder.setBackgroundColor(Color.BLACK);
        sliderBorder.setPadding(borderSize, borderSize, borderSize, borderSize);
        sliderBorder.setId(2);

        // Height leaves room for the frame on both sides: with barHeight 100px and a 2px border it
        // is 104px.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, barHeight + borderSize * 2);
        layoutParams2.bottomMargin = (int) (20 * context.getResources().getDisplayMetrics().density);
        layoutParams2.addRule(RelativeLayout.BELOW, 1);
        surroundingLayout.addView(sliderBorder, layoutParams2);
        // Called before setListener, so the initial color is not reported to the preview listener.
        valueBar.setColor(initialColor, false);
        valueBar.setListener(new ColorPreviewListener(this));
        sliderBorder.addView(valueBar);
        FrameLayout previewBorder = new FrameLayout(context);
        previewBorder.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, barHeight + borderSize * 2);
        previewBorder.setPadding(borderSize, borderSize, borderSize, borderSize);
        layoutParams3.addRule(RelativeLayout.BELOW, 2);
        surroundingLayout.addView(previewBorder, layoutParams3);
        colorView = new View(context);
        // The preview starts at the initial color, which is also what OK returns if nothing is
        // touched.
        colorView.setBackgroundColor(color);
        previewBorder.addView(colorView);
        // Only cancel and OK buttons are added; both share one handler that switches on the button
        // id.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonListener);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), buttonListener);
        setView(surroundingLayout, borderPadding, borderPadding, borderPadding, borderPadding);
    }

}
