/*
 * A two-digit display whose value is changed by dragging vertically. The digits are cut from one
 * bitmap holding ten glyphs of equal height, 0 at the top, and drawn side by side in the two
 * halves of the view. A down in onTouchEvent records the start Y, computes screen bounds and
 * registers with TouchRouter; the router's down and move events then shift a 0..1 fraction by the
 * vertical travel, and the value becomes min plus the rounded fraction times the range. Release or
 * cancel unregisters. setValue keeps fraction matched to the value, so a value set in code also
 * sets where the next drag starts.
 */
package com.brivirex.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.brivirex.touch.DrawableCache;
import com.brivirex.touch.TouchListener;
import com.brivirex.touch.TouchRouter;

public class SegmentDisplay extends View implements TouchListener
{
	protected boolean active = false;
	protected Bitmap bitmap;
	/**
	 * Size from the last onDraw; the 32 px defaults are used for touch bounds if a touch comes
	 * before any draw.
	 */
	protected int width = 32;
	protected int height = 32;
	protected int bitmapWidth, bitmapHeight;
	private Rect touchBounds;
	private int[] screenLocation = new int[2];
	private int min = 0;
	private int max = 99;
	private Rect drawBounds = new Rect();
	private Rect sourceRect = new Rect();
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private SegmentListener listener;
	private int value;
	/**
	 * Fraction change per raw pixel, 0.002 divided by density, so a 500 dp drag covers the whole
	 * range.
	 */
	private float dragScale;
	/**
	 * Unrounded drag position in 0..1; small moves accumulate here even when the shown value does
	 * not change.
	 */
	private float fraction;
	private float lastY;
	
	
	public SegmentDisplay(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		dragScale = 0.002f/metrics.density;
	}

	/**
	 * Guarded by active, so a release followed by a cancel unregisters only once.
	 */
	private void deactivate()
	{
		if (active)
		{
			active = false;
			TouchRouter router = TouchRouter.getInstance();
			router.removeListener(this);
			invalidate();
		}
	}


	
	public final int getValue()
	{
		return value;
	}

	/**
	 * Also sets the range to 1..maxValue; the resource must load as a BitmapDrawable.
	 */
	public final void setImage(int id, int maxValue)
	{
		min = 1;
		max = maxValue;
		BitmapDrawable drawable = (BitmapDrawable)DrawableCache.loadDrawable(id);
		bitmap = drawable.getBitmap();
		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();
	}

	
// TouchListener
	public final boolean onEvent(int pointerId, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_MOVE  ||  event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Downs from the router are handled like moves; a down at the Y stored by onTouchEvent
			// adds nothing.
			float y = event.getRawY();
			// Upward drag, toward smaller Y, increases the value.
			float dy = (lastY-y) * dragScale;
			lastY = y;
			fraction += dy;
			if (fraction < 0) fraction = 0;
			if (fraction > 1) fraction = 1;
			// With range 1..16 and fraction 0.5 this is 1 + round(7.5) = 9.
			int value = min + Math.round(fraction*(max-min));
			setValue(value, true);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP  &&  active)
		{
			deactivate();
		}
		
		return true;
	}

	public final boolean isTouched()
	{
		return active;
	}
	
	public final boolean isActive()
	{
		return true;
	}

	public final Rect getBounds()
	{
		return touchBounds;
	}
	
	public final void cancel()
	{
		deactivate();
	}
	



	@Override
	protected void onDraw(Canvas canvas)
	{
		getDrawingRect(drawBounds);
		width = drawBounds.width();
		height = drawBounds.height();

		// Two digits, each cut from a strip of ten digit images
		if (bitmap != null)
		{
			sourceRect.left = 0;
			sourceRect.right = bitmapWidth;
			int halfWidth = width/2;
			// Each glyph is one tenth of the bitmap height.
			int h = bitmapHeight/10;
			int originalLeft = drawBounds.left;
			for (int i=0; i<2; ++i)
			{
				// drawBounds is reused as the target: left half for tens, right half for units.
				drawBounds.left = originalLeft + halfWidth*i;
				drawBounds.right = drawBounds.left + halfWidth;

				// i = 0 takes value/10 % 10 and i = 1 takes value % 10, so 47 selects glyph rows 4
				// and 7; values of 100 or more show only their last two digits.
				sourceRect.top = (value/(int)Math.pow(10, 1-i)%10) * h;
				sourceRect.bottom = sourceRect.top + h;

				canvas.drawBitmap(bitmap, sourceRect, drawBounds, paint);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	
// Events
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN  &&  !active)
		{
			lastY = event.getRawY();

			if (!active)
			{
				active = true;
				screenLocation[0] = getLeft();
				screenLocation[1] = getTop();
				// The screen position replaces the values just read from getLeft and getTop; the
				// bounds use the size from the last onDraw.
				getLocationOnScreen(screenLocation);
				touchBounds = new Rect(screenLocation[0], screenLocation[1], screenLocation[0]+width, screenLocation[1]+height);
				TouchRouter router = TouchRouter.getInstance();
				router.addListener(this);
			}
		}
		
		return true;
	}
	
	
	
	public void setChangeListener(SegmentListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Does not re-clamp the current value or recompute fraction.
	 */
	public void setRange(int min,  int max)
	{
		this.min = min;
		this.max = max;
	}
	
	public void setValue(int value, boolean notify)
	{
		if (value < min)
			value = min;
		if (value > max)
			value = max;
		
		// On an unchanged value fraction is left alone, so a drag smaller than one value step
		// keeps its partial progress.
		if (this.value != value)
		{
			// Avoids dividing by zero when the range holds a single value.
			if (this.max == this.min)
				this.fraction = 0;
			else
				this.fraction = 1.0f * (value-min) / (this.max-this.min);
			this.value = value;
			
			if (notify  &&  listener != null)
				listener.onSegmentChanged(this, this.value);
			invalidate();
		}
	}
}
