/*
 * Exercises each instrument screen and the shared editing paths against the engine. This covers
 * instrument choice, the bassline, the drum machine, the analog, poly and electric piano synths,
 * the piano roll, the pattern, bank and mode popups, clipboard commands, the mixer, the song
 * sequencer and the effects rack. Each test drives views found through in(channel, id), the mixer
 * or the sequencer, then reads the result back from app.engine by channel, bank, pattern and step.
 * synthNotes, tabMenu and amount wrap the pattern read-back, the channel tab menu and the Inc/Dec
 * amount dialog that the transpose and shift commands open.
 */
package com.brivirex.RD3X;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brivirex.rdengine.RDEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

public class InstrumentJobsTest extends AppTestBase {
	/**
	 * Reads a synth channel's 32-step pattern from bank 0 and keeps only the notes; an empty step
	 * reads -1 in the tests below.
	 */
	byte[] synthNotes(int channel, int pattern) {
		byte[] notes = new byte[32], velocities = new byte[32];
		app.engine.getSynthPattern(channel, 0, pattern, notes, velocities);
		return notes;
	}

	void tabMenu(int channel, int item) {
		click(app.channelViews[channel].getTabBase().findViewById(ResourceIds.MenuButton));
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
		idle(100);
	}

	/**
	 * Presses Inc for a positive count or Dec for a negative one, as many times as the count's
	 * size, then confirms; amount(0) only confirms. For example, amount(-1) presses Dec once and
	 * turns a transposed note 60 into 59.
	 */
	void amount(int steps) {
		for (int i = 0; i < Math.abs(steps); i++)
			press(steps > 0 ? ResourceIds.Inc : ResourceIds.Dec);
		press(ResourceIds.PositiveButton);
	}

	@Test
	public void choosingAnInstrumentRebuildsTheChannelEverywhereAndNumbersItsType() {
		start();
		View select = app.mixer.findViewById(ResourceIds.MixerChan1).findViewById(ResourceIds.InstrumentSelect);
		touch(select);
		click(shown(ResourceIds.SelectBassline));
		assertEquals(1, app.engine.getChannelInstrument(1));
		assertTrue(app.channelViews[1] instanceof Bassline);
		// Channel 2 already holds a bassline, so basslines are numbered in channel order. Channel
		// 1 becomes Bassline 1 and channel 2 Bassline 2, while the analog synth on channel 0
		// carries no number.
		assertEquals("Analog", app.engine.getChannelName(0));
		assertEquals("Bassline 1", app.engine.getChannelName(1));
		assertEquals("Bassline 2", app.engine.getChannelName(2));
		TextView label = (TextView) app.mixer.findViewById(ResourceIds.MixerChan1).findViewById(ResourceIds.ChannelLabel);
		assertEquals("Bassline 1", label.getText().toString());
		TextView sequencerLabel = (TextView) app.sequencer.findViewById(ResourceIds.SequencerChan1).findViewById(ResourceIds.ChannelLabel);
		assertEquals("Bassline 1", sequencerLabel.getText().toString());
		assertEquals("Bassline 1", ((Button) app.findViewById(ResourceIds.SwitchInstrument1)).getText().toString());
		idle(200);
		touch(select);
		click(shown(ResourceIds.SelectBassline));
		assertEquals(3, app.currentScreen);
	}

	@Test
	public void basslineStepsKnobsOscillatorAndSendStayInTheEngine() {
		start();
		app.showScreen(4);
		click(in(2, ResourceIds.StepButton3));
		View keys = in(2, ResourceIds.Keys);
		// A tap at half of one seventh of the width hits the first of seven keys, which enters
		// note 60 on the selected step.
		tap(keys, 0.5f / 7, 0.9f);
		byte[] notes = new byte[16], flags = new byte[16];
		app.engine.getRDPattern(2, 0, 0, notes, flags);
		assertEquals(60, notes[3]);
		click(in(2, ResourceIds.AccentStep));
		click(in(2, ResourceIds.SlideStep));
		click(in(2, ResourceIds.Up));
		app.engine.getRDPattern(2, 0, 0, notes, flags);
		// Up raises the stored note an octave, from 60 to 72. With both accent and slide on, the
		// step's flags read 3.
		assertEquals(72, notes[3]);
		assertEquals(3, flags[3]);
		click(in(2, ResourceIds.OscSquare));
		assertEquals(2f, app.engine.getControl(106, 2, 0), 0);
		click(in(2, ResourceIds.SelectFx2));
		assertEquals(2f, app.engine.getControl(20, 2, 0), 0);
		float cutoff = app.engine.getControl(100, 2, 0);
		drag(in(2, ResourceIds.KnobCutOff), 0.5f, 0.5f, 0, -100, false);
		assertTrue(app.engine.getControl(100, 2, 0) > cutoff);

		// After the channel view is rebuilt and the engine reattached, selecting step 3 again must
		// still show the saved accent and slide.
		app.setChannelInstrument(2, 1, false);
		app.channelViews[2].setEngine(app.engine);
		click(in(2, ResourceIds.StepButton3));
		assertTrue(in(2, ResourceIds.AccentStep).isSelected());
		assertTrue(in(2, ResourceIds.SlideStep).isSelected());
	}

	@Test
	public void drumStepsVoicesLevelMuteAccentAndFxAssign() {
		start();
		app.showScreen(5);
		click(in(3, ResourceIds.SelectChan2));
		click(in(3, ResourceIds.StepButton4));
		// Drum steps are indexed by channel, bank, pattern, voice and step; a plain click sets
		// velocity 127.
		assertEquals(127, app.engine.getBeatStep(3, 0, 0, 2, 4));
		click(in(3, ResourceIds.Accent));
		click(in(3, ResourceIds.StepButton4));
		// With Accent pressed, clicking the set step makes it 64, and one more click clears it to
		// 0.
		assertEquals(64, app.engine.getBeatStep(3, 0, 0, 2, 4));
		click(in(3, ResourceIds.StepButton4));
		assertEquals(0, app.engine.getBeatStep(3, 0, 0, 2, 4));
		click(in(3, ResourceIds.MuteChan5));
		assertNotEquals(0f, app.engine.getControl(203, 3, 5), 0);
		float level = app.engine.getControl(202, 3, 1);
		drag(in(3, ResourceIds.KnobLevelChan1), 0.5f, 0.5f, 0, -100, false);
		assertTrue(app.engine.getControl(202, 3, 1) > level);
		click(in(3, ResourceIds.FxChan6));
		click(shown(ResourceIds.SwitchFx3));
		// FxChan6 opens a popup whose SwitchFx3 assigns effect 3 to voice 6.
		assertEquals(3f, app.engine.getControl(210, 3, 6), 0);
	}

	@Test
	public void pickingAKitLoadsItFromAssetsOrStorage() throws Exception {
		start();
		assertEquals("808", app.engine.getBeatKitName(3));
		File kits = new File(Environment.getExternalStorageDirectory(), "RD4/kits");
		kits.mkdirs();
		// Copies the CR78 asset into storage as Mine.kitx, so 909 loads from the assets and Mine
		// from storage.
		try (InputStream in = app.getAssets().open("CR78.kitx"); FileOutputStream out = new FileOutputStream(new File(kits, "Mine.kitx"))) {
			in.transferTo(out);
		}
		app.showScreen(5);
		Spinner spinner = (Spinner) in(3, ResourceIds.SelectKit);
		// Both refreshes run, so the spinner relists its kits and includes the new file before it
		// is searched.
		app.channelViews[3].getTabBase().refresh();
		((TabDrumMachine) app.channelViews[3].getTabBase()).refreshKitSelection();
		for (String kit : new String[] { "909", "Mine" }) {
			for (int i = 0; i < spinner.getCount(); i++)
				if (kit.equals(spinner.getItemAtPosition(i)))
					spinner.setSelection(i);
			idle(100);
			assertEquals(kit, app.engine.getBeatKitName(3));
		}
		assertEquals("Bass Drum", ((Button) in(3, ResourceIds.SelectChan0)).getText().toString());
		assertTrue(new File(kits, "Mine.kitx").delete());
		// Loading Mine still returns true after its file is deleted, while a name that was never
		// present returns false.
		assertTrue(app.loadDrumKit(3, "Mine"));
		assertFalse(app.loadDrumKit(3, "Gone"));
	}

	@Test
	public void analogSynthPagesKeysBenderRecordingAndPatternEdits() {
		start();
		app.showScreen(2);
		click(in(0, ResourceIds.Filter));
		// Filter shows page 2 of the flipper, and Pitch then turns to the page whose bender is
		// dragged below.
		assertEquals(2, ((ViewFlipper) in(0, ResourceIds.Pages)).getDisplayedChild());
		click(in(0, ResourceIds.Pitch));
		// A key played while recording lands on the step that plays meanwhile.
		click(in(0, ResourceIds.RecordPattern));
		assertTrue(app.engine.isRecordingSequence(0));
		int step = app.engine.getStepPosition(0);
		// Holds the first of ten keys without lifting the finger, so the engine reports one
		// current note while recording.
		drag(in(0, ResourceIds.Keys), 0.5f / 10, 0.9f, 0, 0, true);
		int last = app.engine.getStepPosition(0);
		byte[] held = new byte[1];
		assertEquals(1, app.engine.getCurrentNotes(0, held));
		send(0, SystemClockNow(), android.view.MotionEvent.ACTION_UP, 0, 0);
		click(in(0, ResourceIds.RecordPattern));
		// Searches forward from the step at the press to the step at the release for the recorded
		// note, wrapping at 32. For example, from step 30 to a last step of 1 it checks 30, 31, 0
		// and 1.
		while (synthNotes(0, 0)[step] != held[0] && step != last)
			step = (step + 1) % 32;
		assertEquals(held[0], synthNotes(0, 0)[step]);
		byte[] shown = new byte[32];
		((com.brivirex.controls.PianoRoll) in(0, ResourceIds.PianoRoll)).getNotes(shown, new byte[32]);
		assertEquals(held[0], shown[step]);
		// A 40-pixel drag to the right from the centre gives a positive bend.
		drag(in(0, ResourceIds.PitchBend), 0.5f, 0.5f, 40, 0, true);
		assertTrue(app.engine.getControl(401, 0, 0) > 0);
		// A page change while bending ends the bend, and the held finger moves it no more.
		click(in(0, ResourceIds.Filter));
		assertEquals(0f, app.engine.getControl(401, 0, 0), 0);
		send(0, SystemClockNow(), android.view.MotionEvent.ACTION_MOVE, 0, 0);
		assertEquals(0f, app.engine.getControl(401, 0, 0), 0);
		send(0, SystemClockNow(), android.view.MotionEvent.ACTION_UP, 0, 0);
		// A finger slid past the keyboard's right edge sounds no note beyond the last key.
		View keys = in(0, ResourceIds.Keys);
		// The drag starts on the last of ten keys and moves a full keyboard width past it.
		drag(keys, 9.5f / 10, 0.9f, keys.getWidth(), 0, true);
		assertEquals(0, app.engine.getCurrentNotes(0, held));
		send(0, SystemClockNow(), android.view.MotionEvent.ACTION_UP, 0, 0);
		idle(100);

		// Clear is pressed with recording on again; the recorded step reads -1 afterwards.
		click(in(0, ResourceIds.RecordPattern));
		click(in(0, ResourceIds.Clear));
		assertEquals(-1, synthNotes(0, 0)[step]);
		app.engine.setSynthStep(0, 0, 0, 3, 60, (byte) 100);
		tabMenu(0, ResourceIds.pattern_transpose);
		amount(2);
		// Transposing by +2 takes note 60 to 62, and the shift of +1 below then moves it from step
		// 3 to step 4.
		assertEquals(62, synthNotes(0, 0)[3]);
		tabMenu(0, ResourceIds.sequence_shift);
		amount(1);
		assertEquals(62, synthNotes(0, 0)[4]);
		app.engine.setSynthStep(0, 0, 0, 7, 64, (byte) 100);
		tabMenu(0, ResourceIds.pattern_quantize);
		// Quantize moves the note set on step 7 to step 6.
		assertEquals(64, synthNotes(0, 0)[6]);
	}

	@Test
	public void pianoRollEditingWritesTheSynthPattern() {
		start();
		app.showScreen(2);
		click(in(0, ResourceIds.EditPattern));
		assertEquals(1, ((ViewFlipper) in(0, ResourceIds.ViewFlipper)).getDisplayedChild());
		draw();
		View roll = in(0, ResourceIds.PianoRoll);
		// Taps are placed as a fraction of the width over 32 steps, so 2.8 / 32 falls inside step
		// 2.
		tap(roll, 2.8f / 32, 0.5f);
		byte note = synthNotes(0, 0)[2];
		assertTrue(note != -1);

		// With a note still selected, a pattern command and a pattern switch keep the engine's
		// own notes; the roll shows the new pattern once the selection ends. Playback stops
		// first, so that pattern follow does not take the roll back to the playing pattern.
		click(ResourceIds.PlayPause);
		tabMenu(0, ResourceIds.pattern_transpose);
		amount(7);
		assertEquals(note + 7, synthNotes(0, 0)[2]);
		byte[] shown = new byte[32];
		((com.brivirex.controls.PianoRoll) roll).getNotes(shown, new byte[32]);
		assertEquals(note + 7, shown[2]);
		// Pattern index 1 gets note 70 on step 5, which tells it apart from pattern 0 in the roll.
		app.engine.setSynthStep(0, 0, 1, 5, 70, (byte) 100);
		tap(roll, 9.2f / 32, 0.5f);
		tap(roll, 12.2f / 32, 0.5f);
		touch(in(0, ResourceIds.PatternSelect));
		click(shown(ResourceIds.SwitchPattern2));
		tap(roll, 20.2f / 32, 0.5f);
		idle(300);
		((com.brivirex.controls.PianoRoll) roll).getNotes(shown, new byte[32]);
		assertEquals(70, shown[5]);
		// Pattern 1 keeps step 12 empty, and pattern 0 keeps its transposed note.
		assertEquals(-1, synthNotes(0, 1)[12]);
		assertEquals(note + 7, synthNotes(0, 0)[2]);
	}

	@Test
	public void polySynthAndEPianoPlayTransposeAndShift() {
		start();
		app.setChannelInstrument(0, 4, true);
		app.setChannelInstrument(1, 5, true);
		assertTrue(app.channelViews[0] instanceof PolySynth);
		assertTrue(app.channelViews[1] instanceof EPiano);
		for (int channel = 0; channel < 2; channel++) {
			app.showScreen(channel + 2);
			idle(100);
			// Both keyboards have 17 keys, and a finger held on the centre of the first key sounds
			// exactly one note.
			drag(in(channel, ResourceIds.Keys), 0.5f / 17, 0.9f, 0, 0, true);
			assertEquals(1, app.engine.getCurrentNotes(channel, new byte[16]));
			send(0, SystemClockNow(), android.view.MotionEvent.ACTION_UP, 0, 0);
			app.engine.setSynthStep(channel, 0, 0, 3, 60, (byte) 100);
			tabMenu(channel, ResourceIds.pattern_transpose);
			// Transposing by -1 takes 60 to 59, and the shift of 2 below then moves it from step 3
			// to step 5.
			amount(-1);
			assertEquals(59, synthNotes(channel, 0)[3]);
			tabMenu(channel, ResourceIds.sequence_shift);
			amount(2);
			assertEquals(59, synthNotes(channel, 0)[5]);
		}
	}

	@Test
	public void patternBankModePopupsAndCutCopyPaste() {
		start();
		app.showScreen(4);
		touch(in(2, ResourceIds.PatternSelect));
		click(shown(ResourceIds.SwitchPattern3));
		// Popup labels count from 1 and the engine counts from 0, so SwitchPattern3 selects
		// pattern 2, SwitchBankB bank 1 and PatternMode1_4 mode 3.
		assertEquals(2, app.engine.mPatternEditSelect[2]);
		idle(200);
		touch(in(2, ResourceIds.BankSelect));
		click(shown(ResourceIds.SwitchBankB));
		assertEquals(1, app.engine.getSelectedBank(2));
		idle(200);
		touch(in(2, ResourceIds.PatternMode));
		click(shown(ResourceIds.PatternMode1_4));
		assertEquals(3, app.engine.getPatternMode(2));
		boolean follow = app.engine.mPatternFollow[2];
		click(in(2, ResourceIds.Follow));
		assertEquals(!follow, app.engine.mPatternFollow[2]);

		app.engine.setRDStep(2, 1, 2, 0, (byte) 55, (byte) 0);
		// Copy takes bank 1 pattern 2 with note 55 on step 0. Cut then empties it to -1, and paste
		// brings 55 back.
		tabMenu(2, ResourceIds.pattern_copy);
		tabMenu(2, ResourceIds.pattern_cut);
		byte[] notes = new byte[16], flags = new byte[16];
		app.engine.getRDPattern(2, 1, 2, notes, flags);
		assertEquals(-1, notes[0]);
		tabMenu(2, ResourceIds.pattern_paste);
		app.engine.getRDPattern(2, 1, 2, notes, flags);
		assertEquals(55, notes[0]);
	}

	@Test
	public void mixerLevelMuteSoloAndSend() {
		start();
		View channel = app.mixer.findViewById(ResourceIds.MixerChan2);
		click(channel.findViewById(ResourceIds.MuteButton));
		assertEquals(1f, app.engine.getControl(11, 2, 0), 0);
		click(channel.findViewById(ResourceIds.SoloButton));
		// Solo on channel 2 sets the same control to 1 on channel 0 that mute set on channel 2.
		assertEquals(1f, app.engine.getControl(11, 0, 0), 0);
		click(channel.findViewById(ResourceIds.AssignFx4));
		assertEquals(4f, app.engine.getControl(20, 2, 0), 0);
		float level = app.engine.getControl(10, 2, 0);
		drag(channel.findViewById(ResourceIds.LevelSlider), 0.5f, 0.5f, 0, -60, false);
		assertTrue(app.engine.getControl(10, 2, 0) > level);
	}

	@Test
	public void sequencerSelectsPatternsAndProgramsTheSong() throws Exception {
		start();
		app.showScreen(1);
		View channel = app.sequencer.findViewById(ResourceIds.SequencerChan0);
		click(channel.findViewById(ResourceIds.Pattern3));
		assertEquals(2, app.engine.getSelectedPattern(0));
		click(channel.findViewById(ResourceIds.BankB));
		assertEquals(1, app.engine.getSelectedBank(0));
		// Stopped while the song is programmed, so that no song step passes meanwhile.
		click(ResourceIds.PlayPause);
		click(app.sequencer.findViewById(ResourceIds.SongMode));
		assertTrue(app.engine.getSongMode());
		click(app.sequencer.findViewById(ResourceIds.SongLengthUp));
		assertEquals(2, app.engine.getSongLength());
		click(app.sequencer.findViewById(ResourceIds.SongPosUp));
		assertEquals(1, app.engine.getSongPos());
		// Pattern6 is programmed at song position 1, then Pattern2 at position 0 after stepping
		// back.
		click(channel.findViewById(ResourceIds.Pattern6));
		click(app.sequencer.findViewById(ResourceIds.SongPosDown));
		click(channel.findViewById(ResourceIds.Pattern2));
		click(ResourceIds.PlayPause);
		app.setTempo(250);
		app.engine.resetClocks();
		// Tempo 250 and reset clocks let playback reach song position 1 within 30 waits of 100 ms.
		// Once there, the selected pattern is index 5, from Pattern6.
		for (int i = 0; i < 30 && app.engine.getSongPos() != 1; i++)
			Thread.sleep(100);
		assertEquals(5, app.engine.getSelectedPattern(0));
	}

	@Test
	public void effectsSlotsPadKnobsDelayLengthsAndFeed() {
		start(COMPACT);
		click(ResourceIds.SwitchFx);
		click(ResourceIds.SwitchFx34);
		FxView slot = (FxView) ((android.view.ViewGroup) app.fxRack.findViewById(ResourceIds.Row1)).getChildAt(1);
		touch(slot.findViewById(ResourceIds.FxSelect));
		click(shown(ResourceIds.SelectDelay));
		// Choosing delay sets the slot's type control, read on channel 3, to RDEngine.FX_DELAY.
		assertEquals((float) RDEngine.FX_DELAY, app.engine.getControl(301, 3, 0), 0);
		click(slot.findViewById(ResourceIds.DelayLength1_8));
		assertNotEquals(0f, app.engine.getControl(320, 3, 0), 0);
		click(slot.findViewById(ResourceIds.FeedFx));
		assertEquals(1f, app.engine.getControl(302, 3, 0), 0);
		draw();
		drag(slot.findViewById(ResourceIds.FxController), 0.2f, 0.2f, 0, 0, false);
		// Pressing the pad at a fifth of its height without moving reads about 0.8, so the
		// vertical value grows upward: 1 - 0.2.
		assertEquals(0.8f, app.engine.getControl(311, 3, 0), 0.05);
		float amount = app.engine.getControl(310, 3, 0);
		drag(slot.findViewById(ResourceIds.FxDelayAmountKnob), 0.5f, 0.5f, 0, -100, false);
		assertNotEquals(amount, app.engine.getControl(310, 3, 0), 0);
		finish();
		// The landscape layout starts fresh; choosing effect 4 there must show Row1 and its second
		// slot and hide Row0.
		start(LANDSCAPE);
		app.showScreen(6);
		click(ResourceIds.SelectFx4);
		View row1 = app.fxRack.findViewById(ResourceIds.Row1);
		assertTrue(row1.isShown());
		assertTrue(((android.view.ViewGroup) row1).getChildAt(1).isShown());
		assertFalse(app.fxRack.findViewById(ResourceIds.Row0).isShown());
	}

	static long SystemClockNow() {
		return android.os.SystemClock.uptimeMillis();
	}
}
