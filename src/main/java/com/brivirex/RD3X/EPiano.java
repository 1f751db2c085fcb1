/*
 * Builds the electric piano screen for one engine slot: seven knobs, a multitouch keyboard with
 * octave buttons, sixteen step lights and a piano-roll pattern editor, all mirroring values held
 * in RDEngine. Knob moves and key presses go straight to the engine through setControl and
 * sendNote. Engine changes come back through onControlChanged, onActivate and refresh. Pattern
 * edits follow a load and write-back cycle: refreshPattern copies the shown pattern from the
 * engine into notes and velocities for the piano roll, and onReset writes the roll's contents back
 * step by step. setEngine must run before any other engine-facing method, because engine starts
 * out null and only onReset checks for that.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.brivirex.controls.StateListener;
import com.brivirex.controls.KeysMultitouch;
import com.brivirex.controls.Knob;
import com.brivirex.controls.ControlListener;
import com.brivirex.controls.PianoRoll;
import com.brivirex.controls.ResetListener;
import com.brivirex.controls.PianoRollKeys;
import com.brivirex.rdengine.RDEngine;
import com.brivirex.touch.TouchRouter;

public class EPiano extends InstrumentViewBase
		implements View.OnClickListener, StateListener, ResetListener, ControlListener {
    private boolean editMode;
    /**
     * Scratch buffer that refresh hands to getCurrentNotes; only the first noteCount entries it
     * reports are read.
     */
    private byte heldNotes[];
    /**
     * Sized 32, but the constructor binds only indexes 0 to 15; refresh lights button step/2, so
     * each button covers two sequencer steps.
     */
    private ImageButton stepButtons[];
    /**
     * Step notes of the shown pattern, 32 entries, filled by getSynthPattern or by the piano roll
     * in onReset; setRecordMode compares entries with -1, and refresh lights a step only when its
     * note is above 0.
     */
    private byte notes[];
    private boolean recordMode;
    /**
     * Engine slot index passed to every engine call made here.
     */
    private int slot;
    private KeysMultitouch keys;    
    private Knob releaseKnob;
    private Knob driveKnob;
    private Knob lfoRateKnob;
    private Knob lfoDepthKnob;
    private Knob tuningKnob;
    private PianoRoll pianoRoll;
    private PianoRollKeys pianoRollKeys;
    private TabEPiano tab;
    private Knob trebleKnob;
    private Knob bassKnob;
    /**
     * Notes currently drawn as pressed because of engine playback, used as a set: keys are note
     * numbers and every value stored is 1.
     */
    private SparseIntArray keyStates;
    private RDEngine engine;

	/**
	 * Per-step velocities, paired index by index with notes.
	 */
	private byte velocities[];
	//current pattern
	private int pattern = 0; 
	/**
	 * Bank and pattern shown in the piano roll; only selectBankPattern changes them.
	 */
	private int bank = 0;
	/**
	 * Last step position seen by refresh, kept so the old step light can be switched off before
	 * the new one is lit.
	 */
	private int step = 0;
	
	private ImageButton upButton;
	private ImageButton downButton;

    public EPiano(Activity activity, int slot)
    {
        super(activity);
        stepButtons = new ImageButton[32];
        pattern = 0;
        bank = 0;
        step = 0;
        notes = new byte[32];
        velocities = new byte[32];
        heldNotes = new byte[16];
        keyStates = new SparseIntArray(16);
        this.slot = slot;
        // The layout must be inflated into this view first, since every findViewById below depends
        // on it.
        activity.getLayoutInflater().inflate(Layout.epiano, this);
        tab = new TabEPiano(activity, this, slot);
        tuningKnob = (Knob)findViewById(ResourceIds.KnobTuning);
        tuningKnob.setKnobImage(DrawableResources.knob_analog);
        tuningKnob.setPositionListener(this);
        tuningKnob.setParentFrame(this);
        
        lfoRateKnob = (Knob)findViewById(ResourceIds.KnobLFORate);
        lfoRateKnob.setKnobImage(DrawableResources.knob_analog);
        lfoRateKnob.setPositionListener(this);
        lfoRateKnob.setParentFrame(this);
        
        lfoDepthKnob = (Knob)findViewById(ResourceIds.KnobLFODepth);
        lfoDepthKnob.setKnobImage(DrawableResources.knob_analog);
        lfoDepthKnob.setPositionListener(this);
        lfoDepthKnob.setParentFrame(this);
        
        releaseKnob = (Knob)findViewById(ResourceIds.KnobRelease);
        releaseKnob.setKnobImage(DrawableResources.knob_analog);
        releaseKnob.setPositionListener(this);
        releaseKnob.setParentFrame(this);
        
        driveKnob = (Knob)findViewById(ResourceIds.KnobDrive);
        driveKnob.setKnobImage(DrawableResources.knob_analog);
        driveKnob.setPositionListener(this);
        driveKnob.setParentFrame(this);
        
        trebleKnob = (Knob)findViewById(ResourceIds.KnobTreble);
        trebleKnob.setKnobImage(DrawableResources.knob_analog);
        trebleKnob.setPositionListener(this);
        trebleKnob.setParentFrame(this);
        
        bassKnob = (Knob)findViewById(ResourceIds.KnobBass);
        bassKnob.setKnobImage(DrawableResources.knob_analog);
        bassKnob.setPositionListener(this);
        bassKnob.setParentFrame(this);
        //Piano keys
        keys = (KeysMultitouch)findViewById(ResourceIds.Keys);
        keys.setKeyboard(17, 2, DrawableResources.keys_white, DrawableResources.keys_white_down, DrawableResources.keys_black, DrawableResources.keys_black_down);
        // Starts at octave offset 5, inside the 2 to 8 range that onClick keeps.
        keys.setOctaveOffset(5);
        keys.setListener(this);
        
        upButton = (ImageButton)findViewById(ResourceIds.Up);
        upButton.setOnClickListener(this);
        downButton = (ImageButton)findViewById(ResourceIds.Down);
        downButton.setOnClickListener(this);
        
        
        // Binds the sixteen step lights that refresh addresses as step/2.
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

        pianoRoll = (PianoRoll)findViewById(ResourceIds.PianoRoll);
        pianoRoll.setOverlayImages(DrawableResources.piano_roll_overlay_shift_start,
                DrawableResources.piano_roll_overlay_shift_end,  DrawableResources.piano_roll_overlay_close);
        
        pianoRollKeys = (PianoRollKeys)findViewById(ResourceIds.PianoRollKeys);
        pianoRollKeys.attach(pianoRoll, DrawableResources.piano_roll_overlay_transpose);
        pianoRoll.setChangeListener(this);
    }

    private void bindStepButton(int index, int resId)
    {
        stepButtons[index] = (ImageButton)findViewById(resId);
    }

	/**
	 * Switches the shown bank and pattern only when edit mode is on, the roll has no selection, no
	 * transpose touch is in progress, and the pair actually differs. For example, with edit mode
	 * on and nothing selected, a request for bank 0 pattern 3 while pattern 0 is shown loads
	 * pattern 3. The same request made during a selection is ignored here and comes again on the
	 * next refresh.
	 */
	private void selectBankPattern(int newBank, int newPattern) {
		if (!editMode || canEdit() || (pattern == newPattern && bank == newBank))
			return;
		bank = newBank;
		pattern = newPattern;
		refreshPattern(pattern);
	}	
	
	/**
	 * Applies the offset to the keyboard and updates both arrows. Up is selected from octave 6 and
	 * its icon goes up1 (6 or less), up2 (7), up3 (8). Down is selected at 4 or below, with icons
	 * down1 (4 or more), down2 (3), down3 (2). At octave 7 up shows up2 and is selected, while
	 * down shows down1 and is not selected.
	 */
	private void updateOctave(int octave) {
		keys.setOctaveOffset(octave);
		upButton.setSelected(octave >= 6);
		upButton.setImageResource(octave <=6 ? DrawableResources.keys_icon_up1 : 
			octave <=7 ? DrawableResources.keys_icon_up2 : DrawableResources.keys_icon_up3);
		downButton.setSelected(octave<=4);
		downButton.setImageResource(octave>=4 ? DrawableResources.keys_icon_down1 : 
			octave >=3 ? DrawableResources.keys_icon_down2 : DrawableResources.keys_icon_down3);
			
		
	}
	/**
	 * Reloads the roll only when newPattern is the pattern on screen, so callers may pass any
	 * index and the others are ignored; the engine fills notes and velocities in place before the
	 * roll receives them.
	 */
	private void refreshPattern(int newPattern) {
	        if(newPattern == pattern)
	        {
	            engine.getSynthPattern(slot, bank, pattern, notes, velocities);
	            pianoRoll.setNotes(notes, velocities);
	            pianoRoll.invalidate();
	        }		
	}

	private void refreshCurrentPattern() {
		refreshPattern(pattern);		
	}

    @Override
    public final int getMenuId()
    {
        return Menus.bassline_menu;
    }

    /**
     * Works on the engine's selected bank and the shown pattern, then reloads the roll to display
     * the result.
     */
    public final void transposePattern(int transpose)
    {
        engine.transposePattern(slot, engine.getSelectedBank(slot), pattern, transpose);
        refreshCurrentPattern();
    }

    /**
     * Mirrors engine-side changes into the UI; only MIDI focus, release and fine tune are handled,
     * and other ids fall through. MIDI focus arrives as a slot number, so the tab is marked
     * focused when that number equals this slot.
     */
    @Override
    public final void onControlChanged(int controlId, int controlIndex, float value)
    {
        switch(controlId)
        {
        case RDEngine.CONTROL_MIDI_FOCUS:
            tab.setMidiFocus((int)value == slot);
            break;

        case RDEngine.CONTROL_EPIANO_ENV_RELEASE:
            releaseKnob.setPosition(value);
            break;

        case RDEngine.CONTROL_EPIANO_FINE_TUNE:
            tuningKnob.setPosition(value);
            break;

        default:
            break;
        }
    }

    /**
     * Forwards a keyboard press or release with fixed velocity 112; the last argument is 0 for a
     * press and 1 for a release.
     */
    @Override
    public final void onStateChanged(int note, boolean active)
    {
        engine.sendNote(slot, note, 112, active ? 0 : 1);
    }

    /**
     * Finds the moved knob by view identity and writes its control for this slot with index 0,
     * passing the position through unchanged.
     */
    @Override
    public final void onKnobChanged(View view, float value)
    {
        if(view == releaseKnob)
            engine.setControl(RDEngine.CONTROL_EPIANO_ENV_RELEASE, slot, 0, value);
        else
        if(view == driveKnob)
            engine.setControl(RDEngine.CONTROL_EPIANO_OVERDRIVE, slot, 0, value);
        else
        if(view == trebleKnob)
            engine.setControl(RDEngine.CONTROL_EPIANO_TREBLE_BOOST, slot, 0, value);
        else
        if(view == bassKnob)
            engine.setControl(RDEngine.CONTROL_EPIANO_BASS_BOOST, slot, 0, value);
        else
        if(view == lfoRateKnob)
            engine.setControl(RDEngine.CONTROL_EPIANO_LFO_RATE, slot, 0, value);
        else
        if(view == lfoDepthKnob)
            engine.setControl(RDEngine.CONTROL_EPIANO_LFO_AMOUNT, slot, 0, value);
        else
        if(view == tuningKnob)
            engine.setControl(RDEngine.CONTROL_EPIANO_FINE_TUNE, slot, 0, value);
    }

    @Override
    public final InstrumentTabBase getTabBase()
    {
        return tab;
    }

    /**
     * Derives the shift length from the engine's pattern mode: -8 gives 8, -4 gives 4, modes 1 to
     * 7 give mode + 1 (mode 3 gives 4), and any other mode, 0 included, keeps 1. The engine then
     * shifts the selected bank by amount over that length, and the roll reloads.
     */
    public final void shiftSequence(int amount)
    {
        int length = 1;
        int patternMode = engine.getPatternMode(slot);
        switch (patternMode) {
            default:
                break;
                
            case -8: 
            	length = 8;
            	break;
            	
            case -4:
            	length = 4;
            	break;
            	
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: length = 1 + patternMode;
            break;
        }
        engine.shiftSequence(slot, engine.getSelectedBank(slot), length, amount);
        refreshCurrentPattern();
    }

    /**
     * Pulls every knob position from the engine so the UI matches the slot's stored sound, then
     * reloads the shown pattern. MIDI focus is read with slot argument 0 and compared to this
     * slot.
     */
    @Override
    public final void onActivate()
    {
        tuningKnob.setPosition(engine.getControl(RDEngine.CONTROL_EPIANO_FINE_TUNE, slot, 0));
        lfoRateKnob.setPosition(engine.getControl(RDEngine.CONTROL_EPIANO_LFO_RATE, slot, 0));
        lfoDepthKnob.setPosition(engine.getControl(RDEngine.CONTROL_EPIANO_LFO_AMOUNT, slot, 0));
        releaseKnob.setPosition(engine.getControl(RDEngine.CONTROL_EPIANO_ENV_RELEASE, slot, 0));
        driveKnob.setPosition(engine.getControl(RDEngine.CONTROL_EPIANO_OVERDRIVE, slot, 0));
        trebleKnob.setPosition(engine.getControl(RDEngine.CONTROL_EPIANO_TREBLE_BOOST, slot, 0));
        bassKnob.setPosition(engine.getControl(RDEngine.CONTROL_EPIANO_BASS_BOOST, slot, 0));
        refreshCurrentPattern();
        tab.setMidiFocus((int)engine.getControl(RDEngine.CONTROL_MIDI_FOCUS, 0, 0) == slot);
    }

    /**
     * Back leaves edit mode and reports the key as consumed; outside edit mode it returns false so
     * the caller handles back.
     */
    @Override
    public final boolean handleBackKey()
    {
        if(editMode)
        {
            setEditMode(false);
            return true;
        } 
        return false;
    }

    /**
     * True while the roll has a selection or the key strip is being touched; selectBankPattern
     * holds off pattern switches while this is true.
     */
    @Override
    public final boolean canEdit()
    {
        return pianoRoll.hasSelection() || pianoRollKeys.isTouching();
    }

    /**
     * Syncs the step lights, the shown pattern, keyboard feedback and the tab with the engine's
     * playback state.
     */
    @Override
    public final void refresh()
    {
        //Track step
        int newStep = engine.getStepPosition(slot);
        // Lights change only when the step changes: the old light is cleared, and the new one is
        // selected and activated if its step note is above 0. Steps 6 and 7 both map to button 3,
        // which is cleared and then set again.
        if(newStep != step)
        {
        	//off
        	stepButtons[step/2].setSelected(false);
        	stepButtons[step/2].setActivated(false);
            step = newStep;
            //on
        	stepButtons[step/2].setSelected(true);
        	stepButtons[step/2].setActivated(notes[step]>0);
            final int selectedPattern = this.engine.getSelectedPattern(slot);    
            // With pattern follow on for this slot, the pattern chosen for editing tracks the
            // playing pattern. The play cursor appears only when the playing pattern is the one on
            // screen; otherwise -1 hides it.
            if(engine.mPatternFollow[slot])
                engine.mPatternEditSelect[slot] = selectedPattern;
            pianoRoll.setPlayPos(selectedPattern == pattern ? step : -1);
        }
        //Track current pattern
        selectBankPattern(engine.getSelectedBank(slot), engine.mPatternEditSelect[slot]);
        //Key feedback while playing
        if(!keys.isTouching())
        {
            // Playback feedback runs only while the keyboard is not being touched; the engine
            // fills heldNotes and returns how many entries are valid.
            int noteCount = engine.getCurrentNotes(slot, heldNotes);
            // First pass releases keys that are no longer held. Each note in keyStates is searched
            // linearly among the held notes, and a missing one is removed and drawn up. After
            // removeAt, i is decremented so the entry shifted into slot i is not skipped. Example:
            // keyStates {60, 64} with held {64, 67} removes 60 and keeps 64.
            for(int i = 0; i < keyStates.size(); i++)
            {
                int note = keyStates.keyAt(i);
                boolean up = true;
                int j = 0;
                do
                {
                    if(j >= noteCount)
                        break;
                    if(heldNotes[j] == note)
                    {
                        up = false;
                        break;
                    }
                    j++;
                } while(true);
                if(up)
                {
                    keyStates.removeAt(i);
                    i--;
                    keys.setNote(note, false, false);
                }
            }
            // Second pass presses newly held notes: a note absent from keyStates, where get
            // returns the -1 default, is added and drawn down. In the example above, 67 is added
            // and 64 is left alone.
            for(int i = 0; i < noteCount; i++)
            {
                byte note = heldNotes[i];
                if(keyStates.get(note, -1) == -1)
                {
                    keyStates.append(note, 1);
                    keys.setNote(note, true, false);
                }
            }            
        }
        tab.refresh();
    }

    /**
     * Copy and paste act on the engine's selected bank and the shown pattern; only paste reloads
     * the roll, since copy changes nothing on screen.
     */
    public final void copyPattern()
    {
        engine.copyPattern(slot, engine.getSelectedBank(slot), pattern);
    }

    public final void pastePattern()
    {
        engine.pastePattern(slot, engine.getSelectedBank(slot), pattern);
        refreshCurrentPattern();
    }

    public final void clearPattern()
    {
        engine.clearPattern(slot, engine.getSelectedBank(slot), pattern);
        refreshCurrentPattern();
    }

    @Override
    public boolean isInEditMode()
    {
        return editMode;
    }

    /**
     * Clears all eight patterns of the engine's selected bank for this slot; refreshPattern
     * redraws only the pattern on screen, so the other indexes do nothing there.
     */
    @Override
    public final void onDeactivate()
    {
        int currentBank = engine.getSelectedBank(slot);
        for(int i = 0; i < 8; i++)
        {
            engine.clearPattern(slot, currentBank, i);
            refreshPattern(i);
        }
    }

    public final void quantizePattern()
    {
        engine.quantizePattern(slot, engine.getSelectedBank(slot), pattern);
        refreshCurrentPattern();
    }

    public final void resetPianoRoll()
    {
        pianoRoll.clearSelection();
    }

    public final boolean isQuantize()
    {
        return pianoRoll.isQuantize();
    }

    /**
     * Writes the roll back into the engine: all 32 steps of the shown pattern in the selected bank
     * take the roll's note and velocity. Nothing happens before an engine is set.
     */
    @Override
    public final void onReset()
    {
        if(engine != null)
        {
            pianoRoll.getNotes(notes, velocities);
            int currentBank = engine.getSelectedBank(slot);
            for(int i = 0; i < 32; i++)
                engine.setSynthStep(slot, currentBank, pattern, i, notes[i], velocities[i]);

        }
    }

    //OnClickListener
    @Override
    public void onClick(View view)
    {
        // Keeps the octave between 2 and 8, since up stops at 8 and down stops at 2; the new value
        // goes through updateOctave so the arrow icons follow.
        if(view == upButton) {
        	int octave = keys.getOctaveOffset();
        	updateOctave(octave < 8 ? octave + 1 : octave);
        } else 
        if(view == downButton) {
        	int octave = keys.getOctaveOffset();
        	updateOctave(octave > 2 ? octave -1 : octave);
		}
    }

    /**
     * Tuning, LFO rate, release, treble and bass start centred at 0.5, while LFO depth and drive
     * start at 0.
     */
    @Override
    public void setDefaults()
    {
        tuningKnob.setPosition(0.5F, true);
        lfoDepthKnob.setPosition(0.0F, true);
        lfoRateKnob.setPosition(0.5F, true);
        releaseKnob.setPosition(0.5F, true);
        driveKnob.setPosition(0.0F, true);
        trebleKnob.setPosition(0.5F, true);
        bassKnob.setPosition(0.5F, true);
    }

    /**
     * Touch listeners are cleared first. The ViewFlipper then shows child 1 in edit mode and child
     * 0 otherwise, and the tab's pattern buttons follow. Entering edit mode also turns recording
     * off.
     */
    @Override
    public void setEditMode(boolean active)
    {
        editMode = active;
        TouchRouter.getInstance().clearListeners();
        ((ViewFlipper)findViewById(ResourceIds.ViewFlipper)).setDisplayedChild(active ? 1 : 0);
        tab.updatePatternButtons(active, false);
        if(editMode)
            setRecordMode(false);
    }

    /**
     * The engine must be stored and handed to the tab before onActivate reads from it.
     * selectBankPattern(0, 0) returns early while the view is still on bank 0 pattern 0 or edit
     * mode is off.
     */
    @Override
    public void setEngine(RDEngine engine)
    {
        this.engine = engine;
        tab.setEngine(engine);
        selectBankPattern(0, 0);
        onActivate();
    }

    public void setQuantize(boolean active)
    {
        pianoRoll.setQuantize(active);
    }

    /**
     * Entering record mode sets start only when the engine's pattern mode and selected pattern are
     * both 0 and the first 16 notes are -1. Leaving it while the engine is recording a sequence
     * selects pattern 0. The engine then gets the mode and start flag, and the tab shows the
     * recording state. On leaving, the roll reloads from the engine.
     */
    @Override
    public void setRecordMode(boolean active)
    {
        boolean start = false;
        recordMode = active;
        if(recordMode)
        {
            if(engine.getPatternMode(slot) == 0 && engine.getSelectedPattern(slot) == 0)
            {
                // start only when the first 16 steps are all empty
                int i = 0;
                do
                {
                    if(i >= 16)
                    {
                        start = true;
                        break;
                    }
                    if(notes[i] != -1)
                        break;
                    i++;
                } while(true);
            }
        }
        else
        if(engine.isRecordingSequence(slot))
            engine.selectPattern(slot, 0);
        engine.setRecordSendNotes(slot, recordMode, start);
        tab.setRecordingUi(recordMode);
        if(!recordMode)
            refreshCurrentPattern();
    }
}
