/*
 * Closes the instrument popup on any content touch and stamps lastDismissTime, so the banner's
 * handler won't reopen it for 100 ms.
 */
package com.brivirex.RD3X;

import android.view.MotionEvent;
import android.view.View;

final class InstrumentSelectTouchListener implements View.OnTouchListener
{
	final InstrumentSelectPopup owner;
	
	InstrumentSelectTouchListener(InstrumentSelectPopup popup)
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
