/*
 * A translucent panel shown in a non-touchable PopupWindow over a screen region, turning drags
 * into speed values for an IndexedValueListener. show places the popup, stores its bounds for
 * getBounds and registers with TouchRouter; hide unregisters and dismisses it. In onEvent, moves
 * more than 150 ms after the down send a smoothed speed at index 2, two quick taps send 0.5 at
 * index 3, and a short tap after the opening gesture calls cancel, which sends 0 at index 1.
 * isActive is true only while pressed.
 */
package com.brivirex.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.brivirex.touch.TouchListener;
import com.brivirex.touch.TouchRouter;

public class SliderOverlay extends View implements TouchListener
{
	private PopupWindow popup;
	private Rect bounds;
	private boolean visible;
	private Rect drawingRect;
	private Paint borderPaint;
	private boolean pressed;
	private IndexedValueListener listener;
	private float lastPosition, smoothedSpeed;
	/**
	 * Pixels-to-speed factor, 0.1 unless setSliderSpeed changes it.
	 */
	private float speedScale;
	/**
	 * True from show until the first release, so releasing the gesture that opened the overlay
	 * does not call cancel.
	 */
	private boolean justShown;
	private long downTime;
	private long lastMoveTime;
	private long lastTapTime;
	private int tapCount = 0;
	private boolean vertical;

	public SliderOverlay(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		drawingRect = new Rect();
		borderPaint = new Paint();
		borderPaint.setColor(0xff0000ff);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1.5f);
		listener = null;
		pressed = false;
		// The 64 by 100 size is replaced by show.
		popup = new PopupWindow(this, 64, 100, false);
		popup.setTouchable(false);		// Just makes events go through
		speedScale = 0.1f;
	}

	
	
	
	public final void hide()
	{
		TouchRouter router = TouchRouter.getInstance();
		router.removeListener(this);
		popup.dismiss();
	}
	

	
	
	public final void show(View parent, int left, int top, int width, int height)
	{
		vertical = true;		
		bounds = new Rect(left, top, left+width, top+height);

		popup.setWidth(width);
		popup.setHeight(height);
		popup.showAtLocation(parent, Gravity.NO_GRAVITY, left, top);
		justShown = true;
		visible = true;
		
		TouchRouter router = TouchRouter.getInstance();
		router.addListener(this);
	}
	
	
	
	
	
// TouchListener
	public final boolean onEvent(int pointerId, MotionEvent event)
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			float y0 = vertical ? event.getRawY() : event.getRawX();
			lastPosition = y0;
			pressed = true;
			invalidate();
			downTime = event.getEventTime();
			
			// A down more than 350 ms after the last short tap starts a new count.
			if (downTime - lastTapTime > 350)
				tapCount = 0;
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			invalidate();
			
			long dt = event.getEventTime() - downTime;
			// A press under 150 ms counts as a tap.
			if (dt < 150)
			{
				lastTapTime = event.getEventTime(); 
				tapCount++;
				if (tapCount == 2  &&  listener != null)
				{
					IndexedValue value = new IndexedValue(3, 0.5f);
					listener.onIndexedValueChanged(value);
				}				
			}
			else
				tapCount = 0;
			
			if (!justShown  &&  dt < 150)
				cancel();
			
			justShown = false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Moves in the first 150 ms after a down are ignored, so a tap sends no speed.
			if (this.listener != null  &&  pressed  &&  (event.getEventTime() - downTime) > 150)
			{
				float y1, speed;
				if (vertical)
				{
					y1 = event.getRawY();
					// Upward drag gives a positive speed.
					speed = (lastPosition-y1) * speedScale;
					lastPosition = y1;
				}
				else
				{
					y1 = event.getRawX();
					speed = (y1-lastPosition) * speedScale;
					lastPosition = y1;
				}
				long dt2 = event.getEventTime()-lastMoveTime;
				
				lastMoveTime = event.getEventTime();
				// After a pause over 120 ms the speed restarts from this move alone, otherwise it
				// blends as 0.009*speed + 0.75*old; with speedScale 0.1 a 20 px move gives speed
				// 2, so a restart sends 0.06 and an equal next move 0.018 + 0.045 = 0.063.
				if (dt2 > 120)
					smoothedSpeed = speed*0.03f;
				else
					smoothedSpeed = speed*0.009f + smoothedSpeed * 0.75f;

				IndexedValue value = new IndexedValue(2, smoothedSpeed);
				this.listener.onIndexedValueChanged(value);
			}
			break;
		}		
			
		return true;
	}


	/**
	 * The router sees the overlay as active only between a down and its up.
	 */
	public final boolean isActive()
	{
		return pressed;
	}

	public final Rect getBounds()
	{
		return bounds;
	}
	
	/**
	 * Does not hide the overlay.
	 */
	public final void cancel()
	{
		if (this.listener !=  null)
		{
			IndexedValue value = new IndexedValue(1, 0);
			this.listener.onIndexedValueChanged(value);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (visible)
		{
			// Pressed uses a more opaque fill, alpha 100 instead of 64.
			if (pressed)
				canvas.drawARGB(100, 0, 0, 255);
			else
				canvas.drawARGB(64, 0, 0, 128);
			getDrawingRect(drawingRect);
			canvas.drawRect(drawingRect, borderPaint);
		}
	}
	
	
	public void setSliderListener(IndexedValueListener l)
	{
		listener = l;
	}
	
	public void setSliderSpeed(float speed)
	{
		speedScale = speed;
	}	
}
