/*
 * A Button that hands its touch handling to the shared TouchRouter. The first down in onTouchEvent
 * marks it pressed, records its on-screen bounds and registers it with the router. The router then
 * delivers events through onEvent: a down performs the click, and an up unregisters the button
 * through release. cancel also releases, and release is the only place pressed is cleared.
 */
package com.brivirex.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.brivirex.touch.TouchListener;
import com.brivirex.touch.TouchRouter;

public class TouchButton extends Button implements TouchListener {

    // Private state
    private Rect bounds;
    protected boolean pressed = false;
    private int[] location = new int[2];
	
    public TouchButton(Context context, AttributeSet attrs) {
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
    // class TouchListener
	
	@Override
	public final boolean onEvent(int pointerId, MotionEvent event) {
		// The click comes only from a down delivered by the router. onTouchEvent never calls
		// performClick.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			performClick();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (pressed)
				release();
		}
				
		// Every routed event is reported as consumed.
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
			// getLocationOnScreen overwrites both entries with screen coordinates. A 100x40 button
			// at screen (20, 300) gets Rect(20, 300, 120, 340).
			getLocationOnScreen(location); 
			bounds = new Rect(
	        		location[0],
	        		location[1],
	        		location[0] + getWidth(),
	        		location[1] + getHeight());
            
            TouchRouter.getInstance().addListener(this);
        }
        
        // Super is never called, so Button's own press and click handling does not run.
        return true;
    }
}
