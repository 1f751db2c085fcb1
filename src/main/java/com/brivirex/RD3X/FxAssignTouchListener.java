/*
 * Closes the fx assign popup on any content touch, recording the time first so isRecentDismiss can
 * see it.
 */
package com.brivirex.RD3X;

import android.view.MotionEvent;
import android.view.View;

final class FxAssignTouchListener implements View.OnTouchListener
{
	final FxAssignPopup owner;
	
	FxAssignTouchListener(FxAssignPopup popup)
	{
		owner = popup;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		owner.lastTouchTime = System.currentTimeMillis();
		owner.dismiss();
		return true;
	}
}
