/*
 * Builds the mixer tab, wiring transport, tempo, recording, sequencer-screen and MIDI focus
 * buttons, and mirrors engine state in them. Clicks either call RDApp for playback, tempo dialogs,
 * recording, screen switches and menu items, or read and set engine controls directly. setEngine
 * must run before refreshAll, updateRecordTime, or any tempo or play click, since they all read
 * engine. updateRecordTime redraws only when the whole-second count changes, so frequent calls are
 * cheap.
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
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.brivirex.rdengine.RDEngine;

public class TabMixer extends LinearLayout
	implements View.OnClickListener, PopupMenu.OnMenuItemClickListener
{
	private ImageButton playPauseButton;
	private ImageButton menuButton;
	private Button      sequencerButton;
	private Button		recordPosButton;
	private ImageButton		recordButton;
	private Button      tempoEditButton, tapTempoButton, tempoUpButton, tempoDownButton;
    private ImageButton midiFocusButton;
	
	protected RDEngine engine;
	protected RDApp app;
	
	private int lastRecordSeconds;
	private PopupMenu popupMenu;
	
	public TabMixer(Activity activity)
	{
		super(activity);
		
		app = (RDApp)activity;
		
		LayoutInflater i = activity.getLayoutInflater();
		i.inflate(Layout.tab_mixer, this);

		sequencerButton = (Button) findViewById(ResourceIds.SwitchSequencer);
		sequencerButton.setOnClickListener(this);			
		tempoEditButton = (Button) findViewById(ResourceIds.EditTempo);
		tempoEditButton.setOnClickListener(this);
		tempoUpButton = (Button) findViewById(ResourceIds.TempoUp);
		tempoUpButton.setOnClickListener(this);
		tempoDownButton = (Button) findViewById(ResourceIds.TempoDown);
		tempoDownButton.setOnClickListener(this);
		tapTempoButton = (Button) findViewById(ResourceIds.TapTempo);
		tapTempoButton.setOnClickListener(this);
		playPauseButton = (ImageButton) findViewById(ResourceIds.PlayPause);
		playPauseButton.setOnClickListener(this);
		menuButton = (ImageButton) findViewById(ResourceIds.MenuButton);
		// Only the menu button is null-checked; every other button must exist in the layout.
		if (menuButton != null)
			menuButton.setOnClickListener(this);
		recordButton = (ImageButton) findViewById(ResourceIds.Record);
		recordButton.setOnClickListener(this);
		recordPosButton = (Button) findViewById(ResourceIds.RecordPos);
		recordPosButton.setOnClickListener(this);
		midiFocusButton = (ImageButton) findViewById(ResourceIds.MidiFocus);
		midiFocusButton.setOnClickListener(this);
		// The button starts hidden; updateMidiFocus shows it only while app.launchkeyDetected is
		// set.
		midiFocusButton.setVisibility(View.GONE);		
	}

    private void updateMidiFocus (boolean selected)
    {
    	midiFocusButton.setVisibility(app.launchkeyDetected ? View.VISIBLE : View.GONE);
		midiFocusButton.setSelected(selected);
    }
    
	public final void refreshAll()
	{
		updatePlayState();
		updateTempoLabel();
	}

	public final void onControlChanged(int controller, float value)
	{
		switch (controller)
		{
		// The MIDI focus control with the mixer's value is the pair the focus button sends. value
		// is truncated, so 64.9 still counts as selected.
		case RDEngine.CONTROL_MIDI_FOCUS:
			updateMidiFocus((int) value == RDEngine.MIDI_FOCUS_MIXER);
			break;
		}
	}
	
	public final void setSequencerState (boolean on, boolean show)
	{
		sequencerButton.setSelected(on);
		// When show is true, the app switches screens: to screen 1 when on, to screen 0 when off.
		if (show)
			app.showScreen(on ? 1 : 0);
	}
	
	public final void updateRecordTime()
	{
		// Update recording time if active
		if (app.isRecording() == true)
		{    	
			int seconds = (int) engine.getRecordOutputTime();
			// lastRecordSeconds starts at 0, so a reading of 0 seconds is not drawn; the label
			// first changes once the time reaches one second.
			if (seconds != lastRecordSeconds)
			{
				lastRecordSeconds = seconds;
	    		// Only the seconds are zero-padded: 125 s becomes "2:05" and 600 s becomes
	    		// "10:00"; minutes are neither padded nor wrapped at 60.
	    		String secs = String.valueOf(seconds % 60);
	    		if (secs.length() == 1)
	    			secs = "0" + secs;
	    		String mins = String.valueOf(seconds / 60);
				
				recordPosButton.setText(mins + ":" + secs);
			}
    	}		
	}
	
	public final void updateTempoLabel()
	{
		// Five characters wide with one decimal, for example "120.0" or " 95.5"; a locale's
		// decimal comma is replaced with a point.
		String s = String.format("%5.1f", engine.getTempo()).replace(",", ".");
		tempoEditButton.setText(s);
	}
	
	public final void updatePlayState()
	{
		// Any non-zero run/stop control value counts as playing.
		boolean playing = engine.getControl(RDEngine.CONTROL_RUN_STOP, 0, 0) != 0;

		// Show play state
		playPauseButton.setSelected(playing);
	}
	
	@Override
	public void onClick(View view)
	{
		if (view == sequencerButton)
		{
			// Update selection and notify parent activity
			setSequencerState(!sequencerButton.isSelected(), true);
		}
		
		// This is a separate if, not else-if: after the sequencer branch runs, the chain below
		// matches no other button, so each click still triggers one action.
		if (view == menuButton)
		{
			if (popupMenu == null)
			{
				View anchor = findViewById(ResourceIds.MenuButton);
				popupMenu = new PopupMenu(app, anchor);
				Menu menu = popupMenu.getMenu();
				MenuInflater inflater = popupMenu.getMenuInflater();
				inflater.inflate(Menus.mixer_menu, menu);
				popupMenu.setOnMenuItemClickListener(this);
			}
			popupMenu.show();
		}
		else if (view == playPauseButton)
		{
			// Toggle play/pause on the engine
			boolean play = engine.getControl(RDEngine.CONTROL_RUN_STOP, 0, 0) == 0;
			if (play)
				engine.resetClocks();
			app.setPlaybackRunning(play);
		}
		else if (view == tapTempoButton || view == tempoEditButton)
		{
			app.showTempoDialog();
		}
		else if (view == tempoUpButton)
		{
			float t = engine.getTempo();
			// The tempo moves in steps of 0.1 from the engine's current value.
			t += 0.1f;
			app.setTempo(t);
		}
		else if (view == tempoDownButton)
		{
			float t = engine.getTempo();
			t -= 0.1f;
			app.setTempo(t);
		}
		else if (view == recordButton)
		{
			setRecord(true);
		}
		else if (view == recordPosButton)
		{
			setRecord(false);
		}
		else if (view == midiFocusButton)
		{
			// The button is marked selected, the engine's MIDI focus control is set to 0x40, and
			// updateMidiFocus then re-applies visibility and selection.
			midiFocusButton.setSelected(true);
			engine.setControl(RDEngine.CONTROL_MIDI_FOCUS, 0, 0, 0x40, true);
			updateMidiFocus(true);
		}
	}
	
	@Override
	public boolean onMenuItemClick (MenuItem item)
	{
		return app.onOptionsItemSelected(item);
	}

	public void setEngine (RDEngine e)
	{
		engine = e;
		refreshAll();
	}
	
	public void setRecord(boolean user)
	{
		// Toggle record, if we request start, see if recording is really active
		boolean active = app.toggleRecording(user);
		
		// Show new state
		recordButton.setSelected(active);
		recordPosButton.setSelected(active);
		// Exactly one of the two buttons is visible: the record button while idle, or the time
		// display while active, which also stops recording when clicked.
		if (active)
		{
			recordButton.setVisibility(View.GONE);
			recordPosButton.setVisibility(View.VISIBLE);
		}
		else
		{
			recordPosButton.setVisibility(View.GONE);
			recordButton.setVisibility(View.VISIBLE);			
		}
	}
}
