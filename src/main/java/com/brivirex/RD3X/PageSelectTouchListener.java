/*
 * Closes the page popup on any content touch and stamps lastDismissTime, so the indicator won't
 * reopen it for 100 ms.
 */
package com.brivirex.RD3X;

import android.view.MotionEvent;
import android.view.View;

final class PageSelectTouchListener implements View.OnTouchListener
{
	final PageSelectPopup owner;
	
	PageSelectTouchListener(PageSelectPopup popup)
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
