/*
 * Edits and displays one bass-synth instrument of an RDEngine through six knobs, four oscillator
 * buttons, four fx buttons, a keyboard and a 16-step sequencer. The engine holds the real state:
 * user input is written to it with setControl or setRDStep, and onControlChanged, onActivate and
 * refresh copy engine state back into the widgets. The arrays notes and stepFlags hold a local
 * copy of the pattern being edited. selectedStep chooses which step the keyboard, accent, slide
 * and octave buttons show and edit. setEngine must run before any method that uses the engine,
 * because that field stays null until then.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivirex.controls.ControlListener;
import com.brivirex.controls.KeysMultitouch;
import com.brivirex.controls.Knob;
import com.brivirex.controls.StateListener;
import com.brivirex.controls.StepButton;
import com.brivirex.rdengine.RDEngine;

public class Bassline extends InstrumentViewBase implements View.OnClickListener, StateListener, ControlListener {
	
	/**
	 * Null until setEngine runs; every engine call in this class depends on it being set.
	 */
	private RDEngine engine;

	private Knob knobCutOff, knobDecay, knobEnvMod, knobResonance, knobAccent, knobTuning;
	TextView labelCutOff, labelResonance, labelEnvMod, labelDecay, labelAccent, labelTuning;
	private KeysMultitouch keys;
	private Button accentButton, slideButton;
	private ImageButton upButton, downButton, oscSawButton, oscPulseButton, oscSquareButton, oscTriangleButton;
	/**
	 * Checked shows that a step holds a note, activated marks the playhead, and selected marks the
	 * step being edited.
	 */
	private StepButton stepButtons[] = new StepButton[16];
	/**
	 * Button i stands for fx value i+1; fx value 0 means nothing is assigned and leaves all four
	 * buttons unselected.
	 */
	private Button fxButtons[] = new Button[4];
	/**
	 * cachedFlags and cachedNote hold what refreshStepState last displayed, so widgets are touched
	 * only on a change. oscillator starts at -1, so the first setOscillator call always repaints
	 * the buttons.
	 */
	private int selectedFx = 0, pattern = 0, bank = 0, lastStep = 0, selectedStep = 0, cachedFlags = 0, cachedNote = 0, oscillator = -1;
	/**
	 * Per-step note and flag bytes filled by getRDPattern. A note above 0 counts as an active
	 * step, and a key release writes -1. Flag bit 0x01 is accent and 0x02 is slide.
	 */
	private byte[] notes = new byte[16], stepFlags = new byte[16];
	/**
	 * Last checked state pushed to each step button, so refreshSteps calls setChecked only when it
	 * differs.
	 */
	private boolean[] stepOn = new boolean[16];
    private int instrument;
	private TabBassline tab;
	
	public Bassline(Activity context, int instrument) {
		super(context);
    	this.instrument = instrument;		
        // Inflates the layout into this view, then binds the widgets by calling onFinishInflate
        // directly; the tab is created only after that.
        context.getLayoutInflater().inflate(Layout.bassline, this);
        onFinishInflate();
		
		tab = new TabBassline(context, this, instrument);
	}
	
	/**
	 * Always forwards v to the engine, but repaints the oscillator buttons only when v differs
	 * from the cached value. Values 0 to 3 map to saw, pulse, square and triangle, matching
	 * onClick.
	 */
	private void setOscillator(int v)
	{
		// 106: oscillator type
		engine.setControl(RDEngine.CONTROL_OSC_TYPE, instrument, 0, v);
		if(oscillator != v)
		{
			oscillator = v;		
			oscSawButton.setSelected(v == 0);
			oscPulseButton.setSelected(v == 1);
			oscSquareButton.setSelected(v == 2);
			oscTriangleButton.setSelected(v == 3);
		}
	}
	
	private void bindStepButton(int stepIndex, int id)
	{
		stepButtons[stepIndex] = (StepButton) findViewById(id);		
		stepButtons[stepIndex].setIcon(DrawableResources.bassline_step_note);
		stepButtons[stepIndex].setOnClickListener(this);		
	}
	
	/**
	 * With force set, reloads the current bank and pattern from the engine into notes and
	 * stepFlags. Without force, it only redraws from the local arrays after a local edit. Both
	 * paths end by syncing the selected step's controls.
	 */
	private void refreshSteps(boolean force)
	{
		if(force)
			engine.getRDPattern(instrument, bank, pattern, notes, stepFlags);		
		
		for(int i=0; i<16; i++)
		{
			boolean on = notes[i] > 0;
			if(on != stepOn[i])
			{
				stepOn[i] = on;
				stepButtons[i].setChecked(on);
			}	
		}		
		
		refreshStepState();
	}
	
	/**
	 * Always sends v to the engine; the buttons repaint only when v differs from selectedFx. For
	 * example, v of 2 selects fxButtons[1], and 0 clears all four.
	 */
	private void setFxSelect(int v)
	{
		// 20: fx select
		engine.setControl(RDEngine.CONTROL_MIXER_FX_ASSIGN, instrument, 0, v);
		if(selectedFx != v)
		{
			selectedFx = v;
			fxButtons[0].setSelected(v == 1);
			fxButtons[1].setSelected(v == 2);
			fxButtons[2].setSelected(v == 3);
			fxButtons[3].setSelected(v == 4);
		}
	}
	
	/**
	 * Reloads when bank or pattern changed, or when the engine reports a change. Because ||
	 * short-circuits, fetchRDPatternChanged is consulted only when both numbers match.
	 */
	private void setPatternSelect(int bank, int pattern)
	{
        if(this.pattern != pattern || this.bank != bank || engine.fetchRDPatternChanged(this.instrument)) {
            this.pattern = pattern; this.bank = bank;
            refreshSteps(true);
		}
	}
	
	/**
	 * Syncs the accent, slide, keyboard and octave buttons with the selected step, each part only
	 * when its cached value differs.
	 */
	private void refreshStepState()
	{
		if(stepFlags[selectedStep] != cachedFlags)
		{
			cachedFlags = stepFlags[selectedStep];
			accentButton.setSelected((cachedFlags & 0x01) != 0);
			slideButton.setSelected((cachedFlags & 0x02) != 0);
		}	
		if(notes[selectedStep] != cachedNote)
		{
			cachedNote = notes[selectedStep];

			// A negative note releases all keys; any other note lights key note % 12, so note 65
			// lights key 5.
			if(cachedNote < 0) 
				keys.releaseNotes(false);
			else keys.setNote(cachedNote % 12, true, false);
			
			// The octave buttons mirror the note's range: below 60 lights down, 72 and above
			// lights up, and 60 to 71 leaves both off. Note 0 or a negative note clears both.
			if(cachedNote > 0)
			{
				if(cachedNote < 60)
				{
					upButton.setSelected(false);
					downButton.setSelected(true);						
				}
				else if(cachedNote >= 72)
				{
					upButton.setSelected(true);	
					downButton.setSelected(false);						
				}
				else
				{
					upButton.setSelected(false);	
					downButton.setSelected(false);						
				}
			}
			else
			{
				upButton.setSelected(false);
				downButton.setSelected(false);
			}	
		}
	}

	/**
	 * Rebuilds the selected step's note from its pitch class and the octave buttons, then writes
	 * the step to the engine. A note of -1 stays -1. Otherwise note 65 becomes 60 + 5 + 12 = 77
	 * with up selected, or 53 with down selected.
	 */
	private void commitStepNote()
	{
		int noteAutomate = notes[selectedStep];
		if(noteAutomate != -1)
		{
			noteAutomate = 60 + (noteAutomate % 12);
			if(upButton.isSelected()) noteAutomate += 12;
			if(downButton.isSelected()) noteAutomate -= 12;
		}
		
		notes[selectedStep] = (byte)noteAutomate;		
		engine.setRDStep(instrument, engine.getSelectedBank(instrument), pattern, selectedStep, notes[selectedStep], stepFlags[selectedStep]);
		// Only a redraw is needed because the local arrays already hold the new value.
		refreshSteps(false);
	}
	
	@Override
	public final int getMenuId()
	{
		return Menus.bassline_menu;
	}
	
	@Override
	public final void onControlChanged(int controlId, int index, float value) {
		switch(controlId) {					
		case RDEngine.CONTROL_MIDI_FOCUS: // selected instrument
            tab.setMidiFocus((int) value == this.instrument);
			break;
		case RDEngine.CONTROL_CUT_OFF: // cutoff
			knobCutOff.setPosition(value);
			break;
		case RDEngine.CONTROL_ENV_MOD: // env mod
			knobEnvMod.setPosition(value);
			break;
		case RDEngine.CONTROL_ENV_DECAY: // decay
			knobDecay.setPosition(value);
			break;
		case RDEngine.CONTROL_RESONANCE: // resonance
			knobResonance.setPosition(value);
			break;
		case RDEngine.CONTROL_ACCENT: // accent
			knobAccent.setPosition(value);
			break;
		case RDEngine.CONTROL_TUNE: // tuning, -1..1
			// Maps the engine range onto the knob's 0..1, so a tune of -0.5 shows as 0.25.
			knobTuning.setPosition((value + 1) * 0.5f);
			break;
		case RDEngine.CONTROL_CONTROL_SELECT: // highlighted parameter label
			{
				// A value from 0 to 5 picks the label drawn red; any other value leaves all six
				// black.
				int i =  (int) value;
				labelCutOff.setTextColor(i == 0 ? Color.RED : Color.BLACK);
				labelResonance.setTextColor(i == 1 ? Color.RED : Color.BLACK);
				labelEnvMod.setTextColor(i == 2 ? Color.RED : Color.BLACK);
				labelDecay.setTextColor(i == 3 ? Color.RED : Color.BLACK);
				labelAccent.setTextColor(i == 4 ? Color.RED : Color.BLACK);
				labelTuning.setTextColor(i == 5 ? Color.RED : Color.BLACK);
			}
			break;
		case RDEngine.CONTROL_OSC_TYPE: // oscillator type
			setOscillator((int)value);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onStateChanged(int index, boolean noteOn) {
		int noteAutomate = noteOn ? index : -1;		
		if(noteAutomate != -1)
		{
			noteAutomate = 60 + noteAutomate;
			if(upButton.isSelected()) noteAutomate += 12;
			if(downButton.isSelected()) noteAutomate -= 12;
		}
		
		notes[selectedStep] = (byte)noteAutomate;		
		engine.setRDStep(instrument, engine.getSelectedBank(instrument), pattern, selectedStep, notes[selectedStep], stepFlags[selectedStep]);
		refreshSteps(false);
	}

	@Override
	public final void onKnobChanged(View knob, float value) {
		if(knob == knobDecay) {
			engine.setControl(RDEngine.CONTROL_ENV_DECAY, instrument, 0, value);
		} else if(knob == knobEnvMod) {
			engine.setControl(RDEngine.CONTROL_ENV_MOD, instrument, 0, value);
		} else if(knob == knobCutOff) {
			engine.setControl(RDEngine.CONTROL_CUT_OFF, instrument, 0, value);
		} else if(knob == knobResonance) {
			engine.setControl(RDEngine.CONTROL_RESONANCE, instrument, 0, value);
		} else if(knob == knobAccent) {
			engine.setControl(RDEngine.CONTROL_ACCENT, instrument, 0, value);
		} else if(knob == knobTuning) {
			engine.setControl(RDEngine.CONTROL_TUNE, instrument, 0, (value * 2) - 1);
		}
	}

    @Override
	public final InstrumentTabBase getTabBase() { return tab; }
	
    @Override
	public final void onActivate() {
        knobCutOff.setPosition(engine.getControl(RDEngine.CONTROL_CUT_OFF, instrument, 0));
        knobDecay.setPosition(engine.getControl(RDEngine.CONTROL_ENV_DECAY, instrument, 0));
        knobEnvMod.setPosition(engine.getControl(RDEngine.CONTROL_ENV_MOD, instrument, 0));
        knobResonance.setPosition(engine.getControl(RDEngine.CONTROL_RESONANCE, instrument, 0));
        knobAccent.setPosition(engine.getControl(RDEngine.CONTROL_ACCENT, instrument, 0));
        knobTuning.setPosition((engine.getControl(RDEngine.CONTROL_TUNE, instrument, 0) + 1) * 0.5f);
		setOscillator((int)engine.getControl(RDEngine.CONTROL_OSC_TYPE, instrument, 0));
        setFxSelect((int) engine.getControl(RDEngine.CONTROL_MIXER_FX_ASSIGN, instrument, 0));
        refreshSteps(true);
	}
	
    @Override
	public final void refresh() {
        int step = engine.getStepPosition(instrument);

        if(step != lastStep) {
            stepButtons[lastStep].setActivated(false);
            stepButtons[step].setActivated(true);
            lastStep = step;

			// In follow mode the edited step tracks the playhead, and the edited pattern becomes
			// the engine's playing pattern; this happens only when the step changes.
			if(engine.mPatternFollow[this.instrument]) {
				if(this.selectedStep != step) {
					stepButtons[this.selectedStep].setSelected(false);
					this.selectedStep = step;
					stepButtons[this.selectedStep].setSelected(true);
					refreshStepState();
				}
                engine.mPatternEditSelect[this.instrument] = engine.getSelectedPattern(this.instrument);
			}
		}

        // Runs on every refresh, so an engine-side pattern change is picked up even while the step
        // position stays the same.
        setPatternSelect(engine.getSelectedBank(this.instrument), engine.mPatternEditSelect[this.instrument]);
		if(getFxControl() != this.selectedFx)
			setFxSelect(getFxControl());
		this.tab.refresh();
	}

	public final void copyPattern() {
		engine.copyPattern(this.instrument, this.bank, this.pattern);
	}

	public final void pastePattern() {
		// Pasting replaces the engine's pattern, so the local copy is reloaded with force.
		engine.pastePattern(this.instrument, this.bank, this.pattern);
		this.refreshSteps(true);
	}

	public final void clearPattern() {
		engine.clearPattern(instrument, bank, pattern);
		refreshSteps(true);
	}

    @Override
	public void onClick(View v)
	{		
		// Step buttons are matched first. A step click turns off pattern follow for this
		// instrument, so refresh stops moving the selection. It then shows the clicked step; any
		// other view is matched against the edit buttons.
		int stepIndex = -1;
		for(int i=0; i<16; i++)
		{
			if(stepButtons[i] == v)
			{
				stepIndex = i;
				break;
			}
		}
		
		boolean stepSelected = (stepIndex != -1);
		if(stepSelected)
		{
			engine.mPatternFollow[this.instrument] = false;
			selectedStep = stepIndex;
			refreshStepState();	
			highlightSelectedStep();		
		}

		if(!stepSelected)
		{
			if(v == accentButton)
			{
				boolean value = !accentButton.isSelected();
				// Clears bit 0x01 and sets it again only when accent was off, which toggles accent
				// and keeps the other flag bits.
				stepFlags[selectedStep] &= 0xFE;
				stepFlags[selectedStep] |= value ? 0x01 : 0;
				engine.setRDStep(instrument, engine.getSelectedBank(instrument), pattern, selectedStep, notes[selectedStep], stepFlags[selectedStep]);
				refreshStepState();	
			}
			else if(v == slideButton)
			{
				boolean value = !slideButton.isSelected();
				// The 0x0D mask keeps bits 0x01, 0x04 and 0x08 and drops the slide bit 0x02. That
				// bit is then set only when slide was off.
				stepFlags[selectedStep] &= 0x0D;
				stepFlags[selectedStep] |= value ? 0x02 : 0;
				engine.setRDStep(instrument, engine.getSelectedBank(instrument), pattern, selectedStep, notes[selectedStep], stepFlags[selectedStep]);
				refreshStepState();					
			}
			else if(v == upButton)
			{
				// Clearing the other button before toggling keeps at most one of up and down
				// selected, so commitStepNote shifts by one octave at most.
				downButton.setSelected(false);
				upButton.setSelected(!upButton.isSelected());
				commitStepNote();		
			}
			else if(v == downButton)
			{
				upButton.setSelected(false);
				downButton.setSelected(!downButton.isSelected());
				commitStepNote();					
			}
			else if(v == oscSawButton)
			{
				setOscillator(0);			
			}		
			else if(v == oscPulseButton)
			{
				setOscillator(1);		
			}	
			else if(v == oscSquareButton)
			{
				setOscillator(2);		
			}	
			else if(v == oscTriangleButton)
			{
				setOscillator(3);		
			}				
			else
			{
				for(int i=0; i<4; i++)
				{
					if(v == fxButtons[i])
					{								
						// Clicking the fx button already selected sends 0, which clears the
						// assignment; any other button sets fx i+1.
						setFxSelect(fxButtons[i].isSelected() ? 0 : i+1);
						break;
					}
				}
			}
		}		
	}

    @Override
	protected void onFinishInflate() {
        // Binds every widget by resource id and registers this view as its listener, so knobs
        // report through onKnobChanged and the keyboard through onStateChanged.
        knobCutOff = (Knob)findViewById(ResourceIds.KnobCutOff);
        knobCutOff.setKnobImage(DrawableResources.knob_bassline);
        knobCutOff.setPositionListener(this);
        knobCutOff.setParentFrame(this);

        knobDecay = (Knob)findViewById(ResourceIds.KnobDecay);
        knobDecay.setKnobImage(DrawableResources.knob_bassline);
        knobDecay.setPositionListener(this);
        knobDecay.setParentFrame(this);

        knobEnvMod = (Knob)findViewById(ResourceIds.KnobEnvMod);
        knobEnvMod.setKnobImage(DrawableResources.knob_bassline);
        knobEnvMod.setPositionListener(this);
        knobEnvMod.setParentFrame(this);

        knobResonance = (Knob)findViewById(ResourceIds.KnobResonance);
        knobResonance.setKnobImage(DrawableResources.knob_bassline);
        knobResonance.setPositionListener(this);
        knobResonance.setParentFrame(this);

        knobAccent = (Knob)findViewById(ResourceIds.KnobAccent);
        knobAccent.setKnobImage(DrawableResources.knob_bassline);
        knobAccent.setPositionListener(this);
        knobAccent.setParentFrame(this);

        knobTuning = (Knob)findViewById(ResourceIds.KnobTuning);
        knobTuning.setKnobImage(DrawableResources.knob_bassline);
        knobTuning.setPositionListener(this);
        knobTuning.setParentFrame(this);

        keys = (KeysMultitouch)findViewById(ResourceIds.Keys);
        keys.setKeyboard(12, 0, DrawableResources.keys_white, DrawableResources.keys_white_down
                , DrawableResources.keys_black, DrawableResources.keys_black_down);
        keys.setListener(this);

        accentButton = (Button)findViewById(ResourceIds.AccentStep);
        accentButton.setOnClickListener(this);
        slideButton = (Button)findViewById(ResourceIds.SlideStep);
        slideButton.setOnClickListener(this);
        upButton = (ImageButton)findViewById(ResourceIds.Up);
        upButton.setOnClickListener(this);
        downButton = (ImageButton)findViewById(ResourceIds.Down);
        downButton.setOnClickListener(this);

        oscSawButton = (ImageButton)findViewById(ResourceIds.OscSaw);
        oscSawButton.setOnClickListener(this);
        oscPulseButton = (ImageButton)findViewById(ResourceIds.OscPulse);
        oscPulseButton.setOnClickListener(this);
        oscSquareButton = (ImageButton)findViewById(ResourceIds.OscSquare);
        oscSquareButton.setOnClickListener(this);
        oscTriangleButton = (ImageButton)findViewById(ResourceIds.OscTriangle);
        oscTriangleButton.setOnClickListener(this);

        fxButtons[0] = (Button)findViewById(ResourceIds.SelectFx1);
        fxButtons[0].setOnClickListener(this);
        fxButtons[1] = (Button)findViewById(ResourceIds.SelectFx2);
        fxButtons[1].setOnClickListener(this);
        fxButtons[2] = (Button)findViewById(ResourceIds.SelectFx3);
        fxButtons[2].setOnClickListener(this);
        fxButtons[3] = (Button)findViewById(ResourceIds.SelectFx4);
        fxButtons[3].setOnClickListener(this);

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
		// Marks step 0, the initial selectedStep, as the step being edited.
		highlightSelectedStep();

		labelCutOff = (TextView) findViewById(ResourceIds.LabelCutOff);
		labelResonance = (TextView) findViewById(ResourceIds.LabelResonance);
		labelEnvMod = (TextView) findViewById(ResourceIds.LabelEnvMod);
		labelDecay = (TextView) findViewById(ResourceIds.LabelDecay);
		labelAccent = (TextView) findViewById(ResourceIds.LabelAccent);
		labelTuning = (TextView) findViewById(ResourceIds.LabelTuning);
	}

    @Override
    public void setDefaults() {
        knobCutOff.setPosition(0.5f, true);
        knobDecay.setPosition(0, true);
        knobEnvMod.setPosition(3f / 4f, true);
        knobResonance.setPosition(0.5f, true);
        knobAccent.setPosition(0.5f, true);
        knobTuning.setPosition(0.5f, true);
        setOscillator(this.instrument == 0 ? 0 : 2);
    }

    @Override
    public void setEngine(RDEngine engineBase) {
        this.engine = engineBase;
        tab.setEngine(engine);
        setPatternSelect(0, 0); // first pattern is selected by default.
        onActivate();
    }

    private int getFxControl()
	{		
		return (int) engine.getControl(RDEngine.CONTROL_MIXER_FX_ASSIGN, instrument, 0);
	}

	private void highlightSelectedStep()
	{
		for(int i=0; i<16; i++)		
			stepButtons[i].setSelected(i == selectedStep);		
	}
}
