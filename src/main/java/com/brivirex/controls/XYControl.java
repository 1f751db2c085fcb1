/*
 * A two-axis pad that keeps a normalized x and y position and draws a thumb bitmap there. A first
 * down in onTouchEvent records screen bounds and registers the pad with TouchRouter. Routed events
 * then reach onEvent, which maps raw screen coordinates into the pad's size, clamps each axis to
 * 0..1 and stores it through setPosition. setPosition notifies the listener and redraws only on
 * change. width and height are refreshed in onDraw, so touch mapping and bounds use the size from
 * the last draw.
 */
package com.brivirex.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivirex.touch.DrawableCache;
import com.brivirex.touch.TouchListener;
import com.brivirex.touch.TouchRouter;

public class XYControl extends View implements TouchListener {

    /**
     * Index 0 is x and index 1 is y. Values set from touch lie in 0..1.
     */
    protected float[] position = new float[2];

    private ControlListener listener;
    private Rect bounds;
    protected boolean pressed = false;
    protected Bitmap thumbImage;
    /**
     * These 32x32 defaults are used for mapping and bounds until the first onDraw.
     */
    protected int width = 32, height = 32;
    protected int thumbWidth, thumbHeight;
    private int[] location = new int[2];
    protected Rect drawingRect = new Rect();
    
	/*
	 * Constructor
	 */
    public XYControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }	
	
    private void release() {
        if (pressed) {
            pressed = false;
            TouchRouter.getInstance().removeListener(this);
            invalidate();
        }
    }
    
    // --------------------------------------------------------------------------------------------

    public final float getPosition(int i) {
    	// i must be 0 or 1.
    	return position[i];
    }

    public final void setListener(ControlListener listener) {
        this.listener = listener;
    }

    public final boolean isTouched() {
        return pressed;
    }
    
    // --------------------------------------------------------------------------------------------
    // class TouchListener
	
	@Override
	public final boolean onEvent(int pointerId, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE ||
			event.getAction() == MotionEvent.ACTION_DOWN) {
			float value;
			
			// With location[0] at 50 and width 200, a rawX of 150 gives 0.5, and a rawX of 300
			// gives 1.25, clamped to 1.
			value = (event.getRawX() - location[0]) * (1f/width );
			if (value < 0) value = 0; if (value > 1) value = 1;
			setPosition(0, value, true);
			
			// The y axis is mapped the same way from rawY against the top edge.
			value = (event.getRawY() - location[1]) * (1f/height);
			if (value < 0) value = 0;
			if (value > 1) value = 1;
			setPosition(1, value, true);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			// An up unregisters the pad from the router, so later moves no longer reach it.
			if (pressed)
				release();
		}
				
		return true;
	}

	@Override
	public final boolean isActive() {
		return true;
	}

	@Override
	public final Rect getBounds() {
		return bounds;
	}

	@Override
	public final void cancel() {
		release();
	}

    @Override
    protected void onDraw(Canvas canvas) {
    	getDrawingRect(drawingRect);
    	width = drawingRect.width();
    	height = drawingRect.height();
    	
    	// Nothing is drawn until setThumbImage has loaded a bitmap.
    	if (thumbImage != null) {
	        // Scaling by width minus thumbWidth keeps the thumb inside the view. With width 200,
	        // thumb 40 and position 0.5, x is 80, and position 1 gives 160.
	        int x = Math.round(position[0] * (width  - thumbWidth ));
	        int y = Math.round(position[1] * (height - thumbHeight));
	        canvas.drawBitmap(thumbImage, x, y, null);
    	}
    }	    
    
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
        		!pressed &&
        		!pressed ) {
            pressed = true;
            
            location[0] = getLeft();
            location[1] = getTop();
			// Screen coordinates match the getRawX and getRawY values used in onEvent.
			getLocationOnScreen(location); 
			bounds = new Rect(
	        		location[0],
	        		location[1],
	        		location[0] + width,
	        		location[1] + height);
            
            TouchRouter.getInstance().addListener(this);
        }
        
        return true;
    }

    // --------------------------------------------------------------------------------------------
    
    public void setPosition(int i, float value, boolean fireRunnable) {
        // Exact float comparison means an unchanged value fires no callback and no redraw. Passing
        // false for fireRunnable updates silently.
        if (position[i] != value) {
            position[i] = value;
            if (fireRunnable && listener != null) {
                // The listener gets only the new value, not the axis index.
                listener.onKnobChanged(this, position[i]);
            }
            invalidate();
        }
    }
    
    public void setThumbImage(int resId) {
    	// The resource must load as a BitmapDrawable. Its size is cached for thumb placement in
    	// onDraw.
    	thumbImage = ((BitmapDrawable) DrawableCache.loadDrawable(resId)).getBitmap();
        thumbHeight = thumbImage.getHeight();
        thumbWidth  = thumbImage.getWidth(); 
    }
}
