/*
 * A spring-return bend control drawn from eight animation frames, a centre bitmap and an overlay,
 * holding a position clamped to 0..1. The first down in onTouchEvent marks it touched and
 * registers it with TouchRouter. From then on the router feeds onEvent, where each move shifts
 * position by the raw pointer travel divided by the view's width or height. Release or cancel
 * clears touched, snaps position to 0.5 and unregisters. setImages and onLayout may run in either
 * order: updateBounds applies the bounds only once both have run, and onDraw retries it.
 */
package com.brivirex.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivirex.touch.DrawableCache;
import com.brivirex.touch.TouchListener;
import com.brivirex.touch.TouchRouter;

public class PitchBender extends View implements TouchListener
{
	private Bitmap bitmap;
	private int bitmapHeight, bitmapWidth;
	private Drawable[] frames;
	private Drawable overlay;
	private int frameCount;
	private boolean horizontal;
	private ControlListener listener;
	/**
	 * Bend amount in 0..1, kept there by setPosition; 0.5 is the centre it snaps back to on
	 * release.
	 */
	private float position;
	/**
	 * Raw screen coordinate of the previous event on the bend axis; moves are applied as deltas
	 * from it, so where the finger started does not matter.
	 */
	private float lastCoordinate;
	private int[] windowLocation = new int[2];
	/**
	 * Set by updateBounds once the drawables carry the view bounds; onDraw draws nothing until
	 * then.
	 */
	private boolean laidOut = false;
	/**
	 * Bounds in window coordinates, handed to TouchRouter through getBounds.
	 */
	Rect screenBounds = new Rect();
	private Rect bounds = new Rect();
	private boolean touched = false;

	
	public PitchBender(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Waits until layout has given bounds a nonzero width and setImages has loaded the frames;
	 * overlay is loaded together with the frames, so it is set here too.
	 */
	private void updateBounds()
	{
		if (bounds.width() != 0  &&  frames != null)
		{
			for (int i=0; i<frameCount; ++i)
				frames[i].setBounds(bounds);
			
			overlay.setBounds(bounds);
			laidOut = true;
		}
	}
	
	
	
	public final void setListener(ControlListener listener)
	{
		this.listener = listener;
	}

	
	
	/**
	 * animImages must hold at least eight ids, of which only the first eight are used; the centre
	 * resource must load as a BitmapDrawable or the cast throws.
	 */
	public final void setImages(int[] animImages, int centerBitmap, int overlay)
	{
		BitmapDrawable drawable = (BitmapDrawable)DrawableCache.loadDrawable(centerBitmap);
		bitmap = drawable.getBitmap();
		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();
		
		// Always eight animation frames
		frameCount = 8;
		frames = new Drawable[frameCount];
		for (int i=0; i<frameCount; ++i)
			frames[i] = DrawableCache.loadDrawable(animImages[i]);
		
		this.overlay = DrawableCache.loadDrawable(overlay);
		
		// Applies the bounds now if layout already ran; otherwise onLayout or onDraw will.
		updateBounds();
	}
	
	
// TouchListener
	public final boolean onEvent(int pointerId, MotionEvent event)
	{
		TouchRouter router = TouchRouter.getInstance();
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Only records the start point; touched is set by onTouchEvent.
			lastCoordinate = horizontal ? event.getRawX() : event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (touched)
			{
				setTouched(false);
				setPosition(0.5f, true);			// Snap back to center
				router.removeListener(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A cancelled touch keeps its pointer; its later moves are ignored.
			if (!touched)
				break;
			float amount, coordinate;
			if (horizontal)
			{
				coordinate = event.getRawX();
				// Crossing the full width changes position by 1; a 40 px drag right on a 200 px
				// wide view adds 0.2.
				amount = (coordinate-lastCoordinate) * (1.0f / bounds.width());
			}
			else
			{
				coordinate = event.getRawY();
				// Reversed so that dragging upward, toward smaller raw Y, raises the position.
				amount = (lastCoordinate-coordinate) * (1.0f / bounds.height());
			}
			// Saved before clamping, so travel past an end is not stored and dragging back takes
			// effect at once.
			lastCoordinate = coordinate;

			float newPosition = position + amount;
			if (newPosition < 0) newPosition = 0;
			if (newPosition > 1) newPosition = 1;			
			setPosition(newPosition, true);
			break;
		}
		
			
		return true;
	}


	public final boolean isActive()
	{
		return true;
	}

	public final Rect getBounds()
	{
		return screenBounds;
	}
	
	public final void cancel()
	{
		// Ends the touch as a release does: back to center and out of the router.
		if (touched)
		{
			setTouched(false);
			setPosition(0.5f, true);
			TouchRouter.getInstance().removeListener(this);
		}
	}

	

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!laidOut)
			updateBounds();
		if (!laidOut)
			return;
		
		// One pixel offset both places the centre bitmap and picks the frame.
		int x = Math.round(position*bounds.width());


		// With position 0.5 on a 200 px view, x is 100 and frame (100+1)%8 = 5 is drawn, so the
		// frames cycle every eight pixels of movement.
		int imageIndex = (x+1)%frameCount;
		
		frames[imageIndex].draw(canvas);
		// Centres the bitmap horizontally on x and vertically in the view.
		canvas.drawBitmap(bitmap, x-bitmapWidth/2, (bounds.height()-bitmapHeight)/2, null);
		overlay.draw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		getDrawingRect(bounds);
		// Adding the window offset turns the local drawing rect into the rect getBounds returns.
		getLocationInWindow(windowLocation);

		// Adjust the measured bounds to the actual location on screen
		screenBounds.set(bounds);
		screenBounds.offset(windowLocation[0], windowLocation[1]);

		if (!laidOut)
			updateBounds();
	}
	
	
// Events
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only the first down starts a touch; returning true for every event keeps the gesture
		// coming to this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN  &&  !touched)
		{
			TouchRouter router = TouchRouter.getInstance();
			setTouched(true);
			router.addListener(this);
		}
		
		return true;
	}
	
	
	
	public void setOrientationVertical(boolean vertical)
	{
		// horizontal starts false, so the control is vertical until this is called.
		horizontal = !vertical;
	}

	/**
	 * Does nothing for an unchanged value, so a snap to 0.5 when already centred neither notifies
	 * nor redraws.
	 */
	public void setPosition(float position, boolean notify)
	{
		if (position > 1.0f)
			position = 1.0f;
		if (position < 0.0f)
			position = 0.0f;
		
		if (this.position != position)
		{
			this.position = position;
			if (notify  &&  listener != null)
				listener.onKnobChanged(this, this.position);
			invalidate();
		}
	}
	
	public void setTouched(boolean touched)
	{
		if (touched != this.touched)
		{
			this.touched = touched;
			invalidate();
		}
	}
}
