/*
 * A page switcher with seven entries, shown under a page indicator. A down press on the indicator
 * opens it centered below. A click on an entry calls the app's showScreen with that entry's index
 * and closes the popup. refreshInstrumentLabels fills entries 2 to 5 with each engine channel's
 * name and an icon chosen from the channel's instrument number. Content touches close the popup
 * and stamp lastDismissTime, which keeps the indicator from reopening it within 100 ms. The engine
 * and indicator are given to the constructor, so no setter must be called before use.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivirex.rdengine.RDEngine;

public final class PageSelectPopup extends PopupWindow implements View.OnClickListener, View.OnTouchListener
{
	private RDApp app;

	private View contentView;
	private View[] pageViews;
	private View anchorView;
	private RDEngine engine;
	
	long lastDismissTime;
	
	public PageSelectPopup(Activity activity, RDEngine engine, View pageIndicator)
	{
		super(activity.getLayoutInflater().inflate(Layout.popup_page_select, null));
		// Array order fixes the mapping: entry i opens screen i, and entries 2 to 5 stand for
		// channels 0 to 3.
		pageViews = new View[7];
		app = (RDApp) activity;
		this.engine = engine;
		this.anchorView = pageIndicator;

		contentView = getContentView();
		pageViews[0] = contentView.findViewById(ResourceIds.SelectMixer);
		pageViews[1] = contentView.findViewById(ResourceIds.SelectSequencer);
		pageViews[2] = contentView.findViewById(ResourceIds.SelectInstrument1);
		pageViews[3] = contentView.findViewById(ResourceIds.SelectInstrument2);
		pageViews[4] = contentView.findViewById(ResourceIds.SelectInstrument3);
		pageViews[5] = contentView.findViewById(ResourceIds.SelectInstrument4);
		pageViews[6] = contentView.findViewById(ResourceIds.SelectFx);

		for (int i = 0; i < 7; i++)
		{
			pageViews[i].setClickable(true);
			pageViews[i].setOnClickListener(this);
		}

		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		setWidth(contentView.getMeasuredWidth());    
		setHeight(contentView.getMeasuredHeight());

		setAnimationStyle(Styles.AnimationPopup);
		
		setTouchable(true);
		setOutsideTouchable(true);
		contentView.setOnTouchListener(new PageSelectTouchListener(this));
		anchorView.setOnTouchListener(this);
	}

	public final void refreshInstrumentLabels()
	{
		// Entry i + 2 holds channel i, so channel 0's name and icon go into pageViews[2].
		for (int i = 0; i < 4; i++)
		{
			TextView lbl = (TextView) pageViews[i + 2].findViewById(ResourceIds.InstrumentLabel);
			lbl.setText(engine.getChannelName(i));
			lbl.invalidate();
			
			ImageView icon = (ImageView) pageViews[i + 2].findViewById(ResourceIds.InstrumentIcon);
			// Any instrument number other than 1, 2 or 3 keeps this default icon.
			int iconRes = DrawableResources.icon_bassline;
			
			switch (engine.getChannelInstrument(i))
			{
			case 1:
				iconRes = DrawableResources.icon_bassline;
				break;
			case 2:
				iconRes = DrawableResources.icon_beats;
				break;
			case 3:
				iconRes = DrawableResources.icon_analog;
				break;
			}
			
			icon.setImageResource(iconRes);
		}
	}
	
	/**
	 * For indexes 0 to 6 the screen number equals the index. With change false, or for any other
	 * index, only the highlight is updated, and an index outside 0 to 6 clears all seven entries.
	 */
	protected final void selectPage(int index, boolean change) {
		
		if (change && app != null)
		{
			switch (index)
			{
			case 0:
				app.showScreen(0);
				break;

			case 1:
				app.showScreen(1);
				break;

			case 2:
				app.showScreen(2);
				break;

			case 3:
				app.showScreen(3);
				break;

			case 4:
				app.showScreen(4);
				break;

			case 5:
				app.showScreen(5);
				break;

			case 6:
				app.showScreen(6);
				break;
				
			default:
				break;
			}
		}
		
		for (int i = 0; i < 7; i++)
			pageViews[i].setSelected(index == i);
	}
	
	@Override
	public final void dismiss() {
		super.dismiss();
		anchorView.setSelected(false);
	}

	@Override
	public final void onClick(View v)
	{
		if (v.getId() == ResourceIds.SelectMixer)
		{
			selectPage(0, true);
			dismiss();
		}

		if (v.getId() == ResourceIds.SelectSequencer)
		{
			selectPage(1, true);
			dismiss();
		}
		else if (v.getId() == ResourceIds.SelectInstrument1)
		{
			selectPage(2, true);
			dismiss();
		}
		else if (v.getId() == ResourceIds.SelectInstrument2)
		{
			selectPage(3, true);
			dismiss();
		}
		else if (v.getId() == ResourceIds.SelectInstrument3)
		{
			selectPage(4, true);
			dismiss();
		}
		else if (v.getId() == ResourceIds.SelectInstrument4)
		{
			selectPage(5, true);
			dismiss();
		}
		else if (v.getId() == ResourceIds.SelectFx)
		{
			selectPage(6, true);
			dismiss();
		}
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (view == anchorView && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			long now = System.currentTimeMillis();

			// The 100 ms check keeps a press that has just closed the popup from reopening it.
			if (!isShowing() && now - lastDismissTime > 100)
			{
				anchorView.setSelected(true);
				// Centers the popup: a 200-pixel indicator and a 120-pixel popup give (200 - 120)
				// / 2 = 40.
				int offset = (anchorView.getWidth() - getWidth()) / 2;
				showAsDropDown(anchorView, offset, 0);
			}
		}
		// Returning false lets the indicator still handle the event itself.
		return false;
	}
}
