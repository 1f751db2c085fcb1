/*
 * A ScrollView that turns off the platform vertical scrollbar and instead shows a child view with
 * id ResourceIds.Scrollbar only while the content is taller than the view. Optionally it paints
 * its own track and thumb at the left edge. Measuring is deferred: the first onMeasure only stores
 * the specs and reports 0 by 0, and the first onLayout measures with them. When that first pass
 * runs or the scrollbar view's visibility flips, a LayoutRunnable is posted to a shared Handler.
 * Screen size class and density are read by the first instance and shared by all.
 */
package com.brivirex.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.brivirex.RD3X.ResourceIds;

// Wrapper to fix the scrollbar
public class ScrollViewX extends ScrollView
{
	/**
	 * Static: filled in by the first instance built; later instances reuse the values.
	 */
	private static boolean initialized = false;
	private static boolean isLargeScreen = false;
	private static float density = 1.0f;
	/**
	 * Made on the first constructor call, so it posts to the looper of the thread that built the
	 * first view.
	 */
	private static Handler uiHandler;

	private boolean drawScrollbar = false;
	private Paint trackPaint, thumbPaint;
	private Rect drawingRect;
	/**
	 * Painted bar width in pixels; setDrawScrollbar replaces it with the scrollbar view's width.
	 */
	private int scrollbarWidth = 15;
	/**
	 * Specs stored by the first onMeasure and replayed by the first onLayout.
	 */
	private int heightSpec, widthSpec;
	/**
	 * Starts true, so a view whose content fits has the scrollbar hidden on its first layout.
	 */
	private boolean scrollbarVisible = true;
	private boolean measured = false;
	
	public ScrollViewX(Context context)
	{
		super(context);
		setFillViewport(true);
		if (uiHandler == null)
			uiHandler = new Handler();
		
		if (!initialized)
		{
			initialized = true;
			
			Configuration config = getResources().getConfiguration();
			int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			isLargeScreen = size != Configuration.SCREENLAYOUT_SIZE_NORMAL  &&  size != Configuration.SCREENLAYOUT_SIZE_SMALL;
			density = getContext().getResources().getDisplayMetrics().density;
		}

		setVerticalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setScrollbarFadingEnabled(false);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (drawScrollbar)
		{
			// getDrawingRect includes the scroll offset, so top is the current scroll position in
			// content coordinates.
			getDrawingRect(drawingRect);
			
			// Draw the background rectangle
			canvas.drawRect(0, drawingRect.top, scrollbarWidth, drawingRect.bottom, trackPaint);
			int totalScrollRange = computeVerticalScrollRange();
			// Maps the visible part of the content onto the view height: a 400 px view showing
			// 800..1200 of 1600 gives y0 = 399*800/1600 = 199 and y1 = 399*1200/1600 = 299, both
			// offset by top because the canvas is scrolled.
			int y0 = (drawingRect.height()-1)*drawingRect.top/totalScrollRange;
			int y1 = (drawingRect.height()-1)*drawingRect.bottom/totalScrollRange;

			// Draw the foreground rectangle
			canvas.drawRect(0, drawingRect.top+y0, scrollbarWidth-2, drawingRect.top+y1, thumbPaint);
		}
	}
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		boolean relayout = false;
		int l = left, t = top, r = right, b = bottom;
		
		// The first measure is deferred to the first layout. Afterwards the scrollbar
		// view is shown only while the content is taller than the view.
		if (!measured)
		{
			measured = true;
			changed = relayout = true;
			measure(widthSpec, heightSpec);
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
			// Rebuilt from the real measurement, since the bounds passed in may come from the 0 by
			// 0 first measure.
			r = l + getMeasuredWidth();
			b = t + getMeasuredHeight();
		}
		
		super.onLayout(changed, l, t, r, b);
		
		View scrollbar = findViewById(ResourceIds.Scrollbar);
		if (scrollbar != null)
		{
			// Content taller than the view means there is something to scroll.
			boolean large = computeVerticalScrollRange() > getMeasuredHeight();
			if (large != scrollbarVisible)
			{
				scrollbarVisible = large;
				scrollbar.setVisibility(scrollbarVisible ? View.VISIBLE : View.GONE);
				if (isLargeScreen)
				{
					ViewGroup.LayoutParams params = scrollbar.getLayoutParams();
					// On screens larger than normal the bar is widened to 20 dp.
					params.width = (int)(20 * density);
					scrollbar.setLayoutParams(params);
				}
				relayout = true;
			}
		}
		
		// Posted rather than run now, so the follow-up happens after this layout pass returns.
		if (relayout)
			uiHandler.post(new LayoutRunnable(this));
	}
	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Before the first layout: store the specs and report 0 by 0; afterwards measure normally.
		if (!measured)
		{
			widthSpec = widthMeasureSpec;
			heightSpec = heightMeasureSpec;
			setMeasuredDimension(0, 0);
		}
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	public void setDrawScrollbar(boolean drawScrollbar)
	{
		// Paints and rect are made on the first enable only; disabling keeps them.
		if (drawScrollbar &&  thumbPaint == null)
		{
			thumbPaint = new Paint();
			thumbPaint.setColor(0xffe0e0e0);
			thumbPaint.setStyle(Paint.Style.FILL);
			trackPaint = new Paint();
			trackPaint.setColor(0xff000000);
			trackPaint.setStyle(Paint.Style.FILL);
			drawingRect = new Rect();
			View scrollbar = findViewById(ResourceIds.Scrollbar);
			if (scrollbar != null)
				scrollbarWidth = scrollbar.getWidth();
		}
		this.drawScrollbar = drawScrollbar;
	}
}
