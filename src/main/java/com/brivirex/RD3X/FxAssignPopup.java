/*
 * Shows five buttons under an indicator button and assigns a value from 0 to 4 to one track and
 * slot's beat-fx control in the engine. show stores the target and reads the current value. It
 * highlights that value's button without writing it back, then opens the popup. A button click
 * writes its value through selectFx and closes the popup. A touch on the content area also closes
 * it and stamps lastTouchTime, which isRecentDismiss compares against. setEngine must be called
 * before show or any click, because both use the engine.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brivirex.rdengine.RDEngine;

public final class FxAssignPopup extends PopupWindow implements android.view.View.OnClickListener
{
	private View contentView;
	/**
	 * A button's index here equals the control value it writes, so button 0 writes 0.
	 */
	private Button[] fxButtons = new Button[5];
	private int selectedFx;
	private RDEngine engine;
	
	private Button anchorButton;
	private int track;
	private int slot;

	long lastTouchTime;
	
	public FxAssignPopup(Activity activity)
	{
		super(activity.getLayoutInflater().inflate(Layout.popup_fx_assign, null));
		
		// -1 matches no button index, so the first selectFx call always refreshes every button's
		// state.
		selectedFx = -1;
		track = 0;
		slot = 0;

		contentView = getContentView();
		fxButtons[0] = (Button) contentView.findViewById(ResourceIds.SwitchFxOff);
		fxButtons[1] = (Button) contentView.findViewById(ResourceIds.SwitchFx1);
		fxButtons[2] = (Button) contentView.findViewById(ResourceIds.SwitchFx2);
		fxButtons[3] = (Button) contentView.findViewById(ResourceIds.SwitchFx3);
		fxButtons[4] = (Button) contentView.findViewById(ResourceIds.SwitchFx4);

		for (int i = 0; i < 5; i++)
		{
			fxButtons[i].setClickable(true);
			fxButtons[i].setOnClickListener(this);
		}

		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		setWidth(contentView.getMeasuredWidth());    
		setHeight(contentView.getMeasuredHeight());

		setAnimationStyle(Styles.AnimationPopupBottom);
		
		setTouchable(true);
		setOutsideTouchable(true);
		contentView.setOnTouchListener(new FxAssignTouchListener(this));
	}
	
	/**
	 * The engine is written only when updateConfig is set. The highlight loop runs only when value
	 * differs from selectedFx, so repeat calls with the same value leave the buttons untouched.
	 */
	private void selectFx(int value, boolean updateConfig)
	{
		if (updateConfig)
			engine.setControl(RDEngine.CONTROL_BEAT_FX_ASSIGN, track, slot, value);

		if (selectedFx != value)
		{
			selectedFx = value;
			for (int i = 0; i < 5; i++)
				fxButtons[i].setSelected(value == i);
		}
	}
	
	public final void show(Button fxIndicator, int track, int slotId)
	{
		this.anchorButton = fxIndicator;
		this.track = track;
		this.slot = slotId;

    	anchorButton.setSelected(true);
		int fx = (int) engine.getControl(RDEngine.CONTROL_BEAT_FX_ASSIGN, track, slot);
		selectFx(fx, false);

		// Centers the popup under the indicator: a 100-pixel indicator and a 160-pixel popup give
		// (100 - 160) / 2 = -30.
		int offset = (fxIndicator.getWidth() - getWidth()) / 2;
		showAsDropDown(fxIndicator, offset, -20);
	}

	public final void setEngine(RDEngine engine)
	{
		this.engine = engine;
	}
	
	public final boolean isRecentDismiss(Button button)
	{
		// True only for the same anchor within 100 ms of the last content touch, e.g. a touch at t
		// and a call at t + 60 returns true.
		return (button == anchorButton) && (System.currentTimeMillis() - lastTouchTime < 100);
	}
	
	@Override
	public final void dismiss()
	{
		super.dismiss();
		// Clears the highlight that show put on the anchor.
		anchorButton.setSelected(false);
	}

	@Override
	public final void onClick(View v)
	{
		if (v.getId() == ResourceIds.SwitchFxOff)
		{
			selectFx(0, true);
			dismiss();
		}
		else if (v.getId() == ResourceIds.SwitchFx1)
		{
			selectFx(1, true);
			dismiss();
		}
		else if (v.getId() == ResourceIds.SwitchFx2)
		{
			selectFx(2, true);
			dismiss();
		}
		else if (v.getId() == ResourceIds.SwitchFx3)
		{
			selectFx(3, true);
			dismiss();
		}
		else if (v.getId() == ResourceIds.SwitchFx4)
		{
			selectFx(4, true);
			dismiss();
		}
	}
}
