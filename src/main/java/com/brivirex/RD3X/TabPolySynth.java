/*
 * Builds an instrument tab for a PolySynth from the shared tab_synth layout, with pattern edit,
 * record, clear and quantize buttons and a popup of pattern tools. Clicks send mode requests to
 * the synth, while updatePatternButtons and setRecordingUi reshape the buttons for edit and record
 * modes. The tab saves the engine's per-tab pattern-follow flag, so a change of edit state can
 * force follow on or off and later put the user's choice back. setEngine must run first, since
 * refresh and these hooks index engine.mPatternFollow by tabIndex.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.brivirex.controls.AmountDialog;
import com.brivirex.rdengine.RDEngine;

public class TabPolySynth extends InstrumentTabBase
	implements PopupMenu.OnMenuItemClickListener
{
	PolySynth        synth;

	private ImageButton editPatternButton, recordPatternButton;
	private Button clearButton, quantizeButton;
	
	private ImageButton menuButton;
	private PopupMenu popupMenu;

	// Edit state monitoring
	private boolean lastEditState, savedPatternFollow;
	
	public TabPolySynth (Activity activity, PolySynth s, int index)
	{
		super(activity);
		synth = s;
		
		LayoutInflater i = activity.getLayoutInflater();
		View v = i.inflate(Layout.tab_synth, null);
		
		attachTo ((RDApp)activity, index, v);
		
		editPatternButton = (ImageButton) findViewById(ResourceIds.EditPattern);
		editPatternButton.setOnClickListener(this);	

		recordPatternButton = (ImageButton) findViewById(ResourceIds.RecordPattern);
		recordPatternButton.setOnClickListener(this);	

		clearButton = (Button) findViewById(ResourceIds.Clear);
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(this);

		quantizeButton = (Button) findViewById(ResourceIds.Quantize);
		quantizeButton.setVisibility(View.GONE);
		quantizeButton.setOnClickListener(this);
		
		menuButton = (ImageButton) findViewById(ResourceIds.MenuButton);
		menuButton.setOnClickListener(this);
	}

	private void setQuantizeLabel(boolean use16th)
	{
		// Set button label
		quantizeButton.setText(use16th ? "1/16" : "1/32");

		// Sync state
		synth.setQuantize(use16th);
	}

	@Override
	public final void refresh()
	{
		// Did edit state change?
		if (synth.canEdit() != lastEditState)
		{
			lastEditState = synth.canEdit();
			
			// Force pattern follow state to be consistent with edit mode
			if (lastEditState == true)
			{
				// Force follow mode to off in edit mode
				savedPatternFollow = engine.mPatternFollow[tabIndex];
				engine.mPatternFollow[tabIndex] = false;
				followButton.setSelected(false);
			}
			else
			{
				// Restore user follow setting
				engine.mPatternFollow[tabIndex] = savedPatternFollow;
				followButton.setSelected(savedPatternFollow);
			}
		}
		
		super.refresh();
	}
	
	protected final void updatePatternButtons (boolean forceEdit, boolean force)
	{
		// force skips the comparison, so setEngine can lay out the buttons even when the edit
		// button already shows the requested state.
		if (force || editPatternButton.isSelected() != forceEdit)
		{
			editPatternButton.setSelected(forceEdit);
			recordPatternButton.setVisibility(forceEdit ? View.GONE : View.VISIBLE);

			// Force pattern follow state to be consistent with edit mode
			if (forceEdit == true)
			{
				// Restore user follow setting
				engine.mPatternFollow[tabIndex] = savedPatternFollow;
			}
			else
			{
				// Save user follow setting and force follow mode on
				savedPatternFollow = engine.mPatternFollow[tabIndex];
				engine.mPatternFollow[tabIndex] = true;
			}

			// Show selected state
			followButton.setSelected(engine.mPatternFollow[tabIndex]);
			followButton.setVisibility(forceEdit ? View.VISIBLE : View.GONE);

			// Set quantize button visibillity
			quantizeButton.setVisibility(forceEdit ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	protected final boolean resolveFollow (boolean follow)
	{
		// Reset piano roll if tab is activated
		if (follow)
		{
			synth.resetPianoRoll();
			
			// Force follow if pattern is locked (noneditable)
			if (synth.canEdit() == false)
				follow = true;
			else
				follow = false;
		
		}
		
		return follow;
	}

	
	
	protected final void setRecordingUi (boolean isRecording)
	{		
		// Change buttons.
		recordPatternButton.setSelected(isRecording);
		editPatternButton.setVisibility(isRecording ? View.GONE : View.VISIBLE);
		clearButton.setVisibility(isRecording ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onClick(View view)
	{
		if (view == menuButton)
		{
			if (popupMenu == null)
			{
				View anchor = findViewById(ResourceIds.MenuButton);
				popupMenu = new PopupMenu(app, anchor);
				popupMenu.setOnMenuItemClickListener(this);
			}
			Menu menu = popupMenu.getMenu();
			// The popup is created once, but its menu is cleared and inflated again on each open,
			// so items never pile up.
			menu.clear();
			MenuInflater inflater = popupMenu.getMenuInflater();
			inflater.inflate(Menus.analog_menu, menu);
			popupMenu.show();
		}
		else if (view == recordPatternButton)
		{
			// The synth only gets the toggled request here; the button's selected state changes
			// when setRecordingUi is called.
			boolean enable = !recordPatternButton.isSelected();
			synth.setRecordMode(enable);
		}
		else if (view == editPatternButton)
		{
			boolean enable = !editPatternButton.isSelected();
			synth.setEditMode(enable);
		}
		else if (view == clearButton)
		{
			// clearButton starts hidden and only setRecordingUi makes it visible, so this path
			// runs only while recording.
			synth.onDeactivate();
			
			// In record mode, this is clear
			// Clear pattern and reset
			engine.setRecordSendNotes (tabIndex, true, true);
		}
		else if (view == quantizeButton)
		{
			// Toggle the button label
			boolean use16th = !synth.isQuantize();
			setQuantizeLabel (use16th);
		}
		else
			super.onClick(view);
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		int id = item.getItemId();

		if (id == ResourceIds.pattern_cut)
		{
			synth.copyPattern();
			synth.clearPattern();
		}
		else if (id == ResourceIds.pattern_copy)
		{
			synth.copyPattern();
		}
		else if (id == ResourceIds.pattern_paste)
		{
			synth.pastePattern();
		}
		else if (id == ResourceIds.pattern_transpose)
		{
			// Transpose allows -12 to 12 and shift allows -32 to 32; the listener, given this tab
			// and the dialog, applies the chosen amount when OK is pressed.
			AmountDialog alert = new AmountDialog(app, -12, 12);
			alert.setMessage(Strings.transpose_pattern_message);
			alert.setTitle(Strings.transpose_pattern);
			alert.setPositiveButton(Strings.ok, new PolySynthTransposeListener(this, alert));
			alert.setNegativeButton(Strings.cancel, null);
			alert.show();
		}
		else if (id == ResourceIds.pattern_quantize)
		{
			synth.quantizePattern();
		}
		else if (id == ResourceIds.sequence_shift)
		{
			AmountDialog alert = new AmountDialog(app, -32, 32);
			alert.setMessage(Strings.shift_sequence_message);
			alert.setTitle(Strings.shift_sequence);
			alert.setPositiveButton(Strings.ok, new PolySynthShiftListener(this, alert));
			alert.setNegativeButton(Strings.cancel, null);
			alert.show();
		}
		else
			return app.onOptionsItemSelected(item);
		
		return true;
	}
	
	@Override
	public void setEngine (RDEngine e)
	{
		engine = e;
		
		// Sync button state
		super.setEngine (e);
		// Forcing false sets up the non-edit layout: record visible, follow and quantize hidden,
		// and follow forced on with the previous value saved.
		updatePatternButtons(false, true);
		// Tablet-width screens start on 1/32 (false) and others on 1/16; setQuantizeLabel also
		// passes the choice to the synth.
		setQuantizeLabel(app.isTabletWidth() ? false : true);

		// Force refresh states
		refresh();
	}
}
