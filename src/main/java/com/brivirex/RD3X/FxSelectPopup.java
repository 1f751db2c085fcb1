/*
 * A drop-down on an anchor view that picks one of five effect types for the unit an FxView shows.
 * A down press on the anchor reads the engine's fx-select control for that unit, divides it by 10
 * to get the option index, highlights that option and opens the popup. A click on an option passes
 * index * 10 to the FxView and closes the popup. A touch on the content area closes it and stamps
 * lastDismissTime, which stops the anchor reopening it for 100 ms.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivirex.rdengine.RDEngine;

public final class FxSelectPopup extends PopupWindow implements View.OnClickListener, View.OnTouchListener
{
	private View contentView;
	private View[] optionViews = new View[5];
	private FxView fxView;
	private View anchorView;
	private RDEngine engine;
	
	long lastDismissTime;

	public FxSelectPopup(Activity activity, FxView fxView, View anchorView)
	{
		super(activity, null, Styles.Popup);
		setContentView(activity.getLayoutInflater().inflate(Layout.popup_fx_select, null));

		this.fxView = fxView;
		this.anchorView = anchorView;

		contentView = getContentView();
		optionViews[0] = contentView.findViewById(ResourceIds.SelectDistortion);
		optionViews[1] = contentView.findViewById(ResourceIds.SelectPhaser);
		optionViews[2] = contentView.findViewById(ResourceIds.SelectDelay);
		optionViews[3] = contentView.findViewById(ResourceIds.SelectReverb);
		optionViews[4] = contentView.findViewById(ResourceIds.SelectFilter);

		for (int i = 0; i < 5; i++)
		{
			optionViews[i].setClickable(true);
			optionViews[i].setOnClickListener(this);
		}

		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		setWidth(contentView.getMeasuredWidth());    
		setHeight(contentView.getMeasuredHeight());

		setAnimationStyle(Styles.AnimationPopup);
		
		setTouchable(true);
		setOutsideTouchable(true);
		contentView.setOnTouchListener(new FxSelectTouchListener(this));
		this.anchorView.setOnTouchListener(this);
	}
	
	/**
	 * When updateEffect is false or no engine is set, only the highlight changes. An index outside
	 * 0 to 4 clears every option.
	 */
	private void selectEffect(int index, boolean updateEffect)
	{
		if (updateEffect && engine != null)
		{
			// effect types are stored in steps of 10
			fxView.setEffectType(index * 10);
		}
		
		for (int i = 0; i < 5; i++)
			optionViews[i].setSelected(index == i);
	}
	
	public final void setEngine(RDEngine engine)
	{
		this.engine = engine;
	}

	@Override
	public final void onClick(View v)
	{
		for (int i = 0; i < 5; i++)
			if (v == optionViews[i])
			{
				selectEffect(i, true);
				dismiss();
				break;
			}
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (view == anchorView && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			long now = System.currentTimeMillis();

			// The 100 ms check keeps a press that has just closed the popup from also reopening
			// it.
			if (!isShowing() && now - lastDismissTime > 100)
			{
				int inst = (int) engine.getControl(RDEngine.CONTROL_FX_SELECT, fxView.index, 0);
				// A stored control value of 30, for example, gives option index 3.
				inst /= 10;
				selectEffect(inst, false);
				showAsDropDown(anchorView, -5, -5);
			}
		}
		
		// Returning false leaves the event for the anchor's own handling.
		return false;
	}
}
