/*
 * Runs a drop-down chooser for one slot's bank, pattern and, optionally, pattern mode, anchored to
 * a trigger button. A press on the trigger syncs the button highlights from the engine and shows
 * the popup. A click on a chooser button writes that choice to the engine for the current slot and
 * dismisses the popup. The cached selectedPattern, selectedBank and playingPattern fields let
 * refresh and the select methods skip repeat redraws while keeping the trigger's label and colour
 * current. setEngine must be called before refresh, a trigger press or a click, since each of them
 * reads the engine.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.brivirex.rdengine.RDEngine;

public final class PatternSelectPopup extends PopupWindow implements OnClickListener, OnTouchListener {

	private Button[] patternButtons = new Button[8];
	private Button[] bankButtons = new Button[2];
	/**
	 * Stays all null when the constructor is told to hide mode switches; selectMode checks entry 0
	 * to detect that.
	 */
	private ImageButton[] modeButtons = new ImageButton[10];  
	private RDEngine engine;
	private int slot = 0; 
	/**
	 * These caches start at -1, which matches no bank or pattern index, so the first sync always
	 * repaints the buttons and label.
	 */
	private int selectedPattern = -1;
	private int selectedBank = -1;
	private int playingPattern = -1;
	private Button triggerButton;
	private View contentView; 
	
	public PatternSelectPopup(Activity parent, Button trigger, boolean mode_switches) {
		super(parent.getLayoutInflater().inflate(Layout.popup_pattern_select,null));
		triggerButton = trigger;
		contentView = getContentView();
		bankButtons[0] = (Button)contentView.findViewById(ResourceIds.SwitchBankA);
		bankButtons[1] = (Button)contentView.findViewById(ResourceIds.SwitchBankB);
		 
		for (int i=0; i<2; i++) {
			bankButtons[i].setClickable(true); 
			bankButtons[i].setOnClickListener(this);
		} 

		patternButtons[0] = (Button)contentView.findViewById(ResourceIds.SwitchPattern1);
		patternButtons[1] = (Button)contentView.findViewById(ResourceIds.SwitchPattern2);
		patternButtons[2] = (Button)contentView.findViewById(ResourceIds.SwitchPattern3);
		patternButtons[3] = (Button)contentView.findViewById(ResourceIds.SwitchPattern4);
		patternButtons[4] = (Button)contentView.findViewById(ResourceIds.SwitchPattern5);
		patternButtons[5] = (Button)contentView.findViewById(ResourceIds.SwitchPattern6);
		patternButtons[6] = (Button)contentView.findViewById(ResourceIds.SwitchPattern7);
		patternButtons[7] = (Button)contentView.findViewById(ResourceIds.SwitchPattern8);
		 
		for (int i=0; i<8; i++) {
			patternButtons[i].setClickable(true); 
			patternButtons[i].setOnClickListener(this);
		} 
	   
		if (mode_switches) {
			modeButtons[0] = (ImageButton)contentView.findViewById(ResourceIds.PatternModeSingle);
			modeButtons[1] = (ImageButton)contentView.findViewById(ResourceIds.PatternMode1_2);
			modeButtons[2] = (ImageButton)contentView.findViewById(ResourceIds.PatternMode1_3);
			modeButtons[3] = (ImageButton)contentView.findViewById(ResourceIds.PatternMode1_4);
			modeButtons[4] = (ImageButton)contentView.findViewById(ResourceIds.PatternMode1_5);
			modeButtons[5] = (ImageButton)contentView.findViewById(ResourceIds.PatternMode1_6);
			modeButtons[6] = (ImageButton)contentView.findViewById(ResourceIds.PatternMode1_7);
			modeButtons[7] = (ImageButton)contentView.findViewById(ResourceIds.PatternMode1_8);
			modeButtons[8] = (ImageButton)contentView.findViewById(ResourceIds.PatternModeRandom4);
			modeButtons[9] = (ImageButton)contentView.findViewById(ResourceIds.PatternModeRandom8);
			 
			for (int i=0; i<10; i++) {
				modeButtons[i].setClickable(true); 
				modeButtons[i].setOnClickListener(this);
			} 
		} else {
			// Both columns are hidden before the measure below, so the popup is sized for the bank
			// and pattern buttons only.
			contentView.findViewById(ResourceIds.SwitchModeColumn1).setVisibility(View.GONE);
			contentView.findViewById(ResourceIds.SwitchModeColumn2).setVisibility(View.GONE);
		}
		 
		// Measure the content so the popup can take its wrap-content size
		contentView.measure(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		setWidth(contentView.getMeasuredWidth());
		setHeight(contentView.getMeasuredHeight());
		 
		setAnimationStyle(Styles.AnimationPopup);
		setTouchable(true); 
		setOutsideTouchable(true); 
		// Any touch on the content dismisses the popup and stamps lastTouchTime through the
		// listener.
		contentView.setOnTouchListener(new PatternSelectTouchListener(this)); 
		triggerButton.setOnTouchListener(this);
	}

	public final void refresh() {
		int p = engine.getSelectedPattern(slot);
		
		// Pattern colours are repainted only when the playing pattern changes: the playing one
		// turns red and the rest white, and the trigger turns red when it shows the pattern being
		// played.
		if (playingPattern != p) { 
			playingPattern = p;
			for (int i=0; i<8; i++) {
				patternButtons[i].setTextColor(i == p ? 0xffff0000 : 0xffffffff);
			}
			triggerButton.setTextColor(playingPattern != selectedPattern ? 0xffffffff : 0xffff0000);
		}
		
		// Passing false copies the engine's edit selection and bank into the buttons without
		// writing them back.
		selectPattern(engine.mPatternEditSelect[slot], false);
		selectBank(engine.getSelectedBank(slot), false); 

		// While recording, the label is redrawn on every refresh so that its blink in updateLabel
		// keeps advancing.
		if (engine.isRecordingSequence(slot)) {
			updateLabel();
		}
	}
	
	public final void setSlot(int slot) {
		this.slot = slot;
	}

	public final void setEngine(RDEngine engine) {
		this.engine = engine;
	}

	/**
	 * Package-private so PatternSelectTouchListener can stamp it when a content touch dismisses
	 * the popup.
	 */
	long lastTouchTime;
	@Override
	public final void onClick(View v) {
		// Pattern and bank buttons are matched by reference. Mode buttons are matched below by
		// view id and mapped to modes 0 to 7, -4 and -8. Every match dismisses the popup.
		for (int i=0; i<8; i++) {
			if (v == patternButtons[i]) { 
				selectPattern(i, true);
				dismiss();
				return;
			}	
		} 
		
		for (int i=0; i<2; i++) {
			if (v == bankButtons[i]) { 
				selectBank(i, true);
				dismiss();
				return;
			}	
		}
		
		int id = v.getId();
		if (id == ResourceIds.PatternModeSingle) { 
			selectMode(0, true);
			dismiss();
			return;	
		}
		if (id == ResourceIds.PatternMode1_2) { 
			selectMode(1, true);
			dismiss();
			return;	
		}
		if (id == ResourceIds.PatternMode1_3) { 
			selectMode(2, true);
			dismiss();
			return;	
		}
		if (id == ResourceIds.PatternMode1_4) { 
			selectMode(3, true);
			dismiss();
			return;	
		}
		if (id == ResourceIds.PatternMode1_5) { 
			selectMode(4, true);
			dismiss();
			return;	
		}
		if (id == ResourceIds.PatternMode1_6) { 
			selectMode(5, true);
			dismiss();
			return;	
		}
		if (id == ResourceIds.PatternMode1_7) { 
			selectMode(6, true);
			dismiss();
			return;	
		}
		if (id == ResourceIds.PatternMode1_8) { 
			selectMode(7, true);
			dismiss();
			return;	
		}	
		if (id == ResourceIds.PatternModeRandom4) { 
			selectMode(-4, true);
			dismiss();
			return;	
		}
		if (id == ResourceIds.PatternModeRandom8) { 
			selectMode(-8, true);
			dismiss();
			return;	
		}
		
	}	

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Only open the popup on a press of the trigger button
		if (v == triggerButton && event.getAction() == MotionEvent.ACTION_DOWN) {

			long currentTouchTime = System.currentTimeMillis();
			// The 100 ms guard stops a press that lands just after a content touch has dismissed
			// the popup from reopening it at once.
			if (!isShowing() && currentTouchTime - lastTouchTime > 100) {
				
				selectMode(engine.getPatternMode(slot), false);
				selectPattern(engine.mPatternEditSelect[slot], false);
				selectBank(engine.getSelectedBank(slot), false);
			
				// Centres the popup horizontally under the trigger: a trigger 100 wide and a popup
				// 300 wide give an offset of -100.
				int yoffset = (triggerButton.getWidth() - getWidth()) / 2;
				showAsDropDown(triggerButton, yoffset, 0); 
			}
		}
		// Returning false leaves the event to the trigger's own handling.
		return false;
	}
	
	/**
	 * With select true the bank goes to the engine first. The buttons and label repaint only when
	 * the bank differs from the cached one.
	 */
	private void selectBank(int bank, boolean select) {
		if (select) {
			engine.selectBank(slot, bank, true);
		}
		if (selectedBank != bank) { 
			selectedBank = bank;
			for (int i=0; i<2; i++) {
				bankButtons[i].setSelected(bank == i);
			}
			updateLabel();
		}
	}
	
	/**
	 * Stores the pattern as the slot's edit selection and, when that slot's follow flag is set,
	 * also passes it to engine.selectPattern.
	 */
	private void selectPattern(int pattern, boolean select) {
		if (select) {			
			engine.mPatternEditSelect[slot] = pattern;
			if (engine.mPatternFollow[slot]) {
				engine.selectPattern(slot, pattern);
			}
		}
		if (selectedPattern != pattern) {
			selectedPattern = pattern;
			for (int i=0; i<8; i++) {
				patternButtons[i].setSelected(pattern == i);
			}
			updateLabel();
		}
	}
	
	private void selectMode(int mode, boolean select) {
		if (select) {
			engine.setPatternMode(slot, mode);
		}
		// Entry 0 is null when mode switches are hidden, so in that case only the engine is
		// updated.
		if (modeButtons[0] != null) {
			modeButtons[0].setSelected(mode == 0);
			modeButtons[1].setSelected(mode == 1);
			modeButtons[2].setSelected(mode == 2);
			modeButtons[3].setSelected(mode == 3);
			modeButtons[4].setSelected(mode == 4);
			modeButtons[5].setSelected(mode == 5);
			modeButtons[6].setSelected(mode == 6);
			modeButtons[7].setSelected(mode == 7);
			modeButtons[8].setSelected(mode == -4);
			modeButtons[9].setSelected(mode == -8);
		}
	}
	
	private void updateLabel() {
		// Shows the bank letter plus the one-based pattern number, so bank index 1 and pattern
		// index 2 give B3.
		triggerButton.setText(""+ (char)('A'+selectedBank) + (selectedPattern+1) );
		boolean color = playingPattern == selectedPattern;
		
		if (engine.isRecordingSequence(slot)) {
			 // While recording, the colour flips every three frames: frames 0 to 2 give white and
			 // frames 3 to 5 red.
			 color = ((RDApp.frameCount/3) &1) != 0; 
		}
		triggerButton.setTextColor(color ? 0xffff1010 : 0xffffffff);	
	}
}
