/*
 * Vertical split container for exactly three children stacked in order: top pane, splitter bar and
 * bottom pane. splitterPosition is the y of the splitter's centre in pixels, and splitterPercent
 * is the same position as a fraction of height. Integer.MIN_VALUE or a negative percent marks
 * whichever value is unset, and onMeasure fills it from the other. While dragging, a bitmap of the
 * splitter follows the finger; on release the position is set and the layout is measured again.
 * Only the percent is kept through state saving.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SplitPaneLayout extends ViewGroup
{
	/**
	 * Height in pixels of the splitter child. Each pane gives up half of it, rounded down.
	 */
	private int splitterSize = 12;
	private int splitterPosition = Integer.MIN_VALUE;
    private float splitterPercent = 0.5f;
	private boolean splitterMovable = true;
	/**
	 * splitterBounds is where the splitter sits. dragBounds starts as a copy of it and moves with
	 * the finger during a drag.
	 */
	private Rect splitterBounds = new Rect();
    private Rect dragBounds = new Rect();
	private boolean dragging = false;
    /**
     * dispatchDraw paints these over the children: splitterDrawable whenever it is non-null,
     * dragDrawable only while dragging.
     */
    private Drawable splitterDrawable;
    private Drawable dragDrawable;
    /**
     * Range for clamping the touch y, set in onLayout to half a splitter from each edge.
     */
    private int topLimit = 0, bottomLimit = 0;
    /**
     * lastTouchY holds the previous y, so each move shifts dragBounds only by the change.
     */
    private int lastTouchX, lastTouchY;

    public SplitPaneLayout(Context context)
    {
        super(context);
        // Both drawables start as a PaintDrawable, so dispatchDraw paints over the splitter area
        // from the first frame.
        splitterPercent = 0.5f;
        splitterDrawable = new PaintDrawable(0x88ffffff);
        dragDrawable = new PaintDrawable(0x88ffffff);
    }

    public SplitPaneLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SplitPaneLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) 
    {
        if(attrs != null) {
            // Whenever attrs is present, fixed defaults are set: 36 dp converted to pixels (72 px
            // at density 2) and a half-way split.
            splitterSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
            splitterMovable = true;
            splitterPosition = Integer.MIN_VALUE;
            splitterPercent = 0.5f;
        }
    }

    /**
     * Returns the view's current rendering as a drawable. The bitmap is made from the cache before
     * the cache is disabled, because the drawable must outlive it.
     */
    private BitmapDrawable captureDrawingCache(View view)
    {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap cacheBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), cacheBitmap);
    }

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	    int width = MeasureSpec.getSize(widthMeasureSpec);
	    int height = MeasureSpec.getSize(heightMeasureSpec);
	    
	    // Throws unless there are exactly three children, before any getChildAt call below.
	    checkChildCount();
	    
	    if(width > 0 && height > 0)
	    {
            // Resolves whichever of position and percent is unset. Height 1000, percent 0.5 and
            // splitterSize 12 give position 500, a 494 px top pane, the 12 px splitter and a 1000
            // - 6 - 500 = 494 px bottom pane. A pixel position with a negative percent sets the
            // percent from it, for example 300 / 1000 = 0.3.
            if(splitterPosition == Integer.MIN_VALUE && splitterPercent < 0) {
                splitterPosition = height / 2;
            } else if(splitterPosition == Integer.MIN_VALUE && splitterPercent >= 0) {
                splitterPosition = (int) (height * splitterPercent);
            } else if(splitterPosition != Integer.MIN_VALUE && splitterPercent < 0) {
                splitterPercent = (float) splitterPosition / height;
            }

            // Each child is forced to the full width and an exact height.
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(splitterPosition - splitterSize / 2, MeasureSpec.EXACTLY));
            getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(splitterSize, MeasureSpec.EXACTLY));
            getChildAt(2).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height - splitterSize / 2 - splitterPosition, MeasureSpec.EXACTLY));
	    }
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
        // splitterPosition must already have been resolved by onMeasure.
        int width = right - left;
        int height = bottom - top;
        int hss = splitterSize / 2;
        getChildAt(0).layout(0, 0, width, splitterPosition - hss);
        splitterBounds.set(0, splitterPosition - hss, width, splitterPosition + hss);
        getChildAt(1).layout(0, splitterPosition - hss, width, splitterPosition + hss);
        getChildAt(2).layout(0, splitterPosition + hss, width, height);
        // With splitterSize 12 and height 1000, touches are clamped to 6..994, which keeps the
        // whole bar inside the view.
        topLimit = 0 + (splitterSize/2);
        bottomLimit = height - (splitterSize/2);
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(splitterMovable) {
            int xPos = (int) event.getX(), yPos = (int) event.getY();
            if(yPos >= bottomLimit) {
                yPos = bottomLimit;
            } else if(yPos < topLimit) {
                yPos = topLimit;
            }

            int action = event.getAction();
            switch(action) {
                // Only a press on the splitter starts a drag. Presses elsewhere are still
                // consumed, because the method returns true whenever the splitter is movable.
                case MotionEvent.ACTION_DOWN:
                    // Check if the touch was in the splitter
                    if(splitterBounds.contains(xPos, yPos)) {
                        // The same drawable is painted both at the splitter's old place and at the
                        // moving drag bounds.
                        splitterDrawable = captureDrawingCache(getChildAt(1));
                        dragDrawable = splitterDrawable;
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        dragging = true;
                        dragBounds.set(splitterBounds);
                        invalidate(dragBounds);
                        lastTouchX = xPos;
                        lastTouchY = yPos;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(dragging) {
                        // Movement is vertical only: dragBounds shifts by the change in y since
                        // the last event.
                        dragBounds.offset(0, yPos - lastTouchY);
                        lastTouchX = xPos;
                        lastTouchY = yPos;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Drop the splitter at its new position
                    if(dragging) {
                        splitterDrawable = null;
                        dragDrawable = null;
                        dragging = false;
                        // The clamped finger y becomes the new centre. Setting percent to -1 lets
                        // the next measure derive it, for example 250 in a 1000 px view gives
                        // 0.25. requestLayout then places the children.
                        splitterPosition = yPos;
                        splitterPercent = -1;
                        remeasure();
                        requestLayout();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A parent took the gesture: the drag ends and the splitter stays where it was.
                    if(dragging) {
                        splitterDrawable = null;
                        dragDrawable = null;
                        dragging = false;
                        invalidate();
                    }
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the fraction is saved, so a restored split keeps its proportion at the new height.
        ss.splitterPercent = splitterPercent;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState)state;
            super.onRestoreInstanceState(ss.getSuperState());
            // Clamps the saved fraction to 0..1 and clears the pixel position, so the next measure
            // applies the fraction.
            setSplitterPositionPercent(ss.splitterPercent);
        }
    }

    private void remeasure()
    {
        // Measures at the current size only; at an unchanged size it measures again only after
        // requestLayout. Callers that need children repositioned must also call requestLayout.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
    }

    private void checkChildCount()
    {
        if(getChildCount() != 3) {
            throw new RuntimeException("SplitPaneLayout must have exactly three child views.");
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Children are drawn first, so the splitter images appear on top.
        super.dispatchDraw(canvas);
        if(splitterDrawable != null)
        {
            splitterDrawable.setBounds(splitterBounds);
            splitterDrawable.draw(canvas);
        }
        if(dragging)
        {
            dragDrawable.setBounds(dragBounds);
            dragDrawable.draw(canvas);
        }
    }

    public int getSplitterSize()
    {
        return splitterSize;
    }

    public void setSplitterSize(int size)
    {
        splitterSize = size;
        // Guarded because measuring throws unless all three children are present.
        if(getChildCount() == 3) remeasure();
    }

    public void setSplitterMovable(boolean movable)
    {
        splitterMovable = movable;
    }

    public int getSplitterPosition()
    {
        return splitterPosition;
    }

    public void setSplitterPosition(int splitterPosition)
    {
        // Negative positions become 0. Setting percent to -1 lets the next measure record the
        // matching fraction.
        if(splitterPosition < 0) splitterPosition = 0;
        this.splitterPosition = splitterPosition;
        splitterPercent = -1;
        requestLayout();
        remeasure();
    }

    public float getSplitterPositionPercent()
    {
        return splitterPercent;
    }

    public void setSplitterPositionPercent(float splitterPercent)
    {
        // Clamped to 0..1. The pixel position is cleared so that onMeasure recomputes it from the
        // fraction.
        if(splitterPercent < 0) splitterPercent = 0;
        if(splitterPercent > 1) splitterPercent = 1;
        splitterPosition = Integer.MIN_VALUE;
        this.splitterPercent = splitterPercent;
        requestLayout();
        remeasure();
    }

    public static class SavedState extends View.BaseSavedState
    {
        float splitterPercent;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order writeToParcel writes: the parent state first, then the fraction.
         */
        SavedState(Parcel in) {
            super(in);
            this.splitterPercent = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(this.splitterPercent);
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
            new SavedStateCreator();
    }
}
