/*
 * Builds the editing screen for one polyphonic synth voice of an RDEngine, picked by synthIndex,
 * and keeps its knobs, waveform buttons, keyboard, step lights and piano roll in line with the
 * engine. User input goes one way, through onKnobChanged, onClick and onStateChanged into
 * engine.setControl or sendNote. Engine-side state comes back through onControlChanged, onActivate
 * and refresh. Pattern data moves between the engine and the piano roll through the shared
 * stepNotes and stepVelocities buffers: showPattern fills them from the engine, and onReset writes
 * the piano roll's notes back. setEngine must run before any method that reaches the engine,
 * because only onReset checks for a null engine.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.brivirex.controls.ControlListener;
import com.brivirex.controls.KeysMultitouch;
import com.brivirex.controls.Knob;
import com.brivirex.controls.PianoRoll;
import com.brivirex.controls.PianoRollKeys;
import com.brivirex.controls.PitchBender;
import com.brivirex.controls.ResetListener;
import com.brivirex.controls.StateListener;
import com.brivirex.rdengine.RDEngine;
import com.brivirex.touch.TouchRouter;

/**
 * Registers itself as listener on its own tabs, buttons, knobs, pitch bender, keyboard and piano
 * roll, so the callbacks below find the source view by comparing references with the fields.
 */
public class PolySynth extends InstrumentViewBase implements View.OnClickListener,
		StateListener, ResetListener, ControlListener {
	
	/**
	 * True while the pattern editor is shown; written only by setEditMode and read by selectStep,
	 * handleBackKey and isInEditMode.
	 */
	private boolean editMode;
	/**
	 * Holds the last value passed to setRecordMode.
	 */
	private boolean recordMode;
	private RDEngine engine;
	/**
	 * Has 32 slots, but the constructor fills only indexes 0 to 15; refresh addresses them as
	 * stepPosition / 2, so each button stands for two sequencer steps.
	 */
	private ImageButton[] stepButtons = new ImageButton[32];
	/**
	 * The position in this array is the waveform value sent to the engine, and loadControlValues
	 * casts the engine value back to the same index.
	 */
	private ImageButton[] osc1Buttons = new ImageButton[6];
	private ImageButton[] osc2Buttons = new ImageButton[6];
	/**
	 * Pattern and bank now loaded into the piano roll; only selectStep changes them, and it
	 * compares against them to skip a reload when nothing changed.
	 */
	private int selectedPattern = 0;
	private int selectedBank = 0;
	/**
	 * Last step seen by refresh; it also indexes stepNotes, so it must stay below 32, and it
	 * starts at 0, so the first change clears button 0.
	 */
	private int stepPosition = 0;
	/**
	 * Scratch buffers with one entry per step: showPattern fills them from the engine, onReset
	 * from the piano roll, and refresh and setRecordMode read them.
	 */
	private byte[] stepNotes = new byte[32];
	private byte[] stepVelocities = new byte[32];
	/**
	 * Same order as the pages added to the flipper, so a tab's index is also its page index.
	 */
	private Button[] tabButtons = new Button[4];
	
	/**
	 * Passed to every engine call to address this synth.
	 */
	private int synthIndex;
	private TabPolySynth instrumentTab;
	
	private ViewFlipper pages;
	private LinearLayout pitchPage;
	private LinearLayout oscPage;
	private LinearLayout filterPage;
	private LinearLayout envPage;
	private Knob glideKnob;
	private PitchBender pitchBender;
	private Knob warmthKnob;
	private Knob cutOffKnob;
	private Knob envModKnob;
	private Knob resonanceKnob;
	private Knob filterAttackKnob;
	private Knob filterDecayKnob;
	private Knob filterSustainKnob;
	private Knob tuningKnob;
	private Knob volumeKnob;
	private Knob envAttackKnob;
	private Knob envDecayKnob;
	private Knob envSustainKnob;
	private Knob releaseKnob;
	private Knob velocityKnob;
	private KeysMultitouch keys;
	private PianoRoll pianoRoll;
	private PianoRollKeys pianoRollKeys;
	private ImageButton octaveUpButton;
	private ImageButton octaveDownButton;
	
	/**
	 * Inflates the layout, creates the tab, then finds and wires each control; the engine is not
	 * set yet, so nothing here may call it, and the first values arrive later through setEngine.
	 */
	public PolySynth(Activity context, int index) {
		super(context);
		this.synthIndex = index;
		context.getLayoutInflater().inflate(Layout.poly_synth, this);
		this.instrumentTab = new TabPolySynth(context, this, index);
		
		this.tabButtons[0] = (Button) this.findViewById(ResourceIds.Pitch);
		this.tabButtons[0].setOnClickListener(this);
		this.tabButtons[1] = (Button) this.findViewById(ResourceIds.Osc);
		this.tabButtons[1].setOnClickListener(this);
		this.tabButtons[2] = (Button) this.findViewById(ResourceIds.Filter);
		this.tabButtons[2].setOnClickListener(this);
		this.tabButtons[3] = (Button) this.findViewById(ResourceIds.Envelope);
		this.tabButtons[3].setOnClickListener(this);
		
		this.pages = (ViewFlipper) this.findViewById(ResourceIds.Pages);
		
		// Each page is inflated without a parent, then added to the flipper; controls are looked
		// up on their page because the filter and envelope pages both use the KnobAttack,
		// KnobDecay and KnobSustain ids.
		this.pitchPage = (LinearLayout) context.getLayoutInflater().inflate(Layout.analog_synth_pitch, null);
		this.oscPage = (LinearLayout) context.getLayoutInflater().inflate(Layout.poly_synth_osc, null);
		this.filterPage = (LinearLayout) context.getLayoutInflater().inflate(Layout.analog_synth_filter, null);
		this.envPage = (LinearLayout) context.getLayoutInflater().inflate(Layout.analog_synth_env, null);
		
		this.pages.addView(this.pitchPage);
		this.pages.addView(this.oscPage);
		this.pages.addView(this.filterPage);
		this.pages.addView(this.envPage);
		
		this.glideKnob = (Knob) this.pitchPage.findViewById(ResourceIds.KnobGlide);
		this.glideKnob.setKnobImage(DrawableResources.knob_analog);
		this.glideKnob.setPositionListener(this);
		this.glideKnob.setParentFrame(this);
		
		this.pitchBender = (PitchBender) this.pitchPage.findViewById(ResourceIds.PitchBend);
		// Eight animation frames plus a center and an alpha image; position 0.5 matches a bend of
		// 0 under the 2 * p - 1 mapping in onKnobChanged.
		this.pitchBender.setImages(new int[] { DrawableResources.pitch_wheel_anim0, DrawableResources.pitch_wheel_anim1, DrawableResources.pitch_wheel_anim2, DrawableResources.pitch_wheel_anim3,
				DrawableResources.pitch_wheel_anim4, DrawableResources.pitch_wheel_anim5, DrawableResources.pitch_wheel_anim6, DrawableResources.pitch_wheel_anim7 }, 
				DrawableResources.pitch_wheel_center, DrawableResources.pitch_wheel_alpha);
		this.pitchBender.setOrientationVertical(false);
		this.pitchBender.setPosition(0.5f, false);
		this.pitchBender.setListener(this);
		
		this.warmthKnob = (Knob) this.pitchPage.findViewById(ResourceIds.KnobWarmth);
		this.warmthKnob.setKnobImage(DrawableResources.knob_analog);
		this.warmthKnob.setPositionListener(this);
		this.warmthKnob.setParentFrame(this);
		
		this.cutOffKnob = (Knob) this.filterPage.findViewById(ResourceIds.KnobCutOff);
		this.cutOffKnob.setKnobImage(DrawableResources.knob_analog);
		this.cutOffKnob.setPositionListener(this);
		this.cutOffKnob.setParentFrame(this);

		this.envModKnob = (Knob) this.filterPage.findViewById(ResourceIds.KnobEnvMod);
		this.envModKnob.setKnobImage(DrawableResources.knob_analog);
		this.envModKnob.setPositionListener(this);
		this.envModKnob.setParentFrame(this);

		this.resonanceKnob = (Knob) this.filterPage.findViewById(ResourceIds.KnobResonance);
		this.resonanceKnob.setKnobImage(DrawableResources.knob_analog);
		this.resonanceKnob.setPositionListener(this);
		this.resonanceKnob.setParentFrame(this);

		this.filterAttackKnob = (Knob) this.filterPage.findViewById(ResourceIds.KnobAttack);
		this.filterAttackKnob.setKnobImage(DrawableResources.knob_analog);
		this.filterAttackKnob.setPositionListener(this);
		this.filterAttackKnob.setParentFrame(this);

		this.filterDecayKnob = (Knob) this.filterPage.findViewById(ResourceIds.KnobDecay);
		this.filterDecayKnob.setKnobImage(DrawableResources.knob_analog);
		this.filterDecayKnob.setPositionListener(this);
		this.filterDecayKnob.setParentFrame(this);

		this.filterSustainKnob = (Knob) this.filterPage.findViewById(ResourceIds.KnobSustain);
		this.filterSustainKnob.setKnobImage(DrawableResources.knob_analog);
		this.filterSustainKnob.setPositionListener(this);
		this.filterSustainKnob.setParentFrame(this);
		
		this.tuningKnob = (Knob) this.oscPage.findViewById(ResourceIds.KnobTuning);
		this.tuningKnob.setKnobImage(DrawableResources.knob_analog);
		this.tuningKnob.setPositionListener(this);
		this.tuningKnob.setParentFrame(this);
		
		this.osc1Buttons[0] = (ImageButton) this.oscPage.findViewById(ResourceIds.Osc1Saw);
		this.osc1Buttons[1] = (ImageButton) this.oscPage.findViewById(ResourceIds.Osc1SawTriangle);
		this.osc1Buttons[2] = (ImageButton) this.oscPage.findViewById(ResourceIds.Osc1Triangle);
		this.osc1Buttons[3] = (ImageButton) this.oscPage.findViewById(ResourceIds.Osc1Square);
		this.osc1Buttons[4] = (ImageButton) this.oscPage.findViewById(ResourceIds.Osc1PulseWide);
		this.osc1Buttons[5] = (ImageButton) this.oscPage.findViewById(ResourceIds.Osc1PulseNarrow);
		
		this.osc2Buttons[0] = (ImageButton) this.oscPage.findViewById(ResourceIds.Osc2Saw);
		this.osc2Buttons[1] = (ImageButton) this.oscPage.findViewById(ResourceIds.Osc2SawTriangle);
		this.osc2Buttons[2] = (ImageButton) this.oscPage.findViewById(ResourceIds.Osc2Triangle);
		this.osc2Buttons[3] = (ImageButton) this.oscPage.findViewById(ResourceIds.Osc2Square);
		this.osc2Buttons[4] = (ImageButton) this.oscPage.findViewById(ResourceIds.Osc2PulseWide);
		this.osc2Buttons[5] = (ImageButton) this.oscPage.findViewById(ResourceIds.Osc2PulseNarrow);
		
		// Both waveform rows share this listener; onClick tells them apart by reference.
		for(int i = 0; i < 6; ++i) {
			this.osc1Buttons[i].setOnClickListener(this);
			this.osc2Buttons[i].setOnClickListener(this);
		}
		
		this.volumeKnob = (Knob) this.oscPage.findViewById(ResourceIds.KnobVolume);
		this.volumeKnob.setKnobImage(DrawableResources.knob_analog);
		this.volumeKnob.setPositionListener(this);
		this.volumeKnob.setParentFrame(this);

		this.envAttackKnob = (Knob) this.envPage.findViewById(ResourceIds.KnobAttack);
		this.envAttackKnob.setKnobImage(DrawableResources.knob_analog);
		this.envAttackKnob.setPositionListener(this);
		this.envAttackKnob.setParentFrame(this);

		this.envDecayKnob = (Knob) this.envPage.findViewById(ResourceIds.KnobDecay);
		this.envDecayKnob.setKnobImage(DrawableResources.knob_analog);
		this.envDecayKnob.setPositionListener(this);
		this.envDecayKnob.setParentFrame(this);

		this.envSustainKnob = (Knob) this.envPage.findViewById(ResourceIds.KnobSustain);
		this.envSustainKnob.setKnobImage(DrawableResources.knob_analog);
		this.envSustainKnob.setPositionListener(this);
		this.envSustainKnob.setParentFrame(this);

		this.releaseKnob = (Knob) this.envPage.findViewById(ResourceIds.KnobRelease);
		this.releaseKnob.setKnobImage(DrawableResources.knob_analog);
		this.releaseKnob.setPositionListener(this);
		this.releaseKnob.setParentFrame(this);

		this.velocityKnob = (Knob) this.envPage.findViewById(ResourceIds.KnobVelocity);
		this.velocityKnob.setKnobImage(DrawableResources.knob_analog);
		this.velocityKnob.setPositionListener(this);
		this.velocityKnob.setParentFrame(this);
		
		this.keys = (KeysMultitouch) this.findViewById(ResourceIds.Keys);
		this.keys.setKeyboard(17, 2, DrawableResources.keys_white, DrawableResources.keys_white_down, DrawableResources.keys_black, DrawableResources.keys_black_down);
		// Offset 5 is the middle of the 2 to 8 range onClick allows; setKeysOctave is not called
		// here, so the octave buttons keep their layout images until first pressed.
		this.keys.setOctaveOffset(5);
		this.keys.setListener(this);
		
		this.octaveUpButton = (ImageButton) this.findViewById(ResourceIds.Up);
		this.octaveUpButton.setOnClickListener(this);
		this.octaveDownButton = (ImageButton) this.findViewById(ResourceIds.Down);
		this.octaveDownButton.setOnClickListener(this);
		
		// Only 16 step buttons are wired; refresh maps two sequencer steps onto each.
		this.setStepButton(0, ResourceIds.StepButton0);
		this.setStepButton(1, ResourceIds.StepButton1);
		this.setStepButton(2, ResourceIds.StepButton2);
		this.setStepButton(3, ResourceIds.StepButton3);
		this.setStepButton(4, ResourceIds.StepButton4);
		this.setStepButton(5, ResourceIds.StepButton5);
		this.setStepButton(6, ResourceIds.StepButton6);
		this.setStepButton(7, ResourceIds.StepButton7);
		this.setStepButton(8, ResourceIds.StepButton8);
		this.setStepButton(9, ResourceIds.StepButton9);
		this.setStepButton(10, ResourceIds.StepButton10);
		this.setStepButton(11, ResourceIds.StepButton11);
		this.setStepButton(12, ResourceIds.StepButton12);
		this.setStepButton(13, ResourceIds.StepButton13);
		this.setStepButton(14, ResourceIds.StepButton14);
		this.setStepButton(15, ResourceIds.StepButton15);
		
		this.pianoRoll = (PianoRoll) this.findViewById(ResourceIds.PianoRoll);
		this.pianoRoll.setOverlayImages(DrawableResources.piano_roll_overlay_shift_start, DrawableResources.piano_roll_overlay_shift_end, DrawableResources.piano_roll_overlay_close);
		this.pianoRollKeys = (PianoRollKeys) this.findViewById(ResourceIds.PianoRollKeys);
		this.pianoRollKeys.attach(this.pianoRoll, DrawableResources.piano_roll_overlay_transpose);
		// Changes from the piano roll come back to this view; onReset is where its notes are read
		// out and written to the engine.
		this.pianoRoll.setChangeListener(this);
		
		// Opens on the pitch page.
		this.selectTab(0);
	}
	
	private void setStepButton(int index, int stepButtonResId) {
		this.stepButtons[index] = (ImageButton) this.findViewById(stepButtonResId);
	}

	/**
	 * Reloads the piano roll only while the editor is open, the user is not mid-edit, and the bank
	 * or pattern really changed; otherwise the request is dropped and the old selection stays.
	 * Example: in edit mode with pattern 2 shown, refresh passing pattern 3 swaps the view, but
	 * the same call during a piano roll drag does nothing and is tried again on the next refresh.
	 */
	private void selectStep(int bank, int pattern) {
		if(this.editMode && !this.canEdit() && (this.selectedPattern != pattern || this.selectedBank != bank)) {
			this.selectedBank = bank;
			this.selectedPattern = pattern;
			this.showPattern(this.selectedPattern);
		}
	}
	
	/**
	 * Applies the offset to the keyboard and updates both octave buttons. Up is highlighted from 6
	 * and shows icon 1 up to 6, icon 2 at 7 and icon 3 at 8; down is highlighted at 4 or less and
	 * shows icon 1 from 4 up, icon 2 at 3 and icon 3 below. At 5 neither is highlighted.
	 */
	private void setKeysOctave(int value) {
		this.keys.setOctaveOffset(value);
		this.octaveUpButton.setSelected(value >= 6);
		this.octaveUpButton.setImageResource(value > 6 ? (value > 7 ? DrawableResources.keys_icon_up3 : DrawableResources.keys_icon_up2) : DrawableResources.keys_icon_up1);
		this.octaveDownButton.setSelected(value <= 4);
		this.octaveDownButton.setImageResource(value < 4 ? (value < 3 ? DrawableResources.keys_icon_down3 : DrawableResources.keys_icon_down2) : DrawableResources.keys_icon_down1);
	}
	
	/**
	 * Clears the touch listeners held by the shared TouchRouter before flipping pages, then
	 * highlights only the chosen tab; index must be 0 to 3.
	 */
	private void selectTab(int index) {
		TouchRouter.getInstance().clearListeners();
		for(int i = 0; i < 4; ++i) {
			this.tabButtons[i].setSelected(index == i);
		}
		this.pages.setDisplayedChild(index);
	}
	
	/**
	 * Sends the waveform index to the engine as a float and highlights the matching button; an
	 * index outside 0 to 5 is still sent but leaves no button selected.
	 */
	private void selectOsc1(int index) {
		this.engine.setControl(RDEngine.CONTROL_PSYNTH_OSC1_TYPE, this.synthIndex, 0, 1.0f * index);
		for(int i = 0; i < 6; ++i) {
			this.osc1Buttons[i].setSelected(index == i);
		}
	}
	
	/**
	 * Same as selectOsc1, for the second oscillator's row.
	 */
	private void selectOsc2(int index) {
		this.engine.setControl(RDEngine.CONTROL_PSYNTH_OSC2_TYPE, this.synthIndex, 0, 1.0f * index);
		for(int i = 0; i < 6; ++i) {
			this.osc2Buttons[i].setSelected(index == i);
		}
	}
	
	/**
	 * Does nothing unless index is the selected pattern, so callers looping over patterns redraw
	 * only the visible one; otherwise it fetches the selected bank and pattern into the shared
	 * buffers and hands them to the piano roll.
	 */
	private void showPattern(int index) {
		if(index == this.selectedPattern) {
			this.engine.getSynthPattern(this.synthIndex, this.selectedBank, this.selectedPattern, this.stepNotes, this.stepVelocities);
			this.pianoRoll.setNotes(this.stepNotes, this.stepVelocities);
			this.pianoRoll.invalidate();
		}
	}
	
	/**
	 * Reads the oscillator controls back from the engine. Tuning is stored from -1 to 1 and shown
	 * from 0 to 1, so engine -0.5 gives knob 0.25. Waveform types are cut to int and go through
	 * selectOsc1/2, which also send them back to the engine.
	 */
	private void loadControlValues() {
		this.volumeKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_OSC_MIX, this.synthIndex, 0));
		this.tuningKnob.setPosition((this.engine.getControl(RDEngine.CONTROL_PSYNTH_OSC_TUNE, this.synthIndex, 0) + 1.0f) * 0.5f);
		this.selectOsc1((int) this.engine.getControl(RDEngine.CONTROL_PSYNTH_OSC1_TYPE, this.synthIndex, 0));
		this.selectOsc2((int) this.engine.getControl(RDEngine.CONTROL_PSYNTH_OSC2_TYPE, this.synthIndex, 0));
	}
	
	/**
	 * Redisplays the selected pattern after an engine-side edit.
	 */
	private void refreshPattern() {
		this.showPattern(this.selectedPattern);
	}
	
	@Override
	public final int getMenuId() {
		return Menus.bassline_menu;
	}
	
	/**
	 * Transposes in the engine's selected bank, while the reload that follows reads
	 * this.selectedBank.
	 */
	public final void transposePattern(int value) {
		this.engine.transposePattern(this.synthIndex, this.engine.getSelectedBank(this.synthIndex), this.selectedPattern, value);
		this.refreshPattern();
	}

	@Override
	public final void onControlChanged(int controlId, int synthIndex, float value) {
		switch(controlId) {
		case RDEngine.CONTROL_MIDI_FOCUS:
			// The focus value is the focused synth's index, so a value of 2.0 marks synth 2 as
			// focused.
			this.instrumentTab.setMidiFocus((int) value == this.synthIndex);
			break;
		case RDEngine.CONTROL_PSYNTH_PITCH_BEND:
			// Engine bend spans -1 to 1 and the wheel 0 to 1: -1 puts the wheel at 0, 0 at the
			// center 0.5.
			this.pitchBender.setPosition((value + 1.0f) * 0.5f, false);
			break;
		case RDEngine.CONTROL_PSYNTH_WARMTH:
			this.warmthKnob.setPosition(value);
			break;
		case RDEngine.CONTROL_PSYNTH_GLIDE:
			this.glideKnob.setPosition(value);
			break;
		case RDEngine.CONTROL_PSYNTH_FILTER_CUT_OFF:
			this.cutOffKnob.setPosition(value);
			break;
		case RDEngine.CONTROL_PSYNTH_FILTER_RESONANCE:
			this.resonanceKnob.setPosition(value);
			break;
		case RDEngine.CONTROL_PSYNTH_FILTER_AMOUNT:
			this.envModKnob.setPosition(value);
			break;
		case RDEngine.CONTROL_PSYNTH_FILTER_DECAY:
			this.filterDecayKnob.setPosition(value);
			break;
		case RDEngine.CONTROL_PSYNTH_FILTER_SUSTAIN:
			this.filterSustainKnob.setPosition(value);
			break;
		}
	}
	
	@Override
	public final void onStateChanged(int note, boolean state) {
		int velocity = (int) (126.0f * this.engine.getControl(RDEngine.CONTROL_PSYNTH_VELOCITY, this.synthIndex, 0)) + 1;
		this.engine.sendNote(this.synthIndex, note, velocity, !state ? 1 : 0);
	}
	
	@Override
	public final void onKnobChanged(View element, float position) {
		// Tested apart from the chain below; since the bender matches none of the chain's tests,
		// it is sent only once.
		if(element == this.pitchBender) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_PITCH_BEND, this.synthIndex, 0, 2.0f * position - 1.0f);
		}
		if(element == this.volumeKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_OSC_MIX, this.synthIndex, 0, position);
		}
		else if(element == this.glideKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_GLIDE, this.synthIndex, 0, position);
		}
		else if(element == this.filterAttackKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_FILTER_ATTACK, this.synthIndex, 0, position);
		}
		else if(element == this.filterDecayKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_FILTER_DECAY, this.synthIndex, 0, position);
		}
		else if(element == this.filterSustainKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_FILTER_SUSTAIN, this.synthIndex, 0, position);
		}
		else if(element == this.envAttackKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_ENV_ATTACK, this.synthIndex, 0, position);
		}
		else if(element == this.envDecayKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_ENV_DECAY, this.synthIndex, 0, position);
		}
		else if(element == this.envSustainKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_ENV_SUSTAIN, this.synthIndex, 0, position);
		}
		else if(element == this.releaseKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_ENV_RELEASE, this.synthIndex, 0, position);
		}
		else if(element == this.envModKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_FILTER_AMOUNT, this.synthIndex, 0, position);
		}
		else if(element == this.cutOffKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_FILTER_CUT_OFF, this.synthIndex, 0, position);
		}
		else if(element == this.resonanceKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_FILTER_RESONANCE, this.synthIndex, 0, position);
		}
		else if(element == this.velocityKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_VELOCITY, this.synthIndex, 0, position);
		}
		else if(element == this.tuningKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_OSC_TUNE, this.synthIndex, 0, position * 2.0f - 1.0f);
		}
		else if(element == this.warmthKnob) {
			this.engine.setControl(RDEngine.CONTROL_PSYNTH_WARMTH, this.synthIndex, 0, position);
		}
	}
	
	@Override
	public final InstrumentTabBase getTabBase() {
		return this.instrumentTab;
	}
	
	/**
	 * Picks the shift span from the engine's pattern mode: -4 and -8 shift by 4 and 8, modes 1 to
	 * 7 by mode + 1 (mode 3 gives 4), and anything else, 0 included, by 1. value goes to the
	 * engine unchanged.
	 */
	public final void shiftPattern(int value) {
		int mode = this.engine.getPatternMode(this.synthIndex);
		int shiftSteps;
		switch(mode) {
		case -4:
			shiftSteps = 4;
			break;
		case -8:
			shiftSteps = 8;
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			shiftSteps = mode + 1;
			break;
		default:
			shiftSteps = 1;
		}
		this.engine.shiftSequence(this.synthIndex, this.engine.getSelectedBank(this.synthIndex), shiftSteps, value);
		this.refreshPattern();
	}

	@Override
	public final void onActivate() {
		this.velocityKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_VELOCITY, this.synthIndex, 0));
		this.glideKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_GLIDE, this.synthIndex, 0));
		this.cutOffKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_FILTER_CUT_OFF, this.synthIndex, 0));
		this.filterAttackKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_FILTER_ATTACK, this.synthIndex, 0));
		this.filterDecayKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_FILTER_DECAY, this.synthIndex, 0));
		this.filterSustainKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_FILTER_SUSTAIN, this.synthIndex, 0));
		this.envModKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_FILTER_AMOUNT, this.synthIndex, 0));
		this.resonanceKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_FILTER_RESONANCE, this.synthIndex, 0));
		this.warmthKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_WARMTH, this.synthIndex, 0));
		this.envAttackKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_ENV_ATTACK, this.synthIndex, 0));
		this.envDecayKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_ENV_DECAY, this.synthIndex, 0));
		this.envSustainKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_ENV_SUSTAIN, this.synthIndex, 0));
		this.releaseKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_PSYNTH_ENV_RELEASE, this.synthIndex, 0));
		this.loadControlValues();
		this.refreshPattern();
		this.instrumentTab.setMidiFocus((int) this.engine.getControl(RDEngine.CONTROL_MIDI_FOCUS, 0, 0) == this.synthIndex);
	}

	@Override
	public final boolean handleBackKey() {
		boolean isFinished = false;
		if(this.editMode) {
			this.setEditMode(false);
			isFinished = true;
		}
		return isFinished;
	}

	@Override
	public final boolean canEdit() {
		return this.pianoRoll.hasSelection() || this.pianoRollKeys.isTouching();
	}

	@Override
	public final void refresh() {
		int pos = this.engine.getStepPosition(this.synthIndex);
		if(pos != this.stepPosition) {
			// The old button is cleared before stepPosition changes, since both indexes come from
			// it.
			this.stepButtons[this.stepPosition / 2].setSelected(false);
			this.stepButtons[this.stepPosition / 2].setActivated(false);
			this.stepPosition = pos;
			this.stepButtons[this.stepPosition / 2].setSelected(true);
			// stepNotes holds the displayed pattern, which may differ from the playing one.
			this.stepButtons[this.stepPosition / 2].setActivated(this.stepNotes[this.stepPosition] > 0);
			int selected = this.engine.getSelectedPattern(this.synthIndex);
			if(this.engine.mPatternFollow[this.synthIndex]) {
				this.engine.mPatternEditSelect[this.synthIndex] = selected;
			}
			this.pianoRoll.setPlayPos(selected == this.selectedPattern ? this.stepPosition : -1);
		}
		this.selectStep(this.engine.getSelectedBank(this.synthIndex), this.engine.mPatternEditSelect[this.synthIndex]);
		this.instrumentTab.refresh();
	}
	
	public final void copyPattern() {
		// Uses the displayed pattern index in the engine's selected bank.
		this.engine.copyPattern(this.synthIndex, this.engine.getSelectedBank(this.synthIndex), this.selectedPattern);
	}

	public final void pastePattern() {
		this.engine.pastePattern(this.synthIndex, this.engine.getSelectedBank(this.synthIndex), this.selectedPattern);
		this.refreshPattern();
	}

	public final void clearPattern() {
		this.engine.clearPattern(this.synthIndex, this.engine.getSelectedBank(this.synthIndex), this.selectedPattern);
		this.refreshPattern();
	}

	@Override
	public boolean isInEditMode() {
		return this.editMode;
	}

	@Override
	public final void onDeactivate() {
		int bank = this.engine.getSelectedBank(this.synthIndex);
		for(int i = 0; i < 8; ++i) {
			this.engine.clearPattern(this.synthIndex, bank, i);
			this.showPattern(i);
		}
	}

	public final void quantizePattern() {
		this.engine.quantizePattern(this.synthIndex, this.engine.getSelectedBank(this.synthIndex), this.selectedPattern);
		this.refreshPattern();
	}

	public final void resetPianoRoll() {
		this.pianoRoll.clearSelection();
	}

	public final boolean isQuantize() {
		return this.pianoRoll.isQuantize();
	}
	
	@Override
	public final void onReset() {
		if(this.engine != null) {
			this.pianoRoll.getNotes(this.stepNotes, this.stepVelocities);
			int bank = this.engine.getSelectedBank(this.synthIndex);
			for(int i = 0; i < 32; ++i) {
				this.engine.setSynthStep(this.synthIndex, bank, this.selectedPattern, i, this.stepNotes[i], this.stepVelocities[i]);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if(view == this.octaveUpButton) {
			int currentOctave = this.keys.getOctaveOffset();
			this.setKeysOctave(currentOctave < 8 ? currentOctave + 1 : currentOctave);
		}
		else if(view == this.octaveDownButton) {
			int currentOctave = this.keys.getOctaveOffset();
			this.setKeysOctave(currentOctave > 2 ? currentOctave - 1 : currentOctave);
		}
		else {
			int i = 0;
			for(i = 0; i < 6; ++i) {
				if(view == this.osc1Buttons[i]) {
					this.selectOsc1(i);
					return;
				}
				if(view == this.osc2Buttons[i]) {
					this.selectOsc2(i);
					return;
				}
			}
			for(i = 0; i < 4; ++i) {
				if(view == this.tabButtons[i]) {
					this.selectTab(i);
					return;
				}
			}
		}
	}

	@Override
	public void setDefaults() {
		this.cutOffKnob.setPosition(0.78f, true);
		this.resonanceKnob.setPosition(0.5f, true);
		this.envModKnob.setPosition(0.5f, true);
		this.filterDecayKnob.setPosition(0.5f, true);
		this.filterSustainKnob.setPosition(0.25f, true);
		this.releaseKnob.setPosition(0.22f, true);
		this.velocityKnob.setPosition(1.0f, true);
		this.warmthKnob.setPosition(0.25f, true);
		this.engine.setControl(RDEngine.CONTROL_PSYNTH_OSC1_TYPE, this.synthIndex, 0, 1.0f);
		this.engine.setControl(RDEngine.CONTROL_PSYNTH_OSC2_TYPE, this.synthIndex, 0, 0);
		this.loadControlValues();
	}

	@Override
	public void setEditMode(boolean edit) {
		this.editMode = edit;
		TouchRouter.getInstance().clearListeners();
		((ViewFlipper) this.findViewById(ResourceIds.ViewFlipper)).setDisplayedChild(edit ? 1 : 0);
		this.instrumentTab.updatePatternButtons(edit, false);
		if(this.editMode) {
			this.setRecordMode(false);
		}
	}

	@Override
	public void setEngine(RDEngine engine) {
		this.engine = engine;
		this.instrumentTab.setEngine(engine);
		this.selectStep(0, 0);
		this.onActivate();
	}

	public void setQuantize(boolean enabled) {
		this.pianoRoll.setQuantize(enabled);
	}
	
	@Override
	public void setRecordMode(boolean record) {
		boolean newPattern = false;
		this.recordMode = record;

		if(this.recordMode) {
			if(this.engine.getPatternMode(this.synthIndex) == 0 && this.engine.getSelectedPattern(this.synthIndex) == 0) {
				newPattern = true;
				for(int i = 0; i < 16; ++i) {
					if(this.stepNotes[i] != -1) {
						newPattern = false;
						break;
					}
				}
			}
		}
		else if(this.engine.isRecordingSequence(this.synthIndex)) {
			this.engine.selectPattern(this.synthIndex, 0);
		}
		this.engine.setRecordSendNotes(this.synthIndex, record, newPattern);
		this.instrumentTab.setRecordingUi(record);
		if(!record) {
			this.refreshPattern();
		}
	}
}
