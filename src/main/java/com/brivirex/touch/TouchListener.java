/*
 * Touch target that TouchRouter hit-tests by bounds, sends events to, and cancels.
 */
package com.brivirex.touch;

import android.graphics.Rect;
import android.view.MotionEvent;

public interface TouchListener
{
	boolean onEvent(int pointerId, MotionEvent event);
	boolean isActive();
	Rect getBounds();
	void cancel();
}
