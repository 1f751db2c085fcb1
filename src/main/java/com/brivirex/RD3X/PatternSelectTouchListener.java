/*
 * Dismisses the owning pattern popup on any touch of its content and records the time, so the
 * popup can ignore an immediate reopen.
 */
package com.brivirex.RD3X;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class PatternSelectTouchListener implements OnTouchListener{

	final PatternSelectPopup owner;
	
	PatternSelectTouchListener(PatternSelectPopup p) {
		owner = p;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		owner.lastTouchTime = System.currentTimeMillis();
		owner.dismiss(); 
		return true;
	}

}
