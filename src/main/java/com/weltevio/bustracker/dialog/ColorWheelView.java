/*
 * Draws a hue and saturation wheel with a cross marker and turns touches into colors.
 * onSizeChanged works out the geometry, and buildBitmap paints the wheel once into a bitmap from a
 * grid of cells. In that grid, hue follows the angle around the center and saturation the distance
 * from it. onDraw places the marker from hsv, which setColor and touches update. Touches report
 * the picked color to the listener, which in the picker dialog forwards it to the brightness
 * slider.
 */
package com.weltevio.bustracker.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class ColorWheelView extends View {
    /**
     * Hue in degrees, saturation and value; only the first two decide the marker position.
     */
    float hsv[];
    private final Context context;
    private Rect bounds;
    private Bitmap bitmap;
    private int pixels[];
    private ColorListener listener;
    /**
     * Edge length in pixels of each grid cell of the wheel bitmap, 2dp.
     */
    private int cellSize;
    private Paint paint;
    private Point point;
    private int markerSize;
    /**
     * Half the marker size; onSizeChanged insets the wheel by this amount on every side.
     */
    private int markerHalf;
    private float outerRadius;
    private float innerRadius;
    private float center;
    private float radius;
    private float ringWidth;
    private int rows;
    private int columns;
    private int cells[];

    public ColorWheelView(Context activeContext) {
        super(activeContext);
        hsv = new float[]{
                0.0F, 0.0F, 1.0F
        };

        paint = new Paint();
        point = new Point();
        context = activeContext;
        init();
    }

    private void init() {
        float dp = context.getResources().getDisplayMetrics().density;
        cellSize = (int) (2.0F * dp);
        markerSize = (int) (10.0F * dp);
        paint.setStrokeWidth((int) (2.0F * dp));
        markerHalf = markerSize / 2;
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    public void setColor(int col) {
        Color.colorToHSV(col, hsv);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, null);
            // Hue is turned into radians: hue 0 lands left of center and hue 180 right of it,
            // matching the +180 shift in buildBitmap and pointToColor.
            float angle = (hsv[0] / 180F) * (float) Math.PI;
            point.x = bounds.left + (int) (
                    (center + -(float) Math.cos(angle) * hsv[1] * outerRadius));
            point.y = bounds.top + (int) (
                    (center + -(float) Math.sin(angle) * hsv[1] * outerRadius));
            // The cross arms reach markerSize from the point in each direction.
            canvas.drawLine(point.x - markerSize, point.y, point.x + markerSize, point.y, paint);
            canvas.drawLine(point.x, point.y - markerSize, point.x, point.y + markerSize, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds inset the wheel by markerHalf on each side, and the bitmap is sized to match the
        // inset area.
        bounds = new Rect(markerHalf, markerHalf, w - markerHalf, h - markerHalf);
        bitmap = Bitmap.createBitmap(w - markerHalf * 2, h - markerHalf * 2, Bitmap.Config.ARGB_8888);
        // Integer division, so an odd size drops the half pixel; outerRadius, slightly inside it,
        // is what maps distance to saturation for the marker and touches.
        center = Math.min(bounds.width(), bounds.height()) / 2;
        outerRadius = center * 0.97F;
        // Grid size in cells: a 300px wheel at 2px per cell gives 150 columns and rows and a
        // radius of 75 cells.
        columns = bounds.width() / cellSize;
        rows = bounds.height() / cellSize;
        radius = Math.min(columns, rows) / 2;
        // Saturation reaches 1 at innerRadius, and the outer 3 percent is a ring that fades out:
        // radius 75 gives innerRadius 72.75 and ringWidth 2.25.
        innerRadius = radius * 0.97F;
        ringWidth = radius - innerRadius;
        cells = new int[columns * rows];
        pixels = new int[bounds.width() * bounds.height()];
        buildBitmap();
    }

    private void buildBitmap() {
        int w = bounds.width();
        int h = bounds.height();
        float[] hsv = {
                0.0F, 0.0F, 1.0F
        };
        // dx and dy are cell offsets from the center; the first cell already bumps dy, so row 0
        // sits at dy = -radius + 1.
        int dx = (int) -radius;
        int dy = (int) -radius;
        for (int j = 0; j < cells.length; j++) {
            // A new row starts each time j reaches a multiple of columns, resetting dx to the left
            // edge.
            if (j % columns == 0) {
                dx = (int) -radius;
                dy++;
            }
            else {
                dx++;
            }
            double dist = Math.sqrt(dx * dx + dy * dy);
            if (dist <= radius) {
                // The atan2 angle in degrees is shifted by 180 into the 0 to 360 range that Color
                // expects for hue.
                hsv[0] = (float) (Math.atan2(dy, dx) / Math.PI * 180D) + 180F;
                hsv[1] = (float) (dist / innerRadius);
                int alpha = 255;
                // Alpha falls linearly across the ring: with innerRadius 72.75 and ringWidth 2.25,
                // a cell at distance 74 gets 255 - 141 = 114.
                if (dist > innerRadius)
                    alpha -= (int) ((dist - innerRadius) / ringWidth * 255D);
                cells[j] = Color.HSVToColor(alpha, hsv);
            }
            else
                cells[j] = 0;
        }

        // Each pixel takes the color of the cell it falls in, clamped to the last row or column
        // for leftover pixels when the size is not a multiple of cellSize. Both arrays are indexed
        // with x as the outer step. Because onMeasure makes the view square, rows equals columns
        // and width equals height, so the two swapped indexings cancel.
        for (int x = 0; x < w; x++) {
            int cellX = x / cellSize;
            if (cellX >= columns)
                cellX = columns - 1;
            for (int y = 0; y < h; y++) {
                int cellY = y / cellSize;
                if (cellY >= rows)
                    cellY = rows - 1;
                pixels[x * h + y] = cells[cellY + rows * cellX];
            }

        }

        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Always square, taking the smaller of the two offered sizes; the bitmap indexing in
        // buildBitmap relies on this.
        int d = Math.min(w, h);
        setMeasuredDimension(d, d);
    }

    /**
     * Fills hsv[0] and hsv[1] from a point in wheel coordinates, leaves the value untouched, and
     * returns that color. Saturation is clamped to 0..1 against outerRadius, so touches beyond the
     * wheel pick a fully saturated color at their angle.
     */
    public int pointToColor(int x, int y, float[] hsv) {
        int dx = (int) (x - center);
        int dy = (int) (y - center);
        double dist = Math.sqrt(dx * dx + dy * dy);
        hsv[0] = (float) (Math.atan2(dy, dx) / Math.PI * 180D) + 180F;
        hsv[1] = Math.max(0.0F, Math.min(1.0F, (float) (dist / outerRadius)));
        return Color.HSVToColor(hsv);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean used = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // pointToColor updates hsv even without a listener, so the marker still moves.
                // The touch is taken into the wheel's own space, which starts at bounds' corner.
                if (listener != null) {
                    listener.onColorChanged(pointToColor((int) event.getX() - bounds.left, (int) event.getY() - bounds.top, hsv));
                }
                invalidate();
                used = true;
                break;
            default:
                used = super.onTouchEvent(event);
                break;
        }

        return used;
    }
}
