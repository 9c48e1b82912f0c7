/*
 * Draws a horizontal brightness bar for the current hue and saturation and lets a drag set the
 * brightness. The value is kept in hsv[2]. rebuild paints a one-pixel-high bitmap with a marker at
 * that position, and onDraw stretches it to the view's height. setColor takes hue and saturation
 * from outside. Both setColor and touches report the resulting color to the listener.
 */
package com.weltevio.bustracker.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class ColorSliderView extends View {
    /**
     * Hue, saturation and value; value starts at 1 so the bar begins at full brightness.
     */
    float hsv[];
    private Bitmap bitmap;
    private int pixels[];
    private ColorListener listener;
    private Rect targetRect;
    private Rect sourceRect;

    public ColorSliderView(Context context) {
        super(context);
        hsv = new float[]{
                0.0F, 0.0F, 1.0F
        };
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    /**
     * With keepVal true only hue and saturation change, so a pick on the wheel does not reset the
     * brightness chosen here.
     */
    public void setColor(int col, boolean keepVal) {
        float val = hsv[2];
        Color.colorToHSV(col, hsv);
        if (keepVal)
            hsv[2] = val;
        // Reports before rebuild, so the listener gets the new color even while the view has no
        // size and no bitmap yet.
        if (listener != null)
            listener.onColorChanged(Color.HSVToColor(hsv));
        rebuild();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null)
            canvas.drawBitmap(bitmap, sourceRect, targetRect, null);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is one row high; drawing it into targetRect repeats that row over the full
        // height.
        sourceRect = new Rect(0, 0, w, 1);
        targetRect = new Rect(0, 0, w, h);
        bitmap = Bitmap.createBitmap(w, 1, Bitmap.Config.ARGB_8888);
        pixels = new int[w];
        rebuild();
    }


    private void rebuild() {
        if (bitmap != null) {
            int w = getWidth();
            float[] hsvTemp = {
                    hsv[0], hsv[1], 1.0F
            };
            // Marker column: for width 200 and value 0.5 it is 100, so columns 99 to 101 form the
            // three-pixel marker.
            int marker = (int) (hsv[2] * w);
            float v = 0.0F;
            float step = 1.0F / w;
            for (int i = 0; i < w; i++) {
                // v is advanced before use, so column i shows value (i+1)/w and the last column
                // reaches 1.
                v += step;
                if (i < marker - 1 || i > marker + 1) {
                    hsvTemp[2] = v;
                    pixels[i] = Color.HSVToColor(hsvTemp);
                }
                else {
                    // Marker pixels are an opaque grey that is darker where the bar is bright: at
                    // v 0.505 this gives 255 - 128 = 127 in each channel.
                    pixels[i] = 0xff000000 + 0x10101 * (255 - (int) (255F * v));
                }
            }
            bitmap.setPixels(this.pixels, 0, w, 0, 0, w, 1);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean used = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touch x is clamped to the bitmap's columns and divided by its width, so for
                // width 200 a touch at 250 gives 199/200 and any negative x gives 0.
                float v = (float) Math.max(0, Math.min(bitmap.getWidth() - 1, (int) event.getX())) /
                        bitmap.getWidth();
                // Only a real change reports and repaints, which avoids repeated callbacks while
                // the finger stays in one column.
                if (hsv[2] != v) {
                    hsv[2] = v;
                    if (listener != null) {
                        listener.onColorChanged(Color.HSVToColor(hsv));
                    }
                    rebuild();
                    invalidate();
                }
                used = true;
                break;
            default:
                used = super.onTouchEvent(event);
                break;
        }

        return used;
    }


}
