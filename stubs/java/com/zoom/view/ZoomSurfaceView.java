/*
 * Stand-in for ZoomSurfaceView of the zoom view library (package com.zoom.view), which no
 * registry serves. Written from MetroView's calls: a SurfaceView that draws its content on a
 * drawing thread (resume/pause), with drag to pan, pinch to zoom between the set scale limits, and
 * taps reported as fractions of the unzoomed view.
 */
package com.zoom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Touch handling on the UI thread changes scale and pan and calls invalidate, which sets dirty and
 * wakes the drawing thread that waits on lock. That thread draws one frame each time running,
 * dirty and hasSurface are all true, and it ends when pause clears running. pause joins it, so
 * resume must be called again before anything more is drawn. surfaceDestroyed returns only after
 * any frame in progress has been posted.
 */
public abstract class ZoomSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    protected int viewWidth;
    protected int viewHeight;

    private float minScale = 1f;
    private float maxScale = 1f;
    private float scale = 1f;
    /** Offset of the content centre from the view centre, in pixels. */
    private float panX, panY;

    private final Object lock = new Object();
    /** Held while a frame is drawn, so the surface is not destroyed under it. */
    private final Object surfaceLock = new Object();
    private boolean dirty = true;
    private boolean hasSurface;
    private boolean running;
    private Thread drawThread;

    private GestureDetector gestures;
    private ScaleGestureDetector scaler;

    public ZoomSurfaceView(Context context) {
        super(context);
        initialize(context);
    }

    public ZoomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ZoomSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                panX -= dx;
                panY -= dy;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewWidth > 0 && viewHeight > 0) {
                    // For a view 1000 pixels wide at scale 2 with no pan, a tap at x 700 maps to
                    // (700 - 500) / 2 + 500 = 600, so x is 0.6.
                    float x = (e.getX() - viewWidth * .5f - panX) / scale + viewWidth * .5f;
                    float y = (e.getY() - viewHeight * .5f - panY) / scale + viewHeight * .5f;
                    onTap(x / viewWidth, y / viewHeight);
                }
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float next = Math.max(minScale, Math.min(maxScale, scale * detector.getScaleFactor()));
                // Keep the point under the fingers in place.
                float fx = detector.getFocusX() - viewWidth * .5f;
                float fy = detector.getFocusY() - viewHeight * .5f;
                panX = fx - (fx - panX) * next / scale;
                panY = fy - (fy - panY) * next / scale;
                scale = next;
                invalidate();
                return true;
            }
        });
    }

    public void setMinScale(float value) {
        minScale = value;
        scale = Math.max(scale, value);
    }

    public void setMaxScale(float value) {
        maxScale = value;
        scale = Math.min(scale, value);
    }

    /** Called for a tap, with the point as fractions (0..1) of the view at scale 1. */
    protected abstract void onTap(float x, float y);

    /** Draws the content on a canvas whose origin is the view centre, zoomed by scale. */
    protected abstract void drawContent(Canvas canvas, float scale);

    /** Starts the drawing thread. */
    public void resume() {
        synchronized (lock) {
            if (running) {
                return;
            }
            running = true;
            dirty = true;
        }
        drawThread = new Thread(this, "ZoomSurfaceView");
        drawThread.start();
    }

    /** Stops the drawing thread and waits for it to end. */
    public void pause() {
        synchronized (lock) {
            running = false;
            lock.notifyAll();
        }
        if (drawThread != null) {
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            drawThread = null;
        }
    }

    /** Marks the content for redrawing by the drawing thread. */
    @Override
    public void invalidate() {
        super.invalidate();
        synchronized (lock) {
            dirty = true;
            lock.notifyAll();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        if (!scaler.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (lock) {
            hasSurface = true;
        }
        invalidate();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        invalidate();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (surfaceLock) {
            synchronized (lock) {
                hasSurface = false;
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            synchronized (lock) {
                while (running && !(dirty && hasSurface)) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running) {
                    return;
                }
                dirty = false;
            }
            synchronized (surfaceLock) {
                Canvas canvas = hasSurface ? getHolder().lockCanvas() : null;
                if (canvas == null) {
                    continue;
                }
                try {
                    canvas.translate(viewWidth * .5f + panX, viewHeight * .5f + panY);
                    canvas.scale(scale, scale);
                    drawContent(canvas, scale);
                } finally {
                    getHolder().unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
