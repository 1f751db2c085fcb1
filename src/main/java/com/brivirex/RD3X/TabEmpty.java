/*
 * A placeholder tab: a LinearLayout that inflates tab_empty into itself and has no behaviour of
 * its own.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class TabEmpty extends LinearLayout
{
	public TabEmpty (Activity activity)
	{
		super(activity);
		LayoutInflater i = activity.getLayoutInflater();
		i.inflate(Layout.tab_empty, this);
	}
}
