/*
 * Builds the on-screen panel for one analog-synth instrument and keeps it in step with an RDEngine
 * in both directions. Widget callbacks write engine controls for instrumentId, while
 * onControlChanged, onActivate and selectOscillator read engine values back into the same widgets.
 * The three oscillators share one set of tuning, wave, volume, range and on/off widgets, so
 * oscIndex decides which engine controls they address. Pattern notes flow from the engine into the
 * notes and velocities buffers and on to the piano roll, and onReset writes the piano roll back
 * step by step. The constructor never touches the engine, so setEngine must run before any method
 * that reads or writes controls.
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
import com.brivirex.controls.SegmentDisplay;
import com.brivirex.controls.SegmentListener;
import com.brivirex.controls.StateListener;
import com.brivirex.rdengine.RDEngine;
import com.brivirex.touch.TouchRouter;

/**
 * Registers itself as the listener on every widget it creates, so all user input and every engine
 * control change arrive in the handler methods of this one class.
 */
public class AnalogSynth extends InstrumentViewBase implements View.OnClickListener, StateListener, ResetListener,
        SegmentListener, ControlListener {

    /**
     * Has thirty-two slots, but the constructor fills only indexes 0 to 15. refresh addresses them
     * as playStep / 2, so each button stands for two sequencer steps: step 5 lights button 2.
     */
    private ImageButton stepButtons[] = new ImageButton[32];
    /**
     * Index in this array equals oscIndex, so button 0 selects the oscillator whose controls are
     * the OSC1 set.
     */
    private Button oscSelectButtons[] = new Button[3];
    /**
     * Index in this array is the wave number written to the oscillator's TYPE control, so the
     * order filled in the constructor defines wave numbers 0 to 5.
     */
    private ImageButton oscWaveButtons[] = new ImageButton[6];

    /**
     * Null until setEngine. Only onReset checks for null; every other method that uses it assumes
     * it is set.
     */
    private RDEngine engine;
    /**
     * editMode gates selectBankPattern and decides whether the back key is consumed. setRecordMode
     * stores recordMode.
     */
    private boolean editMode, recordMode;

    /**
     * Bank and pattern currently loaded into notes, velocities and the piano roll. Only
     * selectBankPattern changes them.
     */
    private int selectedPattern = 0, selectedBank = 0;
    /**
     * playStep is the last engine step position seen by refresh, in the range 0 to 31. oscIndex (0
     * to 2) picks the oscillator that the shared widgets show and edit.
     */
    private int playStep = 0, oscIndex = 0;
    /**
     * The engine note last mirrored onto the keyboard by refresh; -1 means none, and it is the
     * starting value so nothing is drawn until the engine reports a note.
     */
    private byte lastNote = -1;
    /**
     * One-element buffer filled by engine.getCurrentNotes; refresh sets entry 0 to -1 when the
     * engine reports no notes.
     */
    private byte currentNotes[] = new byte[1];
    /**
     * Thirty-two-entry step buffers shared by several paths: getSynthPattern fills them, the piano
     * roll displays them, onReset refills them from the piano roll before writing to the engine,
     * and refresh and setRecordMode read notes directly.
     */
    private byte notes[] = new byte[32], velocities[] = new byte[32];
    private int instrumentId;

    private TabAnalogSynth tab;
    private ViewFlipper pages;
    private LinearLayout pitchPage;
    private LinearLayout oscPage;
    private LinearLayout filterPage;
    private LinearLayout envPage;
    private Knob glideKnob;
    private PitchBender pitchBend;
    private Knob warmthKnob;
    private Knob cutoffKnob;
    private Knob envModKnob;
    private Knob resonanceKnob;
    private Knob filterAttackKnob;
    private Knob filterDecayKnob;
    private Knob filterSustainKnob;
    private Knob tuningKnob;
    private SegmentDisplay tuningRangeDisplay;
    private ImageButton tuningRangeInc;
    private ImageButton tuningRangeDec;
    private Knob volumeKnob;
    private Button oscillatorOn;
    private Knob envAttackKnob;
    private Knob envDecayKnob;
    private Knob envSustainKnob;
    private Knob envReleaseKnob;
    private Knob velocityKnob;
    /**
     * Index here is also the ViewFlipper child index that selectPage shows, so it must match the
     * order in which pages are added.
     */
    private Button tabButtons[] = new Button[4];
    private KeysMultitouch keys;
    private ImageButton octaveUp;
    private ImageButton octaveDown;
    private PianoRoll pianoRoll;
    private PianoRollKeys pianoRollKeys;

    /**
     * Inflates the layout, looks up every widget and registers this as its listener, then shows
     * the pitch page. Widget values stay unset until setEngine calls onActivate.
     */
    public AnalogSynth(final Activity context, final int id) {
        super(context);

        instrumentId = id;

        context.getLayoutInflater().inflate(Layout.analog_synth, this);

        tab = new TabAnalogSynth(context, this, id);

        // Starting at -1 matches lastNote, so the first refresh sees no change until the engine
        // reports a note.
        currentNotes[0] = -1;

        tabButtons[0] = (Button) findViewById(ResourceIds.Pitch);
        tabButtons[0].setOnClickListener(this);

        tabButtons[1] = (Button) findViewById(ResourceIds.Osc);
        tabButtons[1].setOnClickListener(this);

        tabButtons[2] = (Button) findViewById(ResourceIds.Filter);
        tabButtons[2].setOnClickListener(this);

        tabButtons[3] = (Button) findViewById(ResourceIds.Envelope);
        tabButtons[3].setOnClickListener(this);

        // The four tab pages are inflated separately and added in pitch, osc, filter, envelope
        // order. That order is what gives tabButtons[i] and setDisplayedChild(i) the same page.
        pages = (ViewFlipper) findViewById(ResourceIds.Pages);

        // pages
        pitchPage = (LinearLayout) context.getLayoutInflater().inflate(Layout.analog_synth_pitch, null);
        oscPage = (LinearLayout) context.getLayoutInflater().inflate(Layout.analog_synth_osc, null);
        filterPage = (LinearLayout) context.getLayoutInflater().inflate(Layout.analog_synth_filter, null);
        envPage = (LinearLayout) context.getLayoutInflater().inflate(Layout.analog_synth_env, null);

        pages.addView(pitchPage);
        pages.addView(oscPage);
        pages.addView(filterPage);
        pages.addView(envPage);

        // Each knob gets the same image, this as position listener and this as parent frame; the
        // same four calls repeat for every knob below.
        glideKnob = (Knob) pitchPage.findViewById(ResourceIds.KnobGlide);
        glideKnob.setKnobImage(DrawableResources.knob_analog);
        glideKnob.setPositionListener(this);
        glideKnob.setParentFrame(this);

        pitchBend = (PitchBender) pitchPage.findViewById(ResourceIds.PitchBend);
        pitchBend.setImages(new int[]{DrawableResources.pitch_wheel_anim0, DrawableResources.pitch_wheel_anim1,
                DrawableResources.pitch_wheel_anim2, DrawableResources.pitch_wheel_anim3,
                DrawableResources.pitch_wheel_anim4, DrawableResources.pitch_wheel_anim5,
                DrawableResources.pitch_wheel_anim6, DrawableResources.pitch_wheel_anim7,},
                DrawableResources.pitch_wheel_center, DrawableResources.pitch_wheel_alpha);
        pitchBend.setOrientationVertical(false);
        // 0.5 is the centre of the wheel; onKnobChanged maps it through value * 2 - 1 to an engine
        // bend of 0.
        pitchBend.setPosition(0.5f, false);
        pitchBend.setListener(this);

        warmthKnob = (Knob) pitchPage.findViewById(ResourceIds.KnobWarmth);
        warmthKnob.setKnobImage(DrawableResources.knob_analog);
        warmthKnob.setPositionListener(this);
        warmthKnob.setParentFrame(this);

        // filter
        cutoffKnob = (Knob) filterPage.findViewById(ResourceIds.KnobCutOff);
        cutoffKnob.setKnobImage(DrawableResources.knob_analog);
        cutoffKnob.setPositionListener(this);
        cutoffKnob.setParentFrame(this);

        envModKnob = (Knob) filterPage.findViewById(ResourceIds.KnobEnvMod);
        envModKnob.setKnobImage(DrawableResources.knob_analog);
        envModKnob.setPositionListener(this);
        envModKnob.setParentFrame(this);

        resonanceKnob = (Knob) filterPage.findViewById(ResourceIds.KnobResonance);
        resonanceKnob.setKnobImage(DrawableResources.knob_analog);
        resonanceKnob.setPositionListener(this);
        resonanceKnob.setParentFrame(this);

        filterAttackKnob = (Knob) filterPage.findViewById(ResourceIds.KnobAttack);
        filterAttackKnob.setKnobImage(DrawableResources.knob_analog);
        filterAttackKnob.setPositionListener(this);
        filterAttackKnob.setParentFrame(this);

        filterDecayKnob = (Knob) filterPage.findViewById(ResourceIds.KnobDecay);
        filterDecayKnob.setKnobImage(DrawableResources.knob_analog);
        filterDecayKnob.setPositionListener(this);
        filterDecayKnob.setParentFrame(this);

        filterSustainKnob = (Knob) filterPage.findViewById(ResourceIds.KnobSustain);
        filterSustainKnob.setKnobImage(DrawableResources.knob_analog);
        filterSustainKnob.setPositionListener(this);
        filterSustainKnob.setParentFrame(this);

        // osc
        oscSelectButtons[0] = (Button) oscPage.findViewById(ResourceIds.SelectOsc1);
        oscSelectButtons[0].setOnClickListener(this);
        oscSelectButtons[1] = (Button) oscPage.findViewById(ResourceIds.SelectOsc2);
        oscSelectButtons[1].setOnClickListener(this);
        oscSelectButtons[2] = (Button) oscPage.findViewById(ResourceIds.SelectOsc3);
        oscSelectButtons[2].setOnClickListener(this);

        tuningKnob = (Knob) oscPage.findViewById(ResourceIds.KnobTuning);
        tuningKnob.setKnobImage(DrawableResources.knob_analog);
        tuningKnob.setPositionListener(this);
        tuningKnob.setParentFrame(this);

        tuningRangeDisplay = (SegmentDisplay) oscPage.findViewById(ResourceIds.TuningRangeDisplay);
        tuningRangeDisplay.setImage(DrawableResources.display_7segment, 24);
        tuningRangeDisplay.setChangeListener(this);
        tuningRangeInc = (ImageButton) oscPage.findViewById(ResourceIds.TuningRangeInc);
        tuningRangeInc.setOnClickListener(this);
        tuningRangeDec = (ImageButton) oscPage.findViewById(ResourceIds.TuningRangeDec);
        tuningRangeDec.setOnClickListener(this);

        oscWaveButtons[0] = (ImageButton) oscPage.findViewById(ResourceIds.OscSaw);
        oscWaveButtons[1] = (ImageButton) oscPage.findViewById(ResourceIds.OscSawTriangle);
        oscWaveButtons[2] = (ImageButton) oscPage.findViewById(ResourceIds.OscTriangle);
        oscWaveButtons[3] = (ImageButton) oscPage.findViewById(ResourceIds.OscSquare);
        oscWaveButtons[4] = (ImageButton) oscPage.findViewById(ResourceIds.OscPulseWide);
        oscWaveButtons[5] = (ImageButton) oscPage.findViewById(ResourceIds.OscPulseNarrow);

        // All six wave buttons report to onClick, which finds the clicked one by its array index.
        for (int i = 0; i < 6; i++) {
            oscWaveButtons[i].setOnClickListener(this);
        }

        volumeKnob = (Knob) oscPage.findViewById(ResourceIds.KnobVolume);
        volumeKnob.setKnobImage(DrawableResources.knob_analog);
        volumeKnob.setPositionListener(this);
        volumeKnob.setParentFrame(this);

        oscillatorOn = (Button) oscPage.findViewById(ResourceIds.OscillatorOn);
        oscillatorOn.setOnClickListener(this);

        envAttackKnob = (Knob) envPage.findViewById(ResourceIds.KnobAttack);
        envAttackKnob.setKnobImage(DrawableResources.knob_analog);
        envAttackKnob.setPositionListener(this);
        envAttackKnob.setParentFrame(this);

        envDecayKnob = (Knob) envPage.findViewById(ResourceIds.KnobDecay);
        envDecayKnob.setKnobImage(DrawableResources.knob_analog);
        envDecayKnob.setPositionListener(this);
        envDecayKnob.setParentFrame(this);

        envSustainKnob = (Knob) envPage.findViewById(ResourceIds.KnobSustain);
        envSustainKnob.setKnobImage(DrawableResources.knob_analog);
        envSustainKnob.setPositionListener(this);
        envSustainKnob.setParentFrame(this);

        envReleaseKnob = (Knob) envPage.findViewById(ResourceIds.KnobRelease);
        envReleaseKnob.setKnobImage(DrawableResources.knob_analog);
        envReleaseKnob.setPositionListener(this);
        envReleaseKnob.setParentFrame(this);

        velocityKnob = (Knob) envPage.findViewById(ResourceIds.KnobVelocity);
        velocityKnob.setKnobImage(DrawableResources.knob_analog);
        velocityKnob.setPositionListener(this);
        velocityKnob.setParentFrame(this);

        // keys
        keys = (KeysMultitouch) findViewById(ResourceIds.Keys);
        keys.setKeyboard(17, 1, DrawableResources.keys_white, DrawableResources.keys_white_down,
                DrawableResources.keys_black, DrawableResources.keys_black_down);
        keys.setOctaveOffset(5);
        keys.setListener(this);

        octaveUp = (ImageButton) findViewById(ResourceIds.Up);
        octaveUp.setOnClickListener(this);
        octaveDown = (ImageButton) findViewById(ResourceIds.Down);
        octaveDown.setOnClickListener(this);

        // pattern
        setStepButton(0, ResourceIds.StepButton0);
        setStepButton(1, ResourceIds.StepButton1);
        setStepButton(2, ResourceIds.StepButton2);
        setStepButton(3, ResourceIds.StepButton3);
        setStepButton(4, ResourceIds.StepButton4);
        setStepButton(5, ResourceIds.StepButton5);
        setStepButton(6, ResourceIds.StepButton6);
        setStepButton(7, ResourceIds.StepButton7);
        setStepButton(8, ResourceIds.StepButton8);
        setStepButton(9, ResourceIds.StepButton9);
        setStepButton(10, ResourceIds.StepButton10);
        setStepButton(11, ResourceIds.StepButton11);
        setStepButton(12, ResourceIds.StepButton12);
        setStepButton(13, ResourceIds.StepButton13);
        setStepButton(14, ResourceIds.StepButton14);
        setStepButton(15, ResourceIds.StepButton15);

        pianoRoll = (PianoRoll) findViewById(ResourceIds.PianoRoll);
        pianoRoll.setOverlayImages(DrawableResources.piano_roll_overlay_shift_start,
                DrawableResources.piano_roll_overlay_shift_end, DrawableResources.piano_roll_overlay_close);
        pianoRollKeys = (PianoRollKeys) findViewById(ResourceIds.PianoRollKeys);
        pianoRollKeys.attach(pianoRoll, DrawableResources.piano_roll_overlay_transpose);
        pianoRoll.setChangeListener(this);

        // Shows the pitch page and highlights its tab. No engine is needed for this, so it can run
        // inside the constructor.
        selectPage(0);
    }

    private void setStepButton(final int index, final int id) {
        stepButtons[index] = (ImageButton) findViewById(id);
    }

    /**
     * Switches the loaded bank and pattern only in edit mode, and only while the piano roll has no
     * selection and its keys are not touched, so a change coming from refresh cannot replace notes
     * mid-edit. Asking for the pair already loaded does nothing. Because editMode starts false,
     * the call from setEngine has no effect unless edit mode is already on.
     */
    private void selectBankPattern(final int bank, final int pattern) {
        if (!editMode || canEdit()) return;
        if (selectedPattern != pattern || selectedBank != bank) {
            selectedBank = bank;
            selectedPattern = pattern;
            refreshPatternView(selectedPattern);
        }
    }

    /**
     * Sets the keyboard octave and picks the arrow icons from it. For example, offset 8 gives the
     * third up icon with up selected, 7 the second, and 6 or less the first. Downward, 2 gives the
     * third down icon, 3 the second, and 4 or more the first; down is selected at 4 or below.
     */
    private void setOctave(final int newOctave) {
        keys.setOctaveOffset(newOctave);
        octaveUp.setSelected(newOctave >= 6);
        octaveUp.setImageResource(newOctave > 6 ? newOctave > 7 ? DrawableResources.keys_icon_up3
                : DrawableResources.keys_icon_up2
                : DrawableResources.keys_icon_up1);
        octaveDown.setSelected(newOctave <= 4);
        octaveDown.setImageResource(newOctave < 4 ? newOctave < 3 ? DrawableResources.keys_icon_down3
                : DrawableResources.keys_icon_down2
                : DrawableResources.keys_icon_down1);
    }

    /**
     * Clears the touch router's listeners before switching, then highlights the matching tab and
     * shows page number page of the flipper.
     */
    private void selectPage(final int page) {
        TouchRouter.getInstance().clearListeners();
        for (int i = 0; i < 4; i++) {
            tabButtons[i].setSelected(page == i);
        }
        pages.setDisplayedChild(page);
    }

    // control ids per oscillator: x0 range, x1 tune, x2 wave, x3 volume, x4 on/off (x = 41, 42, 43)
    private void selectOscillator(final int index) {
        oscIndex = index;
        for (int i = 0; i < 3; i++) {
            oscSelectButtons[i].setSelected(i == oscIndex);
        }
        switch (oscIndex) {
            case 0:
                tuningKnob.setPosition((engine.getControl(RDEngine.CONTROL_ANALOG_OSC1_TUNE, instrumentId, 0) + 1) * 0.5f);
                setOscWave((int) engine.getControl(RDEngine.CONTROL_ANALOG_OSC1_TYPE, instrumentId, 0));
                volumeKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_OSC1_VOLUME, instrumentId, 0));
                tuningRangeDisplay.setValue((int) engine.getControl(RDEngine.CONTROL_ANALOG_OSC1_RANGE, instrumentId, 0), false);
                oscillatorOn.setSelected(engine.getControl(RDEngine.CONTROL_ANALOG_OSC1_ON, instrumentId, 0) != 0);
                break;
            case 1:
                tuningKnob.setPosition((engine.getControl(RDEngine.CONTROL_ANALOG_OSC2_TUNE, instrumentId, 0) + 1) * 0.5f);
                setOscWave((int) engine.getControl(RDEngine.CONTROL_ANALOG_OSC2_TYPE, instrumentId, 0));
                volumeKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_OSC2_VOLUME, instrumentId, 0));
                tuningRangeDisplay.setValue((int) engine.getControl(RDEngine.CONTROL_ANALOG_OSC2_RANGE, instrumentId, 0), false);
                oscillatorOn.setSelected(engine.getControl(RDEngine.CONTROL_ANALOG_OSC2_ON, instrumentId, 0) != 0);
                break;
            case 2:
                tuningKnob.setPosition((engine.getControl(RDEngine.CONTROL_ANALOG_OSC3_TUNE, instrumentId, 0) + 1) * 0.5f);
                setOscWave((int) engine.getControl(RDEngine.CONTROL_ANALOG_OSC3_TYPE, instrumentId, 0));
                volumeKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_OSC3_VOLUME, instrumentId, 0));
                tuningRangeDisplay.setValue((int) engine.getControl(RDEngine.CONTROL_ANALOG_OSC3_RANGE, instrumentId, 0), false);
                oscillatorOn.setSelected(engine.getControl(RDEngine.CONTROL_ANALOG_OSC3_ON, instrumentId, 0) != 0);
                break;
        }
    }

    /**
     * Writes index to the TYPE control of the current oscillator and lights only the matching wave
     * button. For an index outside 0 to 5 the engine still gets the value, but no button stays
     * lit.
     */
    private void setOscWave(int index) {
        switch (oscIndex) {
            case 0:
                engine.setControl(RDEngine.CONTROL_ANALOG_OSC1_TYPE, instrumentId, 0, index * 1f);
                break;
            case 1:
                engine.setControl(RDEngine.CONTROL_ANALOG_OSC2_TYPE, instrumentId, 0, index * 1f);
                break;
            case 2:
                engine.setControl(RDEngine.CONTROL_ANALOG_OSC3_TYPE, instrumentId, 0, index * 1f);
                break;
        }
        for (int i = 0; i < 6; i++) {
            oscWaveButtons[i].setSelected(index == i);
        }
    }

    /**
     * Reloads the buffers and the piano roll only when num is the pattern currently loaded. This
     * lets onDeactivate call it for all eight patterns while only one of those calls does any
     * work.
     */
    private void refreshPatternView(final int num) {
        if (num != selectedPattern) return;
        engine.getSynthPattern(instrumentId, selectedBank, selectedPattern, notes, velocities);
        pianoRoll.setNotes(notes, velocities);
        pianoRoll.invalidate();
    }

    /**
     * Reloads the loaded pattern unconditionally, since it always passes selectedPattern.
     */
    private void refreshNotes() {
        refreshPatternView(selectedPattern);
    }

    /**
     * Menu resource of this instrument.
     */
    @Override
    public int getMenuId() {
        return Menus.bassline_menu;
    }

    /**
     * Transposes using the engine's selected bank together with this view's selectedPattern; the
     * selectedBank field is not used here.
     */
    public void transposePattern(final int semitones) {
        engine.transposePattern(instrumentId, engine.getSelectedBank(instrumentId), selectedPattern, semitones);
        refreshNotes();
    }

    /**
     * Mirrors an engine control change onto the matching widget. Pitch bend and the oscillator
     * tune values are mapped from -1 to 1 back to 0 to 1, and the other knobs take the value as it
     * is.
     */
    @Override
    public void onControlChanged(final int controlId, int instrumentId, float value) {
        switch (controlId) {
            case RDEngine.CONTROL_ANALOG_GLIDE: {
                glideKnob.setPosition(value);
                break;
            }
            case RDEngine.CONTROL_ANALOG_PITCH_BEND: {
                pitchBend.setPosition((value + 1) * 0.5f, false);
                break;
            }
            case RDEngine.CONTROL_ANALOG_FILTER_CUT_OFF: {
                cutoffKnob.setPosition(value);
                break;
            }
            case RDEngine.CONTROL_ANALOG_FILTER_ATTACK: {
                filterAttackKnob.setPosition(value);
                break;
            }
            case RDEngine.CONTROL_ANALOG_FILTER_DECAY: {
                filterDecayKnob.setPosition(value);
                break;
            }
            case RDEngine.CONTROL_ANALOG_FILTER_SUSTAIN: {
                filterSustainKnob.setPosition(value);
                break;
            }
            case RDEngine.CONTROL_ANALOG_FILTER_AMOUNT: {
                envModKnob.setPosition(value);
                break;
            }
            case RDEngine.CONTROL_ANALOG_FILTER_RESONANCE: {
                resonanceKnob.setPosition(value);
                break;
            }
            case RDEngine.CONTROL_ANALOG_WARMTH: {
                warmthKnob.setPosition(value);
                break;
            }
            case RDEngine.CONTROL_ANALOG_ENV_ATTACK: {
                envAttackKnob.setPosition(value);
                break;
            }
            case RDEngine.CONTROL_ANALOG_ENV_DECAY: {
                envDecayKnob.setPosition(value);
                break;
            }
            case RDEngine.CONTROL_ANALOG_ENV_SUSTAIN: {
                envSustainKnob.setPosition(value);
                break;
            }
            case RDEngine.CONTROL_ANALOG_ENV_RELEASE: {
                envReleaseKnob.setPosition(value);
                break;
            }
            // Oscillator events are applied only when that oscillator is the one on screen. Others
            // are ignored, and their widgets catch up from the engine when selectOscillator
            // chooses them.
            case RDEngine.CONTROL_ANALOG_OSC1_TUNE: {
                if (oscIndex == 0) {
                    tuningKnob.setPosition((value + 1) * 0.5f);
                }
                break;
            }
            case RDEngine.CONTROL_ANALOG_OSC1_TYPE: {
                if (oscIndex == 0) {
                    // setOscWave also writes this value back to the engine's TYPE control for the
                    // current oscillator.
                    setOscWave((int) value);
                }
                break;
            }
            case RDEngine.CONTROL_ANALOG_OSC1_VOLUME: {
                if (oscIndex == 0) {
                    volumeKnob.setPosition(value);
                }
                break;
            }
            case RDEngine.CONTROL_ANALOG_OSC1_RANGE: {
                if (oscIndex == 0) {
                    tuningRangeDisplay.setValue((int) value, false);
                }
                break;
            }
            case RDEngine.CONTROL_ANALOG_OSC2_TUNE: {
                if (oscIndex == 1) {
                    tuningKnob.setPosition((value + 1) * 0.5f);
                }
                break;
            }
            case RDEngine.CONTROL_ANALOG_OSC2_TYPE: {
                if (oscIndex == 1) {
                    setOscWave((int) value);
                }
                break;
            }
            case RDEngine.CONTROL_ANALOG_OSC2_VOLUME: {
                if (oscIndex == 1) {
                    volumeKnob.setPosition(value);
                }
                break;
            }
            case RDEngine.CONTROL_ANALOG_OSC2_RANGE: {
                if (oscIndex == 1) {
                    tuningRangeDisplay.setValue((int) value, false);
                }
                break;
            }
            case RDEngine.CONTROL_ANALOG_OSC3_TUNE: {
                if (oscIndex == 2) {
                    tuningKnob.setPosition((value + 1) * 0.5f);
                }
                break;
            }
            case RDEngine.CONTROL_ANALOG_OSC3_TYPE: {
                if (oscIndex == 2) {
                    setOscWave((int) value);
                }
                break;
            }
            case RDEngine.CONTROL_ANALOG_OSC3_VOLUME: {
                if (oscIndex == 2) {
                    volumeKnob.setPosition(value);
                }
                break;
            }
            case RDEngine.CONTROL_ANALOG_OSC3_RANGE: {
                if (oscIndex == 2) {
                    tuningRangeDisplay.setValue((int) value, false);
                }
                break;
            }
            // The value is the id of the focused instrument; the tab is told whether that id is
            // this instrument.
            case RDEngine.CONTROL_MIDI_FOCUS: {
                // focused instrument
                tab.setMidiFocus((int) value == this.instrumentId);
                break;
            }
            case RDEngine.CONTROL_ANALOG_RECORD_NOTES: {
                tab.updateRecordMode(value != 0);
                break;
            }
        }
    }

    /**
     * Sends a keyboard key press or release to the engine, taking the velocity from the engine's
     * stored VELOCITY control rather than from the knob widget.
     */
    @Override
    public void onStateChanged(final int noteIndex, boolean pressed) {
        // velocity knob scales the note velocity to 1..127
        final float vel = engine.getControl(RDEngine.CONTROL_ANALOG_VELOCITY, instrumentId, 0);
        // For example, a stored value of 0.5 gives (int) 63.0 + 1 = 64, 0 gives 1, and 1 gives
        // 127.
        final int velocity = (int) (126 * vel) + 1;
        // The last argument is 0 for a press and 1 for a release.
        engine.sendNote(instrumentId, noteIndex, velocity, pressed ? 0 : 1);
    }

    /**
     * Writes a moved widget's position to its engine control. Pitch bend and tuning map 0 to 1
     * onto -1 to 1 through value * 2 - 1, so 0.75 becomes 0.5. Volume and tuning go to whichever
     * oscillator oscIndex selects.
     */
    @Override
    public void onKnobChanged(final View view, final float value) {
        // This test stands apart from the else-if chain below; the pitch bender matches none of
        // the later comparisons, so only this branch acts for it.
        if (view == pitchBend) {
            engine.setControl(RDEngine.CONTROL_ANALOG_PITCH_BEND, instrumentId, 0, value * 2 - 1);
        }
        if (view == volumeKnob) {
            switch (oscIndex) {
                case 0:
                    engine.setControl(RDEngine.CONTROL_ANALOG_OSC1_VOLUME, instrumentId, 0, value);
                    break;
                case 1:
                    engine.setControl(RDEngine.CONTROL_ANALOG_OSC2_VOLUME, instrumentId, 0, value);
                    break;
                case 2:
                    engine.setControl(RDEngine.CONTROL_ANALOG_OSC3_VOLUME, instrumentId, 0, value);
                    break;
            }
        } else if (view == glideKnob) {
            engine.setControl(RDEngine.CONTROL_ANALOG_GLIDE, instrumentId, 0, value);
        } else if (view == filterAttackKnob) {
            engine.setControl(RDEngine.CONTROL_ANALOG_FILTER_ATTACK, instrumentId, 0, value);
        } else if (view == filterDecayKnob) {
            engine.setControl(RDEngine.CONTROL_ANALOG_FILTER_DECAY, instrumentId, 0, value);
        } else if (view == filterSustainKnob) {
            engine.setControl(RDEngine.CONTROL_ANALOG_FILTER_SUSTAIN, instrumentId, 0, value);
        } else if (view == envAttackKnob) {
            engine.setControl(RDEngine.CONTROL_ANALOG_ENV_ATTACK, instrumentId, 0, value);
        } else if (view == envDecayKnob) {
            engine.setControl(RDEngine.CONTROL_ANALOG_ENV_DECAY, instrumentId, 0, value);
        } else if (view == envSustainKnob) {
            engine.setControl(RDEngine.CONTROL_ANALOG_ENV_SUSTAIN, instrumentId, 0, value);
        } else if (view == envReleaseKnob) {
            engine.setControl(RDEngine.CONTROL_ANALOG_ENV_RELEASE, instrumentId, 0, value);
        } else if (view == envModKnob) {
            engine.setControl(RDEngine.CONTROL_ANALOG_FILTER_AMOUNT, instrumentId, 0, value);
        } else if (view == cutoffKnob) {
            engine.setControl(RDEngine.CONTROL_ANALOG_FILTER_CUT_OFF, instrumentId, 0, value);
        } else if (view == resonanceKnob) {
            engine.setControl(RDEngine.CONTROL_ANALOG_FILTER_RESONANCE, instrumentId, 0, value);
        } else if (view == velocityKnob) {
            engine.setControl(RDEngine.CONTROL_ANALOG_VELOCITY, instrumentId, 0, value);
        } else if (view == tuningKnob) {
            switch (oscIndex) {
                case 0:
                    engine.setControl(RDEngine.CONTROL_ANALOG_OSC1_TUNE, instrumentId, 0, value * 2 - 1);
                    break;
                case 1:
                    engine.setControl(RDEngine.CONTROL_ANALOG_OSC2_TUNE, instrumentId, 0, value * 2 - 1);
                    break;
                case 2:
                    engine.setControl(RDEngine.CONTROL_ANALOG_OSC3_TUNE, instrumentId, 0, value * 2 - 1);
                    break;
            }
        } else if (view == warmthKnob) {
            engine.setControl(RDEngine.CONTROL_ANALOG_WARMTH, instrumentId, 0, value);
        }
    }

    /**
     * Only the tuning range display is handled. Its integer value goes to the RANGE control of the
     * oscillator currently on screen.
     */
    @Override
    public void onSegmentChanged(final SegmentDisplay display, final int val) {
        if (display == tuningRangeDisplay) {
            switch (oscIndex) {
                case 0:
                    engine.setControl(RDEngine.CONTROL_ANALOG_OSC1_RANGE, instrumentId, 0, val);
                    break;
                case 1:
                    engine.setControl(RDEngine.CONTROL_ANALOG_OSC2_RANGE, instrumentId, 0, val);
                    break;
                case 2:
                    engine.setControl(RDEngine.CONTROL_ANALOG_OSC3_RANGE, instrumentId, 0, val);
                    break;
            }
        }
    }

    @Override
    public InstrumentTabBase getTabBase() {
        return tab;
    }

    /**
     * Derives the shift unit from the engine's pattern mode and shifts the sequence of the
     * engine's selected bank. Mode -8 gives 8 steps and -4 gives 4; modes 1 to 7 give mode + 1, so
     * mode 3 gives 4; any other mode, including 0, keeps 1.
     */
    public void shiftPattern(final int amount) {
        final int mode = engine.getPatternMode(instrumentId);
        int steps = 1;
        switch (mode) {
            case -8:
                steps = 8;
                break;
            case -4:
                steps = 4;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                steps = mode + 1;
                break;
        }
        engine.shiftSequence(instrumentId, engine.getSelectedBank(instrumentId), steps, amount);
        refreshNotes();
    }

    /**
     * Loads all control values from the engine into the view.
     */
    @Override
    public void onActivate() {
        velocityKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_VELOCITY, instrumentId, 0));
        glideKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_GLIDE, instrumentId, 0));
        cutoffKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_FILTER_CUT_OFF, instrumentId, 0));
        filterAttackKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_FILTER_ATTACK, instrumentId, 0));
        filterDecayKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_FILTER_DECAY, instrumentId, 0));
        filterSustainKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_FILTER_SUSTAIN, instrumentId, 0));
        envModKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_FILTER_AMOUNT, instrumentId, 0));
        resonanceKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_FILTER_RESONANCE, instrumentId, 0));
        warmthKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_WARMTH, instrumentId, 0));
        envAttackKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_ENV_ATTACK, instrumentId, 0));
        envDecayKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_ENV_DECAY, instrumentId, 0));
        envSustainKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_ENV_SUSTAIN, instrumentId, 0));
        envReleaseKnob.setPosition(engine.getControl(RDEngine.CONTROL_ANALOG_ENV_RELEASE, instrumentId, 0));
        selectOscillator(0);
        refreshNotes();

        tab.setMidiFocus((int) engine.getControl(RDEngine.CONTROL_MIDI_FOCUS, 0, 0) == this.instrumentId);
    }

    /**
     * Returns true, meaning the key was consumed, only when edit mode was on and has just been
     * turned off.
     */
    @Override
    public boolean handleBackKey() {
        boolean editing = false;
        if (editMode) {
            editing = true;
            setEditMode(false);
        }
        return editing;
    }

    /**
     * True while the piano roll has a selection or its keys are being touched. selectBankPattern
     * treats this as a reason not to switch patterns.
     */
    @Override
    public boolean canEdit() {
        return pianoRoll.hasSelection() || pianoRollKeys.isTouching();
    }

    /**
     * Updates step position, pattern selection and played notes from the engine.
     */
    @Override
    public void refresh() {
        int pos = engine.getStepPosition(instrumentId);
        if (pos != playStep) {
            // The old button is cleared before playStep changes, because both indexes are derived
            // from playStep / 2.
            stepButtons[playStep / 2].setSelected(false);
            stepButtons[playStep / 2].setActivated(false);
            playStep = pos;
            stepButtons[playStep / 2].setSelected(true);
            // The button is activated when the loaded pattern has a note above 0 at this step.
            stepButtons[playStep / 2].setActivated(notes[playStep] > 0);
            int pattern = engine.getSelectedPattern(instrumentId);
            // With pattern follow on, the engine's edit selection is set to the playing pattern,
            // and the selectBankPattern call below then loads it.
            if (engine.mPatternFollow[instrumentId]) {
                engine.mPatternEditSelect[instrumentId] = pattern;
            }
            // -1 hides the play position when the engine plays a pattern other than the one loaded
            // here.
            pianoRoll.setPlayPos(pattern == selectedPattern ? playStep : -1);
        }
        selectBankPattern(engine.getSelectedBank(instrumentId), engine.mPatternEditSelect[instrumentId]);

        // While the user touches the keyboard, engine notes are not drawn. lastNote is reset so
        // that the engine's note is shown again after the touch ends.
        if (!keys.isTouching()) {
            if (engine.getCurrentNotes(instrumentId, currentNotes) == 0) {
                currentNotes[0] = -1;
            }
            if (currentNotes[0] != lastNote) {
                lastNote = currentNotes[0];
                if (lastNote != -1) {
                    keys.setNote(lastNote, true, false);
                } else {
                    keys.releaseNotes(false);
                }
            }
        } else {
            lastNote = -1;
        }

        tab.refresh();
    }

    /**
     * Copies, pastes, clears and quantizes all use the engine's selected bank with this view's
     * selectedPattern; every one of them except copy reloads the view afterwards.
     */
    public void copyPattern() {
        engine.copyPattern(instrumentId, engine.getSelectedBank(instrumentId), selectedPattern);
    }

    public void pastePattern() {
        engine.pastePattern(instrumentId, engine.getSelectedBank(instrumentId), selectedPattern);
        refreshNotes();
    }

    public void clearPattern() {
        engine.clearPattern(instrumentId, engine.getSelectedBank(instrumentId), selectedPattern);
        refreshNotes();
    }

    @Override
    public boolean isInEditMode() {
        return editMode;
    }

    /**
     * Clears all patterns of the selected bank.
     */
    @Override
    public void onDeactivate() {
        final int selectedBank = engine.getSelectedBank(instrumentId);
        for (int i = 0; i < 8; i++) {
            engine.clearPattern(instrumentId, selectedBank, i);
            refreshPatternView(i);
        }
    }

    public void quantizePattern() {
        engine.quantizePattern(instrumentId, engine.getSelectedBank(instrumentId), selectedPattern);
        refreshNotes();
    }

    public void resetPianoRoll() {
        pianoRoll.clearSelection();
    }

    public boolean isQuantize() {
        return pianoRoll.isQuantize();
    }

    /**
     * Writes the piano roll notes back into the selected pattern.
     */
    @Override
    public void onReset() {
        if (engine != null) {
            // copy pattern content
            pianoRoll.getNotes(notes, velocities);
            final int selectedBank = engine.getSelectedBank(instrumentId);
            for (int i = 0; i < 32; i++) {
                engine.setSynthStep(instrumentId, selectedBank, selectedPattern, i, notes[i], velocities[i]);
            }
        }
    }

    /**
     * Called when the user clicks a button within this view.
     * 
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(final View view) {
        // The new state is the inverse of the button's selected state. It is sent as 1 or 0 to the
        // ON control of the current oscillator, then shown on the button.
        if (view == oscillatorOn) {
            final boolean on = !oscillatorOn.isSelected();
            switch (oscIndex) {
                case 0:
                    engine.setControl(RDEngine.CONTROL_ANALOG_OSC1_ON, instrumentId, 0, on ? 1 : 0);
                    break;
                case 1:
                    engine.setControl(RDEngine.CONTROL_ANALOG_OSC2_ON, instrumentId, 0, on ? 1 : 0);
                    break;
                case 2:
                    engine.setControl(RDEngine.CONTROL_ANALOG_OSC3_ON, instrumentId, 0, on ? 1 : 0);
                    break;
            }
            oscillatorOn.setSelected(on);
        } else if (view == octaveUp) {
            int offset = keys.getOctaveOffset();
            setOctave(offset < 8 ? offset + 1 : offset);
        } else if (view == octaveDown) {
            int offset = keys.getOctaveOffset();
            setOctave(offset > 2 ? offset - 1 : offset);
        } else if (view == tuningRangeInc) {
            // The range display is stepped by one per press. The true argument differs from the
            // false used when mirroring engine values.
            tuningRangeDisplay.setValue(tuningRangeDisplay.getValue() + 1, true);
        } else if (view == tuningRangeDec) {
            tuningRangeDisplay.setValue(tuningRangeDisplay.getValue() - 1, true);
        } else {
            for (int i = 0; i < 3; i++) {
                if (view == oscSelectButtons[i]) {
                    selectOscillator(i);
                }
            }
            for (int i = 0; i < 6; i++) {
                if (view == oscWaveButtons[i]) {
                    setOscWave(i);
                    return;
                }
            }
            for (int i = 0; i < 4; i++) {
                if (view == tabButtons[i]) {
                    selectPage(i);
                    break;
                }
            }
        }
    }

    /**
     * Writes one of two presets depending on whether instrumentId is even or odd, so ids 0 and 2
     * get the first. Shared knobs are positioned with the flag set to true, and per-oscillator
     * values go straight to the engine because the shared widgets show only one oscillator.
     * selectOscillator then reloads the on-screen oscillator from the engine.
     */
    @Override
    public void setDefaults() {
        if ((instrumentId & 1) == 0) {
            cutoffKnob.setPosition(0.78f, true);
            resonanceKnob.setPosition(0.5f, true);
            envModKnob.setPosition(0.5f, true);
            filterDecayKnob.setPosition(0.5f, true);
            filterSustainKnob.setPosition(0.25f, true);
            envReleaseKnob.setPosition(0.22f, true);
            velocityKnob.setPosition(1.0f, true);
            warmthKnob.setPosition(0.25f, true);

            engine.setControl(RDEngine.CONTROL_ANALOG_OSC1_TYPE, instrumentId, 0, 1);
            engine.setControl(RDEngine.CONTROL_ANALOG_OSC2_TYPE, instrumentId, 0, 0);
            engine.setControl(RDEngine.CONTROL_ANALOG_OSC2_TUNE, instrumentId, 0, -1);
            engine.setControl(RDEngine.CONTROL_ANALOG_OSC3_TYPE, instrumentId, 0, 0);
            engine.setControl(RDEngine.CONTROL_ANALOG_OSC3_TUNE, instrumentId, 0, 1);

        } else {
            cutoffKnob.setPosition(0.8f, true);
            resonanceKnob.setPosition(0.8f, true);
            envModKnob.setPosition(1f, true);
            filterAttackKnob.setPosition(0f, true);
            filterDecayKnob.setPosition(0.1f, true);
            filterSustainKnob.setPosition(0.5f, true);
            envModKnob.setPosition(1.0f, true);
            envReleaseKnob.setPosition(0.5f, true);
            velocityKnob.setPosition(1.0f, true);
            warmthKnob.setPosition(0.5f, true);

            engine.setControl(RDEngine.CONTROL_ANALOG_OSC1_VOLUME, instrumentId, 0, 0.5f);
            engine.setControl(RDEngine.CONTROL_ANALOG_OSC1_TYPE, instrumentId, 0, 5.0f);

            engine.setControl(RDEngine.CONTROL_ANALOG_OSC2_VOLUME, instrumentId, 0, 0.5f);
            engine.setControl(RDEngine.CONTROL_ANALOG_OSC2_TYPE, instrumentId, 0, 4.0f);
            engine.setControl(RDEngine.CONTROL_ANALOG_OSC2_TUNE, instrumentId, 0, -1);

            engine.setControl(RDEngine.CONTROL_ANALOG_OSC3_VOLUME, instrumentId, 0, 0.5f);
            engine.setControl(RDEngine.CONTROL_ANALOG_OSC3_TYPE, instrumentId, 0, 3.0f);
            engine.setControl(RDEngine.CONTROL_ANALOG_OSC3_TUNE, instrumentId, 0, -1);
            engine.setControl(RDEngine.CONTROL_ANALOG_OSC3_RANGE, instrumentId, 0, 24);

        }
        selectOscillator(oscIndex);
    }

    /** @param editMode True to enable edit mode, False to disable. */
    @Override
    public void setEditMode(final boolean editMode) {
        this.editMode = editMode;

        TouchRouter.getInstance().clearListeners();
        final ViewFlipper flipper = (ViewFlipper) findViewById(ResourceIds.ViewFlipper);
        flipper.setDisplayedChild(this.editMode ? 1 : 0);
        tab.updateEditMode(this.editMode, false);

        // Entering edit mode always switches record mode off, which also reloads the pattern
        // through setRecordMode.
        if (this.editMode) {
            setRecordMode(false);
        }

    }

    /**
     * The order matters: the engine must be stored before the tab and the view read from it.
     * onActivate then fills every widget and the pattern view.
     */
    @Override
    public void setEngine(RDEngine engine) {
        this.engine = engine;
        tab.setEngine(engine);
        selectBankPattern(0, 0);
        onActivate();
    }

    public void setQuantize(boolean onOff) {
        pianoRoll.setQuantize(onOff);
    }

    /**
     * Starts or stops recording notes into the engine. A recording starts fresh only when the
     * pattern mode is 0, the engine's selected pattern is 0 and the first 16 entries of notes are
     * all -1. For example, one note at step 3 makes startNew false.
     */
    @Override
    public void setRecordMode(final boolean recordMode) {
        this.recordMode = recordMode;

        boolean startNew = false;

        if (recordMode) {
            startNew = engine.getPatternMode(instrumentId) == 0
                    && engine.getSelectedPattern(instrumentId) == 0;
            if (startNew) {
                for (int i = 0; i < 16; i++) {
                    if (notes[i] != -1) {
                        startNew = false;
                        break;
                    }
                }
            }
        } else if (engine.isRecordingSequence(instrumentId)) {
            engine.selectPattern(instrumentId, 0);
        }

        engine.setRecordSendNotes(instrumentId, recordMode, startNew);
        tab.updateRecordMode(recordMode);

        // After recording stops, the loaded pattern is read from the engine again so the piano
        // roll shows what the engine now holds.
        if (!recordMode) {
            refreshNotes();
        }
    }
}
