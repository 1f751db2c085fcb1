/*
 * Closes the fx select popup on any content touch and stamps lastDismissTime, so an anchor press
 * within 100 ms won't reopen it.
 */
package com.brivirex.RD3X;

import android.view.MotionEvent;
import android.view.View;

final class FxSelectTouchListener implements View.OnTouchListener
{
	final FxSelectPopup owner;
	
	FxSelectTouchListener(FxSelectPopup popup)
	{
		owner = popup;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		owner.lastDismissTime = System.currentTimeMillis();
		owner.dismiss();
		return true;
	}
}
