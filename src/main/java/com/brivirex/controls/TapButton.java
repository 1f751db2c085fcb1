/*
 * A button that measures tapping tempo in taps per minute. On each down, a gap over one second or
 * below zero resets the count, the summed gaps and the rate; otherwise the gap is added and the
 * rate is 60000 times the count over the summed gaps. The listener gets the rate on every down,
 * including 0 after a reset.
 */
package com.brivirex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class TapButton extends Button
{
	private long lastTapTime;
	private int tapCount;
	private int totalInterval;
	private float tapRate;
	private ControlListener listener;
	
	public TapButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);		
	}

	public final int getTapCount()
	{
		return tapCount;
	}

	public final void setListener(ControlListener listener)
	{
		this.listener = listener;
	}
	
	public final float getTapRate()
	{
		return tapRate;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			long eventTime = event.getEventTime();
			int dt = (int)(eventTime - lastTapTime);
			if (dt > 1000  ||  dt < 0)
			{
				tapCount = 0;
				totalInterval = 0;
				tapRate = 0.0f;
			}
			else
			{
				tapCount++;
				totalInterval += dt;
				// Three downs 500 ms apart: the first resets, then count 2 over 1000 ms gives 120
				// per minute.
				tapRate = (float)(60000.0 * tapCount / totalInterval);
			}
			lastTapTime = eventTime;
			if (listener != null)
				listener.onKnobChanged(this, tapRate);
			setPressed(true);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			setPressed(false);
		}
		
		return true;
	}
}
