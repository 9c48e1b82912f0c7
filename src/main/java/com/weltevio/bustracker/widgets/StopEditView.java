/*
 * Text field with a clear icon on its right. A text change starts a Timer that runs
 * StopEditRefreshTask every second, and at most one timer exists at a time. setMute(true) cancels
 * that timer and stops later text changes from starting another. A touch released over the icon's
 * width at the right edge empties the field.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.weltevio.bustracker.ColorResources;

import java.util.Timer;

public class StopEditView extends EditText implements View.OnTouchListener 
{
	StopsListener listener;
	private boolean muted;
	String muteText;
    Timer refreshTimer;
    Handler handler;
    int idleTicks;
	
	public StopEditView(Context context) 
	{
		super(context);
		initialize(context);
	}

	public StopEditView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initialize(context);
	}

	public StopEditView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context)
	{
        // Created on the constructing thread, so anything posted through it runs on that thread's
        // looper.
        handler = new Handler();
		muted = false;
		muteText = "";
        idleTicks = 0;
		setOnTouchListener(this);
        IconDrawable drawable = new IconDrawable(context, FontAwesomeIcons.fa_times_circle_o);
        drawable.colorRes(ColorResources.app_color_accent);
        drawable.sizeDp(30);
        setCompoundDrawables(null, null, drawable, null);
	}
	
	public void setListener(StopsListener listener)
	{
		this.listener = listener;
	}
	
	public void setMute(boolean value)
	{
		muted = value;
        // Cancelling and purging drops pending refreshes. The next text change made while unmuted
        // creates a new timer.
        if(muted && refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
	}
	public void setMuteText(String text)
	{
		// setText triggers onTextChanged, so call setMute(true) before this method to keep the
		// text set here from starting a refresh.
		this.setText(text);
		muteText = text;
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) 
	{
		// With delay 0 and period 1000 ms, the task runs at once and then every second on the
		// Timer's own thread, not the UI thread.
		if(!muted && refreshTimer == null)
		{
			refreshTimer = new Timer();
			refreshTimer.schedule(new StopEditRefreshTask(this), 0, 1000);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// A release within the icon's width of the view's right edge counts as the clear
			// button. Other touches return false so editing works as usual.
			if (event.getX() >= (getWidth() - getCompoundDrawables()[2].getBounds().width())) 
			{
				// User clicked the clear button
				this.setText("");
				return true;
			}
		}
		return false;
	}
}
