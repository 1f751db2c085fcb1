/*
 * Runs the main activity through its shell behaviours under Robolectric: start-up content, the
 * screen-size and licence gates, transport, tempo, paging, back handling, rotation, pause and
 * resume, audio setup, the about dialog and options menus. Every test starts the app through the
 * base class, acts with click, press or touch, and checks the engine, the current screen or stored
 * preferences. The RD4Prefs and RD4MainApp preference files carry state from one start to the
 * next, which the tests that finish and start again rely on. LowLatencyAudio applies to every test
 * here, so each one sees a 44100 Hz output rate.
 */
package com.brivirex.RD3X;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowPowerManager;

@Config(shadows = ShellJobsTest.LowLatencyAudio.class)
public class ShellJobsTest extends AppTestBase {
	/** A device whose output runs at 44100 Hz, as hasLowLatency asks. */
	@Implements(AudioManager.class)
	public static class LowLatencyAudio extends ShadowAudioManager {
		@Implementation
		protected String getProperty(String key) {
			// Only the output sample rate is answered; any other property key reads as null.
			return AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE.equals(key) ? "44100" : null;
		}
	}

	static SharedPreferences prefs(String name) {
		// Opens the same private preference files the app uses, so tests can seed them before
		// start and inspect them afterwards.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void startUpShowsTheMixerWithFourChannelsPlayingAndCopiesTheDemoSongsOnce() {
		start();
		assertTrue(app.mainView instanceof MixerNavigator);
		assertEquals(0, app.currentScreen);
		String[] names = { "Analog 1", "Analog 2", "Bassline", "Beats" };
		for (int channel = 0; channel < 4; channel++)
			assertEquals(names[channel], app.engine.getChannelName(channel));
		// Control (1, 0, 0) is 1 while the sequencer plays and 0 when it is stopped, as
		// playAndStop shows by toggling it.
		assertEquals(1f, app.engine.getControl(1, 0, 0), 0);
		// The demo songs land in RD4/songs under external storage: seven files, with
		// contentVersion 7 stored in RD4Prefs.
		File songs = new File(Environment.getExternalStorageDirectory(), "RD4/songs");
		assertEquals(7, songs.list().length);
		assertEquals(7, prefs("RD4Prefs").getInt("contentVersion", 0));
		// After one song is deleted, a second start must not bring it back, so the copy happens
		// only on the first start.
		new File(songs, "Demo Song - Quiz.rd4").delete();
		finish();
		start();
		assertFalse(new File(songs, "Demo Song - Quiz.rd4").exists());
	}

	@Test
	public void aTooSmallScreenWarnsAndOkClosesTheApp() {
		// On a 480×320 dp landscape screen no engine is made and a warning shows; its negative
		// button finishes the activity.
		start("w480dp-h320dp-normal-land-mdpi");
		assertNull(app.engine);
		assertTrue(dialog().isShowing());
		press(ResourceIds.NegativeButton);
		assertTrue(app.isFinishing());
	}

	@Test
	public void theLicenceRefusalIsToleratedInTheGraceWindowThenBlocks() {
		start();
		// The first start must show no licence dialog and must store a sugarHill time.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(prefs("RD4MainApp").contains("sugarHill"));
		assertNotNull(app.engine);
		finish();

		// Moves the stored sugarHill back by 169067680 ms plus one more minute, after which the
		// test expects the grace window to be over.
		prefs("RD4MainApp").edit().putLong("sugarHill", System.currentTimeMillis() - 169067680L - 60000L).commit();
		start();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// The blocking dialog can't be cancelled. Its neutral button leads, once the looper runs,
		// to a different dialog that is showing, so the block stays.
		assertFalse(shadowOf(alert).isCancelable());
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(100);
		assertNotSame(alert, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/**
	 * Expects the sequencer to be playing on entry, and checks that two clicks on the given button
	 * stop it and then start it again.
	 */
	private void playAndStop(int playButton) {
		assertEquals(1f, app.engine.getControl(1, 0, 0), 0);
		click(playButton);
		assertEquals(0f, app.engine.getControl(1, 0, 0), 0);
		click(playButton);
		assertEquals(1f, app.engine.getControl(1, 0, 0), 0);
	}

	@Test
	public void playAndStopFromEachTransport() {
		start();
		playAndStop(ResourceIds.PlayPause);
		finish();
		// Each form builds its own main view, but all three carry a PlayPause button with the same
		// id.
		start(LANDSCAPE);
		assertTrue(app.mainView instanceof SequencerTabController);
		playAndStop(ResourceIds.PlayPause);
		finish();
		start(PORTRAIT);
		assertTrue(app.mainView instanceof TransportControls);
		playAndStop(ResourceIds.PlayPause);
	}

	@Test
	public void tempoStepsAndTheTempoDialogStayWithin20To250() {
		start();
		click(ResourceIds.TempoUp);
		// Tempo starts at 128 and each step is 0.1: 128 + 0.1 = 128.1, then two steps down give
		// 127.9.
		assertEquals(128.1f, app.engine.getTempo(), 0.001);
		click(ResourceIds.TempoDown);
		click(ResourceIds.TempoDown);
		assertEquals(127.9f, app.engine.getTempo(), 0.001);

		click(ResourceIds.EditTempo);
		EditText field = (EditText) dialog().findViewById(ResourceIds.Tempo);
		field.requestFocus();
		// Typing 300 and leaving through NegativeButton applies the value, clamped to 250.
		field.setText("300");
		press(ResourceIds.NegativeButton);
		assertEquals(250f, app.engine.getTempo(), 0);
		// The dialog's own TempoDown steps from 250, and PositiveButton applies 249.9 and closes
		// the dialog.
		press(ResourceIds.TempoDown);
		press(ResourceIds.PositiveButton);
		assertEquals(249.9f, app.engine.getTempo(), 0.001);
		assertFalse(dialog().isShowing());

		click(ResourceIds.EditTempo);
		// A TempoUp inside the dialog followed by NeutralButton leaves the engine at 249.9, so
		// that button does not apply the step.
		press(ResourceIds.TempoUp);
		press(ResourceIds.NeutralButton);
		assertEquals(249.9f, app.engine.getTempo(), 0.001);
		click(ResourceIds.EditTempo);
		boolean clock = app.engine.isExternalClockEnabled();
		// The receive-MIDI-clock check box flips the engine's external clock, whatever its
		// starting value.
		press(ResourceIds.CheckReceiveMidiClock);
		assertEquals(!clock, app.engine.isExternalClockEnabled());
	}

	@Test
	public void pagerButtonsPagePopupLabelsAndBackMoveBetweenScreens() {
		start();
		ViewPager pager = (ViewPager) app.findViewById(ResourceIds.Views);
		pager.setCurrentItem(1);
		idle(100);
		assertEquals(1, app.currentScreen);
		// SwitchInstrument2 leads to screen 4, SwitchFx to 6, and the label of mixer channel 3 to
		// 5, with the pager following each choice.
		click(ResourceIds.SwitchInstrument2);
		assertEquals(4, app.currentScreen);
		assertEquals(4, pager.getCurrentItem());
		click(ResourceIds.SwitchFx);
		assertEquals(6, app.currentScreen);
		click(ResourceIds.SwitchMixer);
		click(app.mixer.findViewById(ResourceIds.MixerChan3).findViewById(ResourceIds.ChannelLabel));
		assertEquals(5, app.currentScreen);
		// Back from screen 5 returns to the mixer at 0; back from 0 asks for confirmation, and its
		// positive button finishes the activity.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, app.currentScreen);
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(ResourceIds.PositiveButton);
		assertTrue(app.isFinishing());
	}

	@Test
	public void thePagePopupAndTheChannelLabelChooseTheScreenOnASmallerLandscape() {
		start(LANDSCAPE);
		// In landscape the page popup chooses the screen: instrument 4 shows screen 5 and puts
		// channelViews[3]'s tab into the context frame.
		touch(app.findViewById(ResourceIds.SelectPage));
		click(shown(ResourceIds.SelectInstrument4));
		assertEquals(5, app.currentScreen);
		FrameLayout context = (FrameLayout) app.findViewById(ResourceIds.ContextTabFrame);
		assertEquals(app.channelViews[3].getTabBase(), context.getChildAt(0));
		idle(200);
		touch(app.findViewById(ResourceIds.SelectPage));
		click(shown(ResourceIds.SelectFx));
		assertEquals(6, app.currentScreen);
		idle(200);
		touch(app.findViewById(ResourceIds.SelectPage));
		// The reopened popup marks SelectFx, the current screen, as selected, and
		// SelectInstrument3 as not selected.
		assertTrue(shown(ResourceIds.SelectFx).isSelected());
		assertFalse(shown(ResourceIds.SelectInstrument3).isSelected());
	}

	@Test
	public void backLeavesASynthsEditModeBeforeTheScreen() {
		start();
		app.showScreen(2);
		// The first back only leaves pattern edit mode on screen 2; the second back returns to
		// screen 0.
		click(app.channelViews[0].getTabBase().findViewById(ResourceIds.EditPattern));
		assertTrue(app.channelViews[0].getTabBase().findViewById(ResourceIds.EditPattern).isSelected());
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, app.currentScreen);
		assertFalse(app.channelViews[0].getTabBase().findViewById(ResourceIds.EditPattern).isSelected());
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, app.currentScreen);
	}

	@Test
	public void turningTheScreenRebuildsTheLayoutAndKeepsTheChannels() {
		start();
		// Sets channel 1 to instrument 1 before rotating. After the portrait rebuild, both the
		// engine and the new channel view, a Bassline, must still show it.
		app.setChannelInstrument(1, 1, true);
		RuntimeEnvironment.setQualifiers(PORTRAIT);
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		idle(100);
		assertTrue(app.mainView instanceof TransportControls);
		assertEquals(1, app.engine.getChannelInstrument(1));
		assertTrue(app.channelViews[1] instanceof Bassline);
	}

	@Test
	public void pauseStopsAudioAndResumeRestartsItAndPowerModeHoldsItsWakeLock() {
		// Seeds the screen_on power mode before start, so the activity holds a wake lock from the
		// beginning.
		prefs("RD4Prefs").edit().putString("powerMode", "screen_on").commit();
		start();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// Pause releases the lock, and channel 3's step must read the same after a second 300 ms
		// wait.
		controller.pause();
		assertFalse(lock.isHeld());
		int step = stepAfter(300);
		assertEquals(step, stepAfter(300));
		controller.resume();
		assertNotEquals(step, stepAfter(300));
		// Reads the latest lock again, since resume may hold a different WakeLock object.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** The drum channel's step after a wait in real time: it moves only while audio runs. */
	private int stepAfter(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt fails the test, which keeps the method free of checked exceptions.
			throw new AssertionError(e);
		}
		return app.engine.getStepPosition(3);
	}

	private void lowLatencyAnswer(int button, boolean lowLatency, boolean setupStored) {
		// Declares low-latency audio support before start; the idle(700) that follows gives the
		// app's low-latency question time to show.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY, true);
		start();
		idle(700);
		press(button);
		// The default is the opposite of the expected answer, so this check passes only if
		// audioioLowLatency was really stored. audioioLowLatencySetup defaults to true, so an
		// expected false needs a stored false, while an expected true also passes when the key is
		// absent.
		assertEquals(lowLatency, prefs("RD4Prefs").getBoolean("audioioLowLatency", !lowLatency));
		assertEquals(setupStored, prefs("RD4Prefs").getBoolean("audioioLowLatencySetup", true));
		// bufferMode follows the answer: 0 for low latency, 1 otherwise.
		assertEquals(lowLatency ? 0 : 1, app.audioIO.bufferMode);
		assertTrue(app.engineStarted);
		finish();
		// Clears RD4Prefs, so the next call starts without a stored answer.
		prefs("RD4Prefs").edit().clear().commit();
	}

	@Test
	public void theLowLatencyQuestionStoresEachAnswer() {
		// Positive and Negative store their choice with setup reading false; Neutral ends with low
		// latency on and setup reading true.
		lowLatencyAnswer(ResourceIds.PositiveButton, true, false);
		lowLatencyAnswer(ResourceIds.NegativeButton, false, false);
		lowLatencyAnswer(ResourceIds.NeutralButton, true, true);
	}

	@Test
	public void bluetoothAudioShowsTheNoticeAndUsesItsBuffers() {
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setBluetoothA2dpOn(true);
		start();
		assertEquals(app.getString(Strings.bluetooth_compatibility_mode_title),
				((TextView) dialog().findViewById(ResourceIds.Title)).getText().toString());
		assertEquals(2, app.audioIO.bufferMode);
	}

	@Test
	public void theAboutDialogOpensItsAddressesAndShowsThePlusOneButton() {
		start();
		click(ResourceIds.SwitchAbout);
		// The about dialog hosts a PlusOneButton in its frame; VisitHomepage and Buy each start an
		// activity for their address string.
		FrameLayout frame = (FrameLayout) dialog().findViewById(ResourceIds.PlusButtonFrame);
		assertTrue(frame.getChildAt(0) instanceof PlusOneButton);
		press(ResourceIds.VisitHomepage);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(app.getString(Strings.url_homepage), intent.getDataString());
		press(ResourceIds.Buy);
		assertEquals(app.getString(Strings.url_full_version), shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void eachScreenOffersItsOptionsMenu() {
		start(LANDSCAPE);
		click(ResourceIds.MainMenuButton);
		// In landscape the options come from a popup on MainMenuButton, so the latest popup is
		// read; on screen 4 the popup offers pattern_copy in place of load_song.
		Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		assertNotNull(menu.findItem(ResourceIds.load_song));
		app.showScreen(4);
		click(ResourceIds.MainMenuButton);
		menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		assertNull(menu.findItem(ResourceIds.load_song));
		assertNotNull(menu.findItem(ResourceIds.pattern_copy));
	}
}
