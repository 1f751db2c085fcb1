/*
 * A drop-down under an anchor switch for choosing one track's pattern mode from ten buttons.
 * setTrack picks which track is read and written. setEngine must be called before the anchor is
 * pressed or a button is clicked. A down press on the anchor reads the track's current mode and
 * highlights the matching button without writing it. It then opens the popup centered and marks
 * the anchor selected. A click writes that button's mode to the engine and closes the popup.
 * Content touches close it and stamp lastDismissTime, which keeps the anchor from reopening it
 * within 100 ms.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.brivirex.rdengine.RDEngine;

public final class PatternModePopup extends PopupWindow implements View.OnClickListener, View.OnTouchListener
{
	private View contentView;
	/**
	 * Buttons 0 to 7 carry modes equal to their index, while buttons 8 and 9 carry -4 and -8.
	 * Index and mode therefore differ only for the last two.
	 */
	private ImageButton[] patternButtons = new ImageButton[10];
	private View anchorView;
	private RDEngine engine;
	
	private int track;
	long lastDismissTime;
	
	public PatternModePopup(Activity activity, View instrumentSwitch)
	{
		super(activity.getLayoutInflater().inflate(Layout.popup_pattern_mode_select, null));
		track = 0;

		this.anchorView = instrumentSwitch;

		contentView = getContentView();
		patternButtons[0] = (ImageButton) contentView.findViewById(ResourceIds.PatternModeSingle);
		patternButtons[1] = (ImageButton) contentView.findViewById(ResourceIds.PatternMode1_2);
		patternButtons[2] = (ImageButton) contentView.findViewById(ResourceIds.PatternMode1_3);
		patternButtons[3] = (ImageButton) contentView.findViewById(ResourceIds.PatternMode1_4);
		patternButtons[4] = (ImageButton) contentView.findViewById(ResourceIds.PatternMode1_5);
		patternButtons[5] = (ImageButton) contentView.findViewById(ResourceIds.PatternMode1_6);
		patternButtons[6] = (ImageButton) contentView.findViewById(ResourceIds.PatternMode1_7);
		patternButtons[7] = (ImageButton) contentView.findViewById(ResourceIds.PatternMode1_8);
		patternButtons[8] = (ImageButton) contentView.findViewById(ResourceIds.PatternModeRandom4);
		patternButtons[9] = (ImageButton) contentView.findViewById(ResourceIds.PatternModeRandom8);

		for (int i = 0; i < 10; i++)
		{
			patternButtons[i].setClickable(true);
			patternButtons[i].setOnClickListener(this);
		}

		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		setWidth(contentView.getMeasuredWidth());    
		setHeight(contentView.getMeasuredHeight());

		setAnimationStyle(Styles.AnimationPopupBottom);
		
		setTouchable(true);
		setOutsideTouchable(true);
		contentView.setOnTouchListener(new PatternModeTouchListener(this));
		anchorView.setOnTouchListener(this);
	}
	
	// modes 0..7 are fixed, -4 and -8 are the random modes
	private void selectPatternMode(int mode, boolean change)
	{
		// With change false only the highlights are set. A mode outside the ten known values
		// leaves every button unselected.
		if (change)
			engine.setPatternMode(track, mode);

		// Each button is compared on its own, because the negative random modes cannot be used as
		// array indexes.
		patternButtons[0].setSelected(mode == 0);
		patternButtons[1].setSelected(mode == 1);
		patternButtons[2].setSelected(mode == 2);
		patternButtons[3].setSelected(mode == 3);
		patternButtons[4].setSelected(mode == 4);
		patternButtons[5].setSelected(mode == 5);
		patternButtons[6].setSelected(mode == 6);
		patternButtons[7].setSelected(mode == 7);
		patternButtons[8].setSelected(mode == -4);
		patternButtons[9].setSelected(mode == -8);
	}

	public final void setTrack(int inst)
	{
		// The new track is read and written only on the next anchor press or click. An open popup
		// keeps the highlight it showed for the old track.
		track = inst;
	}

	public final void setEngine(RDEngine engine)
	{
		this.engine = engine;
	}

	@Override
	public final void dismiss()
	{
		anchorView.setSelected(false);
		super.dismiss();
	}

	@Override
	public final void onClick(View v)
	{
		// The id is read once for every branch. An id that matches no button changes nothing and
		// leaves the popup open.
		int id = v.getId();
		if (id == ResourceIds.PatternModeSingle)
		{
			selectPatternMode(0, true);
			dismiss();
		}
		else if (id == ResourceIds.PatternMode1_2)
		{
			selectPatternMode(1, true);
			dismiss();
		}
		else if (id == ResourceIds.PatternMode1_3)
		{
			selectPatternMode(2, true);
			dismiss();
		}
		else if (id == ResourceIds.PatternMode1_4)
		{
			selectPatternMode(3, true);
			dismiss();
		}
		else if (id == ResourceIds.PatternMode1_5)
		{
			selectPatternMode(4, true);
			dismiss();
		}
		else if (id == ResourceIds.PatternMode1_6)
		{
			selectPatternMode(5, true);
			dismiss();
		}
		else if (id == ResourceIds.PatternMode1_7)
		{
			selectPatternMode(6, true);
			dismiss();
		}
		else if (id == ResourceIds.PatternMode1_8)
		{
			selectPatternMode(7, true);
			dismiss();
		}
		else if (id == ResourceIds.PatternModeRandom4)
		{
			selectPatternMode(-4, true);
			dismiss();
		}
		else if (id == ResourceIds.PatternModeRandom8)
		{
			selectPatternMode(-8, true);
			dismiss();
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (v == anchorView && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			long now = System.currentTimeMillis();

			if (!isShowing() && now - lastDismissTime > 100)
			{
				// A stored mode of -8 highlights button 9, and a stored mode of 3 highlights
				// button 3.
				int mode = engine.getPatternMode(track);
				selectPatternMode(mode, false);

				// Centers the popup: an 80-pixel anchor and a 200-pixel popup give (80 - 200) / 2
				// = -60, shifting it left of the anchor's edge.
				int offset = (anchorView.getWidth() - getWidth()) / 2;
				showAsDropDown(anchorView, offset, -20);
				// This highlight lasts until dismiss clears it.
				anchorView.setSelected(true);
			}
		}
		
		// Returning false leaves the event for the anchor's own handling.
		return false;
	}
}
