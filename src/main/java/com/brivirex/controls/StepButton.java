/*
 * A TouchButton that, while checked, also draws an icon centred horizontally with its bottom at
 * 86% of the view height; setChecked redraws only on a real change.
 */
package com.brivirex.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.brivirex.touch.DrawableCache;

public class StepButton extends TouchButton
{
	private Bitmap icon;
	private boolean checked;

	public StepButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public final void setChecked(boolean checked)
	{
		if (this.checked != checked)
		{
			this.checked = checked;
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (icon != null  &&  checked)
		{
			float x = (getWidth()-icon.getWidth()) * 0.5f;
			float y = (getHeight()*0.86f) - icon.getHeight();
			canvas.drawBitmap(icon, x, y, null);
		}
	}
	
	
	public void setIcon(int id)
	{
		// Must load as a BitmapDrawable; setIcon does not redraw, so a new icon shows at the next
		// draw.
		icon = ((BitmapDrawable)DrawableCache.loadDrawable(id)).getBitmap();
	}
}
