/*
 * Edits and displays one drum-machine instrument of an RDEngine: eight channels, each with a
 * select button, level knob, mute button and fx button, plus a 16-step grid of the selected
 * channel's velocities in the current pattern. User input is written to the engine and then
 * re-read, and onControlChanged mirrors changes made on the engine side. The polled refresh moves
 * the playhead, flashes channels that were hit, and reloads the grid when the pattern changes.
 * loadKit streams a kit file channel by channel into the engine. setEngine must run first, because
 * it sets the engine and selects channel 0.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.brivirex.controls.BeatButton;
import com.brivirex.controls.ControlListener;
import com.brivirex.controls.Knob;
import com.brivirex.rdengine.RDEngine;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class DrumMachine extends InstrumentViewBase implements View.OnClickListener, ControlListener {
	
    private RDEngine engine;

	/**
	 * Activated marks the channel being edited; refresh uses selected as the channel's hit light.
	 */
	private Button[] channelButtons = new Button[8];
    /**
     * Number of further refreshes that each channel stays lit after its last hit.
     */
    private int[] hitTimers = new int[8];
	private Knob[] levelKnobs = new Knob[8];
	/**
	 * Selected marks the playhead; states 0, 1 and 2 show off, half and full velocity.
	 */
	private BeatButton[] stepButtons = new BeatButton[16];
	private Button[] muteButtons = new Button[8];
	private boolean[] mutedChannels = new boolean[8];
	private Button[] fxButtons = new Button[8];
	/**
	 * Last fx value shown per channel; -1 forces the next refreshFxLabel call to redraw.
	 */
	private int[] fxValues = new int[8];
	/**
	 * selectedChannel starts at -1, meaning no channel, so the first selectChannel call has no
	 * button to deactivate.
	 */
	private int lastStep = 0, selectedChannel = -1, pattern = 0, bank = 0;
	/**
	 * Velocities of the 16 steps of the selected channel in the current pattern.
	 */
	private byte[] beatNotes = new byte[16];
    private FxAssignPopup fxMenu;
    /**
     * Name of the kit last loaded by loadKit; it stays empty until a load succeeds.
     */
    private String kitName = "";
    private int instrument;
	private TabDrumMachine tab;
    private RDApp app;

	public DrumMachine(Activity context, int instrument) {
		super(context);
        app = (RDApp) context;
		this.instrument = instrument;
        context.getLayoutInflater().inflate(Layout.beats, this);
        onFinishInflate();

		tab = new TabDrumMachine(context, this, instrument);
	}
	
	/**
	 * Moves the activated highlight to chan, tells the engine, and reloads the grid for that
	 * channel; chan must be from 0 to 7.
	 */
	private void selectChannel(int chan)
	{
		if(selectedChannel != -1)
			channelButtons[selectedChannel].setActivated(false);
		
		selectedChannel = chan;
		// 220: selected channel
		engine.setControl(RDEngine.CONTROL_BEAT_CHANNEL_SELECT, instrument, 0, selectedChannel);
		channelButtons[selectedChannel].setActivated(true);

		refreshSteps();
	}
	
	private void bindStepButton(int stepIndex, int id)
	{
		stepButtons[stepIndex] = (BeatButton) findViewById(id);		
		stepButtons[stepIndex].setStateDrawable(0, DrawableResources.beat_step_off, DrawableResources.beat_step_off_active);
		stepButtons[stepIndex].setStateDrawable(1, DrawableResources.beat_step_half_on, DrawableResources.beat_step_half_on_active);
		stepButtons[stepIndex].setStateDrawable(2, DrawableResources.beat_step_on, DrawableResources.beat_step_on_active);
		stepButtons[stepIndex].setOnClickListener(this);		
	}
	
	private void bindChannel(int channelIndex, String label, int idButton, int idKnob, int idMute, int idFx)
	{
		channelButtons[channelIndex] = (Button) findViewById(idButton);
		channelButtons[channelIndex].setText(label);
		channelButtons[channelIndex].setOnClickListener(this);
			
		levelKnobs[channelIndex] = (Knob) findViewById(idKnob);
		levelKnobs[channelIndex].setKnobImage(DrawableResources.knob_small_gray);
		levelKnobs[channelIndex].setPositionListener(this);		
		levelKnobs[channelIndex].setParentFrame(this);		

		muteButtons[channelIndex] = (Button) findViewById(idMute);
		muteButtons[channelIndex].setOnClickListener(this);
		
		fxButtons[channelIndex] = (Button) findViewById(idFx);
		fxButtons[channelIndex].setOnClickListener(this);	
	}

	private void refreshFxLabel(int i)
	{
		// 210: channel fx
		int fx = (int) engine.getControl(RDEngine.CONTROL_BEAT_FX_ASSIGN, instrument, i);
		// Fx value 0 shows a plain, unselected Fx; value 3 shows Fx3 selected. The button is
		// redrawn only when the value differs from fxValues[i].
		if(fxValues[i] != fx)
		{
			fxValues[i] = fx;
			
			String label = fx > 0 ? "Fx" + String.valueOf(fx) : "Fx";
			fxButtons[i].setSelected(fx == 0 ? false : true);
			fxButtons[i].setText(label);
		}
	}

	private void setPatternSelect(int bank, int pattern)
	{
        // Because || short-circuits, fetchBeatPatternChanged is evaluated only when bank and
        // pattern both match.
        if(this.pattern != pattern || this.bank != bank || engine.fetchBeatPatternChanged(this.instrument)) {
            this.bank = bank;
            this.pattern = pattern;
            refreshSteps();
        }
	}
	
	private void refreshMute(int i)
	{
		// 203: channel mute
		boolean muted = engine.getControl(RDEngine.CONTROL_BEAT_MUTE, instrument, i) != 0.f;
		if(muted != mutedChannels[i])
		{
			mutedChannels[i] = muted;					
			muteButtons[i].setSelected(muted);
			muteButtons[i].setTextColor(muted ? Color.RED : Color.BLACK);
		}
	}
		
	private void refreshSteps() {
        engine.getBeatPattern(instrument, bank, pattern, selectedChannel, beatNotes);
		for(int i=0; i<16; i++) {
            // A velocity above 64 is full (2), 1 to 64 is half (1), and anything else is off (0).
            // So 127 gives 2 and 64 gives 1.
            int state = beatNotes[i] > 64 ? 2 : beatNotes[i] > 0 ? 1 : 0; 
			if(stepButtons[i].getState() != state)
				stepButtons[i].setState(state);	
		}
	}

	@Override
	public final int getMenuId()
	{
		return Menus.drum_machine_menu;
	}
	
	@Override
	public final void onControlChanged(int controlId, int index, float value) {
		switch(controlId) {
			case RDEngine.CONTROL_MIDI_FOCUS : // selected instrument
                tab.setMidiFocus((int) value == this.instrument);
				break;
			case RDEngine.CONTROL_BEAT_CHANNEL_SELECT : // selected channel
				selectChannel((int) value);
				break;
			case 202 : // channel level
				levelKnobs[index].setPosition(value, false);
				break;
			case RDEngine.CONTROL_BEAT_MUTE : // channel mute
				refreshMute(index);
				break;			
			default:
				break;
		}
	}

	@Override
	public final void onKnobChanged(View knob, float value) {
		for(int i=0; i<8; i++)
		{
			if(knob == levelKnobs[i])
			{
				engine.setControl(202, instrument, i, value);
				break;
			}		
		}
	}

	/**
	 * Returns true at once when kit is already loaded. Built-in names open kit.kitx from the app
	 * assets; other names open RD4/kits/kit.kitx under external storage. After a 4-byte header,
	 * the file holds eight records, each a UTF channel name, an int byte count and that many
	 * bytes.
	 */
	public final boolean loadKit(String kit) {
        boolean result = true;
		if(kitName.compareTo(kit) == 0) return true;

		ArrayList<String> kits = new ArrayList<String>();
		kits.addAll(Arrays.asList(RDApp.builtInKitNames));
		boolean demo = kits.contains(kit);
		
		boolean failed = true;
		
        InputStream inputStream = null;
        try {
        	if(!demo) {
        		File sdCard = Environment.getExternalStorageDirectory();
        		File path = new File(sdCard, "RD4/kits/");
        		inputStream = new FileInputStream(new File(path, kit) + ".kitx");
        	} else {
        		inputStream = getContext().getAssets().open(kit + ".kitx");
        	}
            DataInputStream dataInput = new DataInputStream(inputStream);
            dataInput.readFully(new byte[4]);
            for(int i = 0; i < 8; i++)
            {
                String name = dataInput.readUTF();
                this.channelButtons[i].setText(name);
            	int size = dataInput.readInt();
            	// Rejects a negative size, or one larger than the bytes still available, before
            	// the buffer is allocated.
            	if(size < 0 || size > dataInput.available())
            		throw new IOException("Invalid channel data size: " + size);
            	byte[] data = new byte[size];
                dataInput.readFully(data);
                // The engine receives half the byte count, so a 1000-byte block is passed as 500.
                engine.loadBeatChannel(this.instrument, i, data, size / 2);
            }
            inputStream.close();
    		// These lines run only after all eight channels were read. On an IOException, kitName
    		// and the engine's kit name stay unchanged, but channels read before the failure
    		// already hold new names and data.
    		engine.setBeatKitName(instrument, kit);
    		kitName = kit;
    		failed = false;
        } catch (IOException e) {
        	// A failed read still closes the kit's stream.
        	try {
        		if(inputStream != null) inputStream.close();
        	} catch (IOException closeError) {}
        }
        // The tab refreshes its kit selection whether or not loading succeeded; the method returns
        // false only on failure.
        tab.refreshKitSelection();

        if(failed)
        	result = false;
		return result;
    }

    @Override
	public final InstrumentTabBase getTabBase() { return this.tab; }
	
	@Override
	public final void onActivate() {
        String kit = this.engine.getBeatKitName(this.instrument);
        if(kit.compareTo("") == 0) kit = "808";
        app.loadDrumKit(this.instrument, kit);

        for(int i=0; i<8; i++) {
            // Resetting the cache to -1 makes refreshFxLabel redraw every fx button.
            fxValues[i] = -1;
	        levelKnobs[i].setPosition(this.engine.getControl(202, this.instrument, i), false);
	        refreshMute(i);
			refreshFxLabel(i);
		}
		refreshSteps();
	}

    @Override
	public final void refresh() {
		int step = engine.getStepPosition(instrument);		
		if(lastStep != step) {
			stepButtons[lastStep].setSelected(false);
			stepButtons[step].setSelected(true);
			lastStep = step;
		}

	    int beatState = engine.currentBeatState(this.instrument);
	    for(int i = 0; i < 8; i++) {
	    	// Bit i of the engine's beat state marks channel i, so a state of 5 marks channels 0
	    	// and 2.
	    	boolean active = (1 << i & beatState) != 0;
	    	// keep the channel lit for two more refreshes after a hit
            if(active) {
                // A hit at refresh n sets the timer to 2. The countdown keeps the channel lit at
                // n+1 and n+2, and it goes dark at n+3.
                hitTimers[i] = 2;
            } else if(hitTimers[i] > 0) {
                hitTimers[i]--;
                active = true;
            }
            if(channelButtons[i].isSelected() != active)
            	channelButtons[i].setSelected(active);
			refreshFxLabel(i);
		}
		
		// With pattern follow on, the edited pattern tracks the engine's playing pattern, and
		// setPatternSelect then reloads the grid if that pattern changed.
		if(engine.mPatternFollow[instrument]) {
            engine.mPatternEditSelect[this.instrument] = engine.getSelectedPattern(this.instrument);
		}
	    setPatternSelect(engine.getSelectedBank(instrument), engine.mPatternEditSelect[this.instrument]);
	    tab.refresh();
	}

    public final void copyPattern() {
        engine.copyPattern(this.instrument, engine.getSelectedBank(this.instrument), this.pattern);
    }

    public final void pastePattern() {
        engine.pastePattern(this.instrument, engine.getSelectedBank(this.instrument), this.pattern);
        this.refreshSteps();
    }

    public final void clearPattern() {
        engine.clearPattern(this.instrument, engine.getSelectedBank(this.instrument), this.pattern);
        refreshSteps();
    }

@Override
	public void onClick(View v)
	{
		for(int i=0; i<8; i++)
		{
			if(v == channelButtons[i])
			{
				selectChannel(i);
				return;
			}				
			else if(v == muteButtons[i])
			{
				boolean b = engine.getControl(RDEngine.CONTROL_BEAT_MUTE, instrument, i) == 0;			
				// Toggles mute: an engine value of 0 becomes 1, and anything else becomes 0.
				engine.setControl(RDEngine.CONTROL_BEAT_MUTE, instrument, i, b ? 1.f : 0.f);
				refreshMute(i);
				return;
			}
			else if(v == fxButtons[i])
			{
                // The popup is shown only when isRecentDismiss returns false for this button.
                if(!fxMenu.isRecentDismiss(this.fxButtons[i]))
                    fxMenu.show(this.fxButtons[i], this.instrument, i);
				return;
			}			
		}

		for(int i=0; i<16; i++) {
			if(v == stepButtons[i]) {
                int bank = engine.getSelectedBank(this.instrument);
                int stepValue = engine.getBeatStep(this.instrument, bank, pattern, selectedChannel, i);
                int newVelo = 0;
                // with accents enabled a step cycles off -> full -> half -> off
                if(engine.mBeatsAccent) {
                    // In accent mode a negative stepValue falls through to 0. Without accents a
                    // step toggles between 127 and 0, and any positive value clears it.
                    if(stepValue == 0) {
                        newVelo = 127;
                    } else if(stepValue > 64) {
                        newVelo = 64;
                    }
                } else {
                    if(stepValue <= 0)
                        newVelo = 127;
                }
                engine.setBeatStep(this.instrument, bank, pattern, selectedChannel, i, newVelo);
                refreshSteps();
                return;
			}
		}
        // Reached only when no channel or step button matched.
        if(v.getId() == ResourceIds.SelectKitDemo)
            app.showHelp();
	}

    @Override
	protected void onFinishInflate() {
		// Channels 5 to 7 start with the same label; loadKit replaces all eight labels with names
		// from the kit file.
		this.bindChannel(0, "Bass", ResourceIds.SelectChan0, ResourceIds.KnobLevelChan0,
                ResourceIds.MuteChan0, ResourceIds.FxChan0);
		this.bindChannel(1, "Snare", ResourceIds.SelectChan1, ResourceIds.KnobLevelChan1,
                ResourceIds.MuteChan1, ResourceIds.FxChan1);
		this.bindChannel(2, "Claps", ResourceIds.SelectChan2, ResourceIds.KnobLevelChan2,
                ResourceIds.MuteChan2, ResourceIds.FxChan2);
		this.bindChannel(3, "Rim", ResourceIds.SelectChan3, ResourceIds.KnobLevelChan3,
                ResourceIds.MuteChan3, ResourceIds.FxChan3);
		this.bindChannel(4, "HiHat", ResourceIds.SelectChan4, ResourceIds.KnobLevelChan4,
                ResourceIds.MuteChan4, ResourceIds.FxChan4);
		this.bindChannel(5, "Cymbal", ResourceIds.SelectChan5, ResourceIds.KnobLevelChan5,
                ResourceIds.MuteChan5, ResourceIds.FxChan5);
		this.bindChannel(6, "Cymbal", ResourceIds.SelectChan6, ResourceIds.KnobLevelChan6,
                ResourceIds.MuteChan6, ResourceIds.FxChan6);
		this.bindChannel(7, "Cymbal", ResourceIds.SelectChan7, ResourceIds.KnobLevelChan7,
                ResourceIds.MuteChan7, ResourceIds.FxChan7);

		bindStepButton(0, ResourceIds.StepButton0);
		bindStepButton(1, ResourceIds.StepButton1);
		bindStepButton(2, ResourceIds.StepButton2);
		bindStepButton(3, ResourceIds.StepButton3);

		bindStepButton(4, ResourceIds.StepButton4);
		bindStepButton(5, ResourceIds.StepButton5);
		bindStepButton(6, ResourceIds.StepButton6);
		bindStepButton(7, ResourceIds.StepButton7);

		bindStepButton(8, ResourceIds.StepButton8);
		bindStepButton(9, ResourceIds.StepButton9);
		bindStepButton(10, ResourceIds.StepButton10);
		bindStepButton(11, ResourceIds.StepButton11);

		bindStepButton(12, ResourceIds.StepButton12);
		bindStepButton(13, ResourceIds.StepButton13);
		bindStepButton(14, ResourceIds.StepButton14);
		bindStepButton(15, ResourceIds.StepButton15);

        // The popup is created here and receives its engine at the end of setEngine.
        fxMenu = new FxAssignPopup(app);
	}

    @Override
    public void setDefaults() {
        // nothing to do
    }

    @Override
    public void setEngine(RDEngine engineBase) {
        this.engine = engineBase;
        tab.setEngine(engine);
        selectChannel(0); // select first channel by default.
        setPatternSelect(0, 0); // select first pattern by default.
        onActivate();
        fxMenu.setEngine(this.engine);
    }
}
