/*
 * A drop-down on a channel's banner for choosing that channel's instrument. A down press on the
 * banner highlights the option for the engine's current instrument and opens the popup. A click on
 * an option does one of two things before closing. If that instrument is already set, it switches
 * the app to the channel's screen. Otherwise it asks the app to change the instrument. Instrument
 * numbers are the option index plus one. Content touches close the popup and stamp
 * lastDismissTime, which the banner handler checks to skip reopening within 100 ms.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivirex.rdengine.RDEngine;

public final class InstrumentSelectPopup extends PopupWindow implements View.OnClickListener, View.OnTouchListener
{
	private View contentView;
	private View[] instrumentViews = new View[5];
	private RDApp activity;
	private RDEngine engine;
	private View anchorView;
	private int channel;
	
	long lastDismissTime;

	public InstrumentSelectPopup(Activity activity, int channel, View partBanner)
	{
		super(activity, null, Styles.Popup);

		this.activity = (RDApp) activity;
		this.anchorView = partBanner;
		this.channel = channel;

    	setContentView(activity.getLayoutInflater().inflate(Layout.popup_instrument_select, null));
		contentView = getContentView();

		instrumentViews[0] = contentView.findViewById(ResourceIds.SelectBassline);
		instrumentViews[1] = contentView.findViewById(ResourceIds.SelectDrumMachine);
		instrumentViews[2] = contentView.findViewById(ResourceIds.SelectAnalog);
		instrumentViews[3] = contentView.findViewById(ResourceIds.SelectPolySynth);
		instrumentViews[4] = contentView.findViewById(ResourceIds.SelectEPiano);
	
		// The last two options are hidden before measuring, so the popup is sized to the three
		// shown ones. The hidden ones still receive click listeners below.
		instrumentViews[3].setVisibility(View.GONE);
		instrumentViews[4].setVisibility(View.GONE);

		for (int i = 0; i < 5; i++)
		{
			instrumentViews[i].setClickable(true);
			instrumentViews[i].setOnClickListener(this);
		}

		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		setWidth(contentView.getMeasuredWidth());    
		setHeight(contentView.getMeasuredHeight());

		setAnimationStyle(Styles.AnimationPopup);
		setTouchable(true);
		setOutsideTouchable(true);
		contentView.setOnTouchListener(new InstrumentSelectTouchListener(this));
		this.anchorView.setOnTouchListener(this);
	}

	/**
	 * Index 1 maps to instrument 2. Picking the current instrument again opens screen channel + 2
	 * instead of setting it, so channel 1 goes to screen 3.
	 */
	private void selectInstrument(int index, boolean updateMachine)
	{
		int inst = index + 1;
		
		if (updateMachine && (engine != null))
		{
			if (engine.getChannelInstrument(channel) == inst)
				activity.showScreen(channel + 2);
			else
				activity.setChannelInstrument(channel, inst, true);
		}
		
		for (int i = 0; i < 5; i++)
			instrumentViews[i].setSelected(index == i);
	}

	public final void setEngine(RDEngine engine)
	{
		this.engine = engine;
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		// Clears the banner highlight that onTouch set when opening.
		anchorView.setSelected(false);
	}
	
	@Override
	public final void onClick(View v)
	{
		for (int i = 0; i < 5; i++)
			if (v == instrumentViews[i])
			{
				selectInstrument(i, true);
				dismiss();
				break;
			}
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (view == anchorView && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			long now = System.currentTimeMillis();

			if (!isShowing() && now - lastDismissTime > 100)
			{
				// Engine instrument 3 becomes option index 2, the reverse of the plus one in
				// selectInstrument.
				int inst = engine.getChannelInstrument(channel) - 1;
				anchorView.setSelected(true);
				selectInstrument(inst, false);
				showAsDropDown(anchorView, -25, 0);
			}
		}
		return false;
	}
}
