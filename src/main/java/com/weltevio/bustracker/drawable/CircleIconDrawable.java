/*
 * Paints one Iconify glyph centred over a circle, sized entirely from the bounds it is given.
 * Colour and fill are set through chaining setters that request a redraw. draw reuses a single
 * TextPaint, switching its style, colour and alpha for the circle and again for the glyph, so
 * between calls the paint holds the glyph's settings.
 */
package com.weltevio.bustracker.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.Iconify;

/**
 * Draws an Iconify glyph inside a circle. Unfilled, the ring is stroked in the set colour. Filled,
 * the disc uses the set colour and the glyph is white.
 */
public class CircleIconDrawable extends Drawable {

    /**
     * One paint serves both the circle and the glyph; its typeface is the icon's font, loaded once
     * in init.
     */
    private TextPaint paint;
    /**
     * -1 reports no intrinsic size, so the bounds the drawable is given decide its size.
     */
    private int intrinsicSize = -1;
    private Context context;
    /**
     * Drawable-level alpha, 0 to 255, multiplied into each colour's own alpha in draw.
     */
    private int alpha = 0xFF;
    private int color = Color.BLACK;
    private Icon icon;
    private boolean filled = false;

    public CircleIconDrawable(Context context, Icon iconCharacter) {
        init(context, iconCharacter);
    }

    private void init(Context context, Icon iconCharacter) {
        this.context = context;
        this.icon = iconCharacter;
        paint = new TextPaint();
        paint.setTypeface(Iconify.findTypefaceOf(iconCharacter).getTypeface(context));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setUnderlineText(false);
        paint.setAntiAlias(true);

    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicSize;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int w = bounds.width();
        int h = bounds.height();
        int fg = color;
        if (filled) {
            fg = Color.WHITE;
        }
        // Integer division happens before the float conversion. A 45 px wide box gives radius 22,
        // not 22.5.
        float radius = Math.min(w, h) / 2;
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        // The circle always uses the set colour. fg differs from it only for the glyph when
        // filled.
        paint.setColor(color);
        // Combines the two alphas: a colour with alpha 128 under a drawable alpha of 128 draws at
        // 128 * 128 / 255 = 64, integer-divided.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        // Reset to FILL so the glyph is solid even after an outlined circle.
        paint.setStyle(Paint.Style.FILL);
        // Glyph size is two thirds of the height, integer-divided: 48 px high gives 32.
        paint.setTextSize(h * 2 / 3);
        paint.setColor(fg);
        paint.setAlpha(Color.alpha(fg) * alpha / 255);
        Rect textBounds = new Rect();
        String text = String.valueOf(icon.character());

        // Measures the one-character string; the centring below uses this visible box, not the
        // font's ascent and descent.
        paint.getTextBounds(text, 0, 1, textBounds);
        final int textHeight = textBounds.height();
        // Centres the glyph's visible bounds vertically. Its bottom lands at bounds.top + (h +
        // textHeight) / 2, and removing textBounds.bottom (the part below the baseline) gives the
        // baseline.
        float textBottom = (h - textHeight) / 2f + bounds.top + textHeight - textBounds.bottom;
        canvas.drawText(text, bounds.exactCenterX(), textBottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is kept in a field as well as set on the paint.
        this.alpha = alpha;
        // draw recomputes the paint's alpha from the field on every call, so the value set here on
        // the paint lasts only until the next draw.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Both setters return this for chaining and trigger a redraw.
     */
    public CircleIconDrawable setColor(int value) {
        this.color = value;
        invalidateSelf();
        return this;
    }

    public CircleIconDrawable setFilled(boolean value) {
        this.filled = value;
        invalidateSelf();
        return this;
    }
}
