/*
 * A bar control with two draw modes: mode 1 shows one frame of a vertically stacked animation
 * strip picked by position, and any other mode draws a filled level bar, an optional second level
 * cut from the strip image and an optional thumb bitmap. It keeps two positions in 0..1; drags
 * change only index 0, while index 1 changes only through setPosition. onTouchEvent registers with
 * TouchRouter, then onEvent moves position 0 by the raw drag divided by the track length less the
 * thumb length. Two short presses in quick succession reset position 0 to 0.5. onLayout records
 * the track size and the window bounds for getBounds.
 */
package com.brivirex.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivirex.touch.DrawableCache;
import com.brivirex.touch.TouchListener;
import com.brivirex.touch.TouchRouter;

public class Slider extends View implements TouchListener
{
// Bottom of the visible display frame, read once
	private static int screenBottom = 0;
	

	private boolean touched;
	/**
	 * 1 selects the animation strip; any other value uses the bar drawing.
	 */
	private int displayMode = 3;
	private int frameCount = 0;
	private int imageWidth, imageHeight;
	private int thumbWidth, thumbHeight;
	/**
	 * Both are set from the drawing rect in onLayout; the 16 px defaults hold only until then.
	 */
	private int trackHeight = 16;
	private int trackWidth = 16;
	private boolean vertical = true;
	private boolean fixedSize = false;
	private Paint trackPaint;
	private Bitmap trackBitmap;
	private Rect trackRect = new Rect();
	Rect screenBounds = new Rect();
	private int[] windowLocation = new int[2];
	/**
	 * Index 0 is the dragged value; index 1 is a second level drawn from the strip image in bar
	 * mode.
	 */
	private float[] positions = new float[2];
	private float lastTouch;
	private Rect frameSource = new Rect();
	private Rect thumbRect = new Rect();
	private Bitmap thumbBitmap;
	private Paint bitmapPaint;
	private ControlListener listener;
	
	/**
	 * Double-tap state: onTouchEvent checks the gap between downs, onEvent the length of each
	 * press.
	 */
	private long lastTapTime;
	private int tapCount;
	

	
	
	public Slider(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= 11)
		{
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}


		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		
		trackPaint = new Paint();
		trackPaint.setColor(0xff303030);
		trackPaint.setStyle(Paint.Style.FILL);
		
	}


	
	/**
	 * The first call on any Slider also stores the bottom of the window's visible frame; because
	 * the field is static and only written while 0, it is not read again.
	 */
	public final void setDisplayMode(int mode)
	{
		displayMode = mode;		

		if (screenBottom == 0)
		{
			Rect rect = new Rect();
			getWindowVisibleDisplayFrame(rect);
			screenBottom = rect.bottom;
		}
	}
	
	public final void setListener(ControlListener listener)
	{
		this.listener = listener;
	}
	
	public final boolean isTouched()
	{
		return touched;
	}
	


// TouchListener
	public final boolean onEvent(int pointerId, MotionEvent event)
	{
		TouchRouter router = TouchRouter.getInstance();
		switch(event.getAction())
		{
		case MotionEvent.ACTION_UP:
			if (touched)
			{
				setTouched(false);
				router.removeListener(this);
				
				// Length of this press, from down to up.
				long dt = event.getEventTime() - event.getDownTime();
				if (dt < 130)
				{
					tapCount++;
					// Reached only after two presses under 130 ms each whose downs were at most
					// 600 ms apart, since a longer gap makes onTouchEvent zero tapCount.
					if (tapCount == 2)
					{
						setPosition(0, 0.5f, true);
					}
				}
				else
					tapCount = 0;
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (touched)
			{
				float amount, y;
				if (vertical)
				{
					y = event.getRawY();
					// Scaled by the free travel, so dragging the track height minus the thumb
					// height moves position by 1: on a 300 px track with a 40 px thumb, a 26 px
					// upward drag adds 0.1.
					amount = (lastTouch-y) * (1.0f / (trackHeight-thumbHeight));
				}
				else
				{
					y = event.getRawX();
					amount = (y-lastTouch) * (1.0f / (trackWidth-thumbWidth));
				}
				// Saved unclamped, so travel past an end is not stored.
				lastTouch = y;

				float newPosition = positions[0] + amount;
				if (newPosition < 0) newPosition = 0;
				if (newPosition > 1) newPosition = 1;
				setPosition(0, newPosition, true);
			}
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
		if (touched)
			setTouched(false);
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		getDrawingRect(trackRect);

		if (displayMode == 1)		// Animated image
		{
			if (trackBitmap!=null)
			{
				// needed to calculate bitmap position
				int heightPos = Math.round ((float)(frameCount-1) * positions[0]); 
				// Frames are equal in height; the chosen one is scaled to fill the whole view.
				int frameHeight=trackBitmap.getHeight()/frameCount; 
				
				int width = trackBitmap.getWidth();
				frameSource.left = 0;
				frameSource.right = width;
				frameSource.top = heightPos*frameHeight;
				frameSource.bottom = frameSource.top + frameHeight;	
				canvas.drawBitmap(trackBitmap, frameSource, trackRect, bitmapPaint);
			}
		}
		else
		{
			super.onDraw(canvas);
			// Trims one pixel at the bottom and two at the left before the bar and image rects are
			// taken from trackRect.
			trackRect.bottom--;
			trackRect.left += 2;
			thumbRect.set(trackRect);

			// Centres the thumb and bar horizontally; 0 when the thumb is wider than the track.
			int offsetX = (trackWidth - thumbWidth) / 2;
			if (offsetX < 0) offsetX = 0;

			// The bar rises from the bottom in proportion to position 0: 0.25 on a 200 px track
			// gives 50 px.
			trackRect.top = trackRect.bottom - Math.round(trackHeight*positions[0]);
			trackRect.left += offsetX;
			trackRect.right = trackRect.left + thumbWidth - 4;

			canvas.drawRect(trackRect, trackPaint);
			
			if (trackBitmap != null)
			{
				// The image slice is centred horizontally in the track and its height follows
				// position 1.
				thumbRect.left += (trackWidth-imageWidth)*0.5f;
				thumbRect.right = thumbRect.left + (imageWidth - 1);
				thumbRect.top = thumbRect.bottom - Math.round(trackHeight*positions[1]);

				thumbRect.top += getPaddingTop();
				thumbRect.bottom -= getPaddingBottom();
				frameSource.left = 0;
				frameSource.right = imageWidth-1;
				frameSource.bottom = imageHeight-1;
				// Takes the bottom rows of the image, as many as the target is tall, so the image
				// is uncovered rather than stretched.
				frameSource.top = frameSource.bottom-thumbRect.height();
				canvas.drawBitmap(trackBitmap, frameSource, thumbRect, null);
			}
			
			if (thumbBitmap != null)
			{
				if (vertical)
				{
					// Position 1 puts the thumb at the top, 0 at the bottom.
					int thumbTop = Math.round((1.0f - positions[0])*(trackHeight - thumbHeight));
					canvas.drawBitmap(thumbBitmap, offsetX, thumbTop, null);
				}
				else
				{
					// Horizontal: position 0 is the left edge.
					int thumbLeft = Math.round(positions[0]*(trackWidth - thumbWidth));
					canvas.drawBitmap(thumbBitmap, thumbLeft, 0, null);
				}
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		getDrawingRect(trackRect);
		// The drag scaling and the bar drawing use the size stored here.
		trackWidth = trackRect.width();
		trackHeight = trackRect.height(); 
		getLocationInWindow(windowLocation);

		// Adjust the measured bounds to the actual location on screen
		screenBounds.set(trackRect);
		screenBounds.offset(windowLocation[0], windowLocation[1]);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Fixed size: one frame of the animation image
		if (fixedSize  &&  displayMode == 1  &&  trackBitmap != null)
		{
			// One frame of the strip; frameCount must be nonzero here.
			setMeasuredDimension(imageWidth, imageHeight/frameCount);
		}
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
// Events
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN  &&  !touched)
		{
			// Start point on the drag axis; moves are applied as deltas from it.
			lastTouch = vertical ? event.getRawY() : event.getRawX();
			setTouched(true);
			
			TouchRouter router = TouchRouter.getInstance();
			router.addListener(this);
			
			long eventTime = event.getEventTime();
			long dt = eventTime - lastTapTime;
			// A down more than 600 ms after the previous one starts a new tap count.
			if (dt > 600)
				tapCount = 0;
			lastTapTime = eventTime;
		}
		
		return true;
	}
	
	
	
	/**
	 * numImages frames stacked vertically in one bitmap; the resource must load as a
	 * BitmapDrawable.
	 */
	public void setAnimationImage(int id, int numImages)
	{
		frameCount = numImages;
		BitmapDrawable drawable = (BitmapDrawable)DrawableCache.loadDrawable(id);
		trackBitmap = drawable.getBitmap();
		imageHeight = trackBitmap.getHeight();
		imageWidth = trackBitmap.getWidth();
	}
	
	
	public void setOrientationVertical(boolean vertical)
	{
		this.vertical = vertical;
	}

	/**
	 * index must be 0 or 1; notifies and redraws only on change, and the listener gets the value
	 * but not the index.
	 */
	public void setPosition(int index, float position, boolean notify)
	{
		if (position > 1.0f)
			position = 1.0f;
		if (position < 0.0f)
			position = 0.0f;
		
		if (positions[index] != position)
		{
			positions[index] = position;
			if (notify  &&  listener != null)
				listener.onKnobChanged(this, positions[index]);
			invalidate();
		}
	}
			
	public void setThumbImage(int id)
	{
		// Loaded through Resources rather than DrawableCache; its size sets drag scaling and thumb
		// placement.
		BitmapDrawable drawable = (BitmapDrawable)getContext().getResources().getDrawable(id);
		thumbBitmap = drawable.getBitmap();
		thumbHeight = thumbBitmap.getHeight();
		thumbWidth = thumbBitmap.getWidth();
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
