/*
 * Runs the app's file work end to end on Robolectric's external storage: saving and loading songs,
 * exporting a loop to WAV and sharing it, recording the output, and applying preferences. The
 * helpers open the tab menu, type a dialog title, pick a song from the load list and pick a drum
 * kit, all through the same dialogs a user sees. Written files are checked in place under RD4/,
 * and wavFrames checks that a WAV header agrees with the file length. Exports run on
 * app.exportTask, so tests wait for that thread before they look at the results.
 */
package com.brivirex.RD3X;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class FileJobsTest extends AppTestBase {
	static File file(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/**
	 * Opens the popup behind the menu button and fires the item directly on the latest popup menu.
	 */
	void menu(int item) {
		click(ResourceIds.MenuButton);
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
		idle(100);
	}

	void typeTitle(EditText field, String title) {
		field.setText(title);
		press(ResourceIds.PositiveButton);
	}

	/** Checks a 16-bit stereo WAV whose header sizes match its data; returns its frames. */
	static long wavFrames(File wav) throws Exception {
		try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
			byte[] header = new byte[44];
			in.readFully(header);
			assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
			assertEquals("WAVEfmt ", new String(header, 8, 8, "US-ASCII"));
			// Byte 22 is the low byte of the channel count, and byte 34 is the low byte of bits
			// per sample.
			assertEquals(2, header[22]);
			assertEquals(16, header[34]);
			// Bytes 40 to 43 hold the data size, little endian. The top byte is widened to long
			// before the shift, so a value of 128 or more there cannot make the size negative.
			long data = (header[40] & 0xff) | (header[41] & 0xff) << 8 | (header[42] & 0xff) << 16 | (long) (header[43] & 0xff) << 24;
			assertEquals(wav.length() - 44, data);
			// A stereo 16-bit frame is 2 channels times 2 bytes, so 176400 data bytes make 44100
			// frames.
			return data / 4;
		}
	}

	void pick(String song) {
		menu(ResourceIds.load_song);
		// The song list is the first child of the dialog content. A name that matches no entry is
		// simply not clicked.
		ListView list = (ListView) ((android.view.ViewGroup) dialog().findViewById(ResourceIds.Content)).getChildAt(0);
		for (int i = 0; i < list.getCount(); i++)
			if (song.equals(list.getItemAtPosition(i)))
				list.performItemClick(null, i, i);
		idle(100);
	}

	void pickKit(String kit) {
		app.showScreen(5);
		((Spinner) in(3, ResourceIds.SelectKit)).setSelection(java.util.Arrays.asList(RDApp.listKitNames()).indexOf(kit));
		idle(100);
	}

	@Test
	public void saveUnderANewTitleOverwriteAndSaveAs() {
		start();
		menu(ResourceIds.save_song);
		typeTitle((EditText) ((android.view.ViewGroup) dialog().findViewById(ResourceIds.Content)).getChildAt(0), "First");
		assertTrue(file("RD4/songs/First.rd4").isFile());
		assertEquals("First", app.currentSongName);

		app.engine.setTempo(99);
		menu(ResourceIds.save_song);
		// Once the song has a name, saving asks about overwriting it: positive overwrites, and
		// neutral asks for a new title.
		assertTrue(((TextView) dialog().findViewById(ResourceIds.Message)).getText().toString().contains("First"));
		press(ResourceIds.PositiveButton);
		menu(ResourceIds.save_song);
		press(ResourceIds.NeutralButton);
		typeTitle((EditText) ((android.view.ViewGroup) dialog().findViewById(ResourceIds.Content)).getChildAt(0), "Second");
		assertTrue(file("RD4/songs/Second.rd4").isFile());

		app.engine.setTempo(140);
		// Loading First after the tempo changed to 140 shows that the overwrite stored 99.
		pick("First");
		assertEquals(99f, app.engine.getTempo(), 0);
	}

	@Test
	public void aSavedSongLoadsBackIntoEveryViewAndNewSongResets() throws Exception {
		start();
		app.setChannelInstrument(0, 1, true);
		app.engine.setRDStep(0, 0, 0, 3, (byte) 50, (byte) 1);
		app.engine.setBeatStep(3, 1, 5, 2, 7, 127);
		app.engine.setSongLength(3);
		app.engine.setSongPos(2);
		app.engine.programSongStep(1, 1, 6);
		app.setTempo(100);
		pickKit("909");
		app.showScreen(4);
		drag(in(2, ResourceIds.KnobCutOff), 0.5f, 0.5f, 0, -100, false);
		float cutoff = app.engine.getControl(100, 2, 0);
		app.writeSongFile("Mine");
		file("RD3/songs").mkdirs();
		// An empty file in the RD3 folder appears in the load list as "Old (RD3)".
		assertTrue(new File(file("RD3/songs"), "Old.rd3").createNewFile());

		app.engine.setControl(10, 2, 0, 0.1f);
		pick("New Song");
		assertEquals(3, app.engine.getChannelInstrument(0));
		// New Song resets channel 0 to instrument 3 and control 10 of channel 2 to 0.75, undoing
		// the 0.1 set just before.
		assertEquals(0.75f, app.engine.getControl(10, 2, 0), 0);

		menu(ResourceIds.load_song);
		ListView list = (ListView) ((android.view.ViewGroup) dialog().findViewById(ResourceIds.Content)).getChildAt(0);
		assertEquals("New Song", list.getItemAtPosition(0));
		assertEquals(10, list.getCount());
		dialog().dismiss();
		pick("Old (RD3)");
		// Loading the empty RD3 file leaves channel 0 at instrument 3, as New Song set it.
		assertEquals(3, app.engine.getChannelInstrument(0));

		// The 808 kit is chosen before loading, so the 909 shown afterwards must come from the
		// song.
		pickKit("808");
		pick("Mine");
		// Channels of an unchanged type show the loaded kit, and their knobs turn on from the
		// loaded position.
		assertEquals("909", ((Spinner) in(3, ResourceIds.SelectKit)).getSelectedItem());
		app.showScreen(4);
		idle(100);
		drag(in(2, ResourceIds.KnobCutOff), 0.5f, 0.5f, 0, -5, false);
		float turned = app.engine.getControl(100, 2, 0);
		// A 5-pixel drag moves the knob only a little above the saved cutoff, so the knob
		// continues from the loaded value.
		assertTrue(turned > cutoff && turned < cutoff + 0.05f);
		assertEquals(1, app.engine.getChannelInstrument(0));
		assertTrue(app.channelViews[0] instanceof Bassline);
		assertEquals(100f, app.engine.getTempo(), 0);
		assertEquals(127, app.engine.getBeatStep(3, 1, 5, 2, 7));
		byte[] notes = new byte[16], flags = new byte[16];
		app.engine.getRDPattern(0, 0, 0, notes, flags);
		assertEquals(50, notes[3]);
		assertEquals(3, app.engine.getSongLength());
		app.engine.setSongPos(2);
		app.engine.programSongStep(1, 0, 0);
		pick("Mine");
		assertEquals(2, app.engine.getSongPos());
		assertEquals("Mine", app.currentSongName);
	}

	@Test
	public void exportWritesOneLoopThenOffersToShareIt() throws Exception {
		start();
		// A pattern mode of -4 on channel 1 makes export answer with the msg_export_not_random
		// toast.
		app.engine.setPatternMode(1, -4);
		menu(ResourceIds.export_loop);
		assertEquals(app.getString(Strings.msg_export_not_random), ShadowToast.getTextOfLatestToast());
		app.engine.setPatternMode(1, 0);

		app.setTempo(120);
		menu(ResourceIds.export_loop);
		EditText title = (EditText) dialog().findViewById(ResourceIds.FileTitle);
		title.setText("Loop");
		press(ResourceIds.PositiveButton);
		ExportThread task = app.exportTask;
		// Waits up to 10 seconds for the export thread, then idles so that the chooser start and
		// the cleared task can be seen.
		if (task != null)
			task.join(10000);
		idle(100);
		File wav = file("RD4/export/Loop.wav");
		// 88200 frames are two seconds at 44100 frames a second, which is four beats at 120 beats
		// a minute.
		assertEquals(88200, wavFrames(wav));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertNull(app.exportTask);
	}

	@Test
	public void cancellingTheExportDeletesTheFileAndTheSoundCloudNoticeShowsWithoutTheApp() throws Exception {
		start();
		app.engine.setSongMode(true);
		app.engine.setSongLength(20);
		// Song mode with 20 steps at tempo 20 makes the export long enough that the cancel arrives
		// while it runs.
		app.setTempo(20);
		menu(ResourceIds.export_loop);
		((EditText) dialog().findViewById(ResourceIds.FileTitle)).setText("Long");
		dialog().findViewById(ResourceIds.PositiveButton).performClick();
		ExportThread task = app.exportTask;
		ProgressDialog progress = (ProgressDialog) dialog();
		progress.cancel();
		idle(0);
		task.join(10000);
		assertFalse(file("RD4/export/Long.wav").exists());

		// With activity checking on, Robolectric fails the start of an activity that nothing
		// resolves, so the SoundCloud hand-off finds no app and the notice must show instead.
		shadowOf(app.getApplication()).checkActivities(true);
		app.engine.setSongMode(false);
		menu(ResourceIds.export_loop);
		((EditText) dialog().findViewById(ResourceIds.FileTitle)).setText("Short");
		press(ResourceIds.SendFile);
		press(ResourceIds.UploadSoundcloud);
		press(ResourceIds.PositiveButton);
		while (app.exportTask != null)
			Thread.sleep(10);
		idle(100);
		assertNotNull(dialog().findViewById(ResourceIds.LabelUploadSoundCloud));
	}

	@Test
	public void recordingTheOutputSavesOrDeletesTheTake() throws Exception {
		start();
		click(ResourceIds.Record);
		Thread.sleep(500);
		idle(100);
		assertTrue(app.isRecording());
		click(ResourceIds.RecordPos);
		EditText title = (EditText) dialog().findViewById(ResourceIds.FileTitle);
		// An empty title gives the enter_recording_title toast and leaves the dialog open for the
		// retry with "Take".
		title.setText("");
		press(ResourceIds.PositiveButton);
		assertEquals(app.getString(Strings.enter_recording_title), ShadowToast.getTextOfLatestToast());
		title.setText("Take");
		press(ResourceIds.PositiveButton);
		long frames = wavFrames(file("RD4/recordings/Take.wav"));
		// The take lasts about the half second slept plus the dialog steps, so any length between
		// a fifth of a second and five seconds is accepted.
		assertTrue(frames > 44100 / 5 && frames < 44100 * 5);

		click(ResourceIds.Record);
		click(ResourceIds.RecordPos);
		press(ResourceIds.NegativeButton);
		assertFalse(file("RD4/recordings/recording.tmp").exists());
	}

	@Test
	public void preferencesChangeWhatTheAppApplies() {
		start();
		menu(ResourceIds.preferences);
		Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
		Preferences settings = Robolectric.buildActivity(Preferences.class, intent).setup().get();
		((CheckBoxPreference) settings.findPreference("midiClockSync")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("midiAutoFocus")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("audioioLowLatency")).setChecked(true);
		((ListPreference) settings.findPreference("powerMode")).setValue("save_energy");
		((CheckBoxPreference) settings.findPreference("audioioOpenSL")).setChecked(false);
		// The result and a pause/resume cycle come before the checks, so the changed preferences
		// are in place when the app resumes.
		shadowOf(app).receiveResult(intent, Activity.RESULT_OK, null);
		controller.pause().resume();
		idle(100);

		assertFalse(app.engine.isExternalClockEnabled());
		app.engine.setControl(5, 0, 0, 1, false);
		app.showScreen(4);
		assertEquals(1f, app.engine.getControl(5, 0, 0), 0);
		// With low latency on, the buffer mode is 0. With OpenSL off, playback runs on
		// PlaybackThread and no OpenSLThread exists. In save_energy mode, no wake lock is held.
		assertEquals(0, app.audioIO.bufferMode);
		assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof com.brivirex.audioio.PlaybackThread));
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof com.brivirex.audioio.OpenSLThread));
		assertNull(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock() != null
				&& org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld() ? "held" : null);
	}
}
