/*
 * Drawable that paints a filled red circle centred on the canvas origin with white text over it,
 * and draws nothing while its text is empty. setText stores the text, updates hasText and
 * invalidates so that draw runs again. draw measures the text on every call and sizes the circle
 * from it.
 */
package com.weltevio.bustracker.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextBadgeDrawable extends Drawable {

    private Paint circlePaint;
    private Paint textPaint;
    private Rect textBounds = new Rect();
    private float textSize;
    private String text = "";
    /**
     * Kept in step with text by setText; draw returns early while it is false.
     */
    private boolean hasText = false;

    public TextBadgeDrawable(float textSize) {
        this.textSize = textSize;

        circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(this.textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!hasText) {
            return;
        }

        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        float w = textBounds.right - textBounds.left;
        float h = textBounds.bottom - textBounds.top;
        // The radius is 1.5 times the larger side of the text bounds; e.g. bounds of 20 by 14 px
        // give a radius of 30 px, a 60 px circle around (0,0).
        float r = Math.max(w, h) * 1.5f;
        canvas.drawCircle(0, 0, r, circlePaint);

        // The text starts at x = 0 with its baseline at the bounds height, so it fills the area
        // just right of and below the circle's centre; the drawable's own bounds are not read
        // here.
        canvas.drawText(text, 0, textBounds.height(), textPaint);
    }

    public void setText(String text) {
        this.text = text;
        // The text must be non-null, since length() is called on it; an empty string hides the
        // badge.
        this.hasText = (this.text.length() > 0);

        invalidateSelf();
    }

    /**
     * setAlpha and setColorFilter have empty bodies, so both paints keep their colours whatever is
     * passed.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

}
