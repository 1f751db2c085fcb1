/*
 * Runs a four-channel music app screen: it starts the native RDEngine, attaches the AudioEngine
 * output and the first USB MIDI device, and builds either a full tabbed layout or a compact rack
 * layout around the engine. Song, kit, recording and WAV export actions read and write folders
 * under the external-storage RD4 directory, and RD3 folders are also searched when loading. The
 * per-channel instrument views in channelViews must stay in step with the engine's channel
 * instruments, so every path that changes instruments or rebuilds the layout goes through
 * setChannelInstrument. Lifecycle callbacks stop and restart audio, reopen MIDI and apply the
 * wake-lock power mode; startEngine builds the engine, layout, preferences, audio and MIDI in that
 * order.
 */
package com.brivirex.RD3X;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.plus.a_2;
import com.brivirex.audioio.AudioEngine;
import com.brivirex.controls.ButtonDialog;
import com.brivirex.midiio.MidiDeviceInfo;
import com.brivirex.midiio.MidiIO;
import com.brivirex.rdengine.RDEngine;
import com.brivirex.touch.DrawableCache;
import com.brivirex.touch.StreamCopier;
import com.brivirex.touch.TouchRouter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Abstract base activity; subclasses supply the layout id and the feature and audio checks, and it
 * receives the export thread's completion through ExportCallback.
 */
public abstract class RDApp extends Activity implements View.OnClickListener, ExportCallback {

	RDEngine engine;

	AudioEngine audioIO;

	MidiIO midiIO;

	/**
	 * Set by the first restartAudio call that actually starts audio; until then the Bluetooth and
	 * low-latency prompts may still be shown, and onResume and onConfigurationChanged skip their
	 * work.
	 */
	boolean engineStarted = false;

	/**
	 * Becomes true after the first initMidiDevice, so onResume only reinitialises MIDI once it has
	 * been set up before.
	 */
	private boolean midiReady;

	private boolean midiDeviceOpen = false;

	private PowerManager.WakeLock wakeLock;

	/**
	 * While true the back key is swallowed without any navigation or quit prompt.
	 */
	protected boolean dialogOpen = false;

	ExportThread exportTask;

	/**
	 * Kit names that listKitNames always lists first, ahead of any files found in the RD4 kits
	 * folder.
	 */
	static final String[] builtInKitNames = new String[] { "606", "808", "909", "CR78", "DMX", "DPM48", "KR55", "RX11", "RZ1", "Linn" };

	/**
	 * Asset names copied to RD4/songs with an .rd4 extension when the stored content version is
	 * below K_VERSION_RD4.
	 */
	static final String demoSongNames[] = { "Demo Song - Boerlin",
			"Demo Song - Cyberbeat", "Demo Song - Electro",
			"Demo Song - Chabi", "Demo Song - Prism", "Demo Song - Quiz",
			"Demo Song - Revive" };

	RackControllerBase mainView;

	/**
	 * In the full layout, child 0 is the mixer tab, child 1 the empty tab and children 2 to 5 the
	 * tabs of channels 0 to 3; showScreen and setChannelInstrument rely on this order.
	 */
	private ViewFlipper tabFlipper;

	private ViewPager pager;

	private TabEmpty tabEmpty;

	TabMixer tabMixer;

	Mixer mixer;

	Sequencer sequencer;

	FxRackView fxRack;

	private Rack rack;

	private boolean sendAfterExport = true;

	private boolean uploadAfterExport = false;

	String currentSongName = "";

	private int runCount = 0;

	private int contentVersion = 0;

	float tempo = 0;

	/**
	 * Instrument type last built for each channel; updateInstrumentView only rebuilds a view when
	 * the engine reports a different type, and callers zero entries to force a rebuild.
	 */
	private int[] channelInstruments = new int[4];

	/**
	 * Instrument view per channel, rebuilt by updateInstrumentView; an entry is null while its
	 * channel holds INSTRUMENT_EMPTY.
	 */
	InstrumentViewBase[] channelViews = new InstrumentViewBase[4];

	boolean pendingStart = true;

	private Runnable frameTicker = new FrameTicker(this);

	protected Handler uiHandler = new Handler();

	private File recordingFile;

	private boolean recording;

	private AboutDialog helpDialog;

	private int pulsesPerQuarter = 4800;

	/**
	 * One of "save_energy", "audio_on" or another value, read from preferences and applied by
	 * applyPowerMode.
	 */
	private String powerMode = "audio_on";

	private boolean lowLatency = false;

	boolean lowLatencySetup = true;

	/**
	 * Audio output backend passed to AudioEngine: 1 selects OpenSL, 0 the default output; set in
	 * loadPreferences.
	 */
	private int audioBackend = 0;

	/**
	 * When true, switching to an instrument screen moves the engine's MIDI focus to that channel.
	 */
	private boolean midiAutoFocus = true;

	public boolean launchkeyDetected = false;

	/**
	 * Content version written after the demo songs are copied, so the copy runs once until this
	 * value is raised.
	 */
	private static final int K_VERSION_RD4 = 7;

	public boolean fullLayout;

	public boolean compactLayout;

	/**
	 * One-shot flag: when set, the next onPrepareOptionsMenu picks a menu for the current screen
	 * and clears it.
	 */
	public boolean menuRefresh;

	public static int frameCount = 0;

	/**
	 * Starts at -1 so the first showScreen call counts as a change and moves the pager.
	 */
	int currentScreen = -1;

	private com.google.android.gms.plus.b plusClient;

	boolean plusEnabled;

	boolean plusConnected;

	public abstract int getLayoutId();

	protected abstract boolean hasFeature();

	protected abstract boolean isAudioReady();

	/**
	 * Stores the low-latency choice in RD4Prefs; with markSetup it also records
	 * audioioLowLatencySetup as false, so restartAudio will not offer the choice again on later
	 * launches.
	 */
	void setLowLatency(boolean state, boolean markSetup) {
		SharedPreferences.Editor editor =
			getSharedPreferences("RD4Prefs", Context.MODE_PRIVATE).edit();

		lowLatency = state;
		editor.putBoolean("audioioLowLatency", lowLatency);
		if (markSetup) {
			editor.putBoolean("audioioLowLatencySetup", false);
		}
		editor.commit();
	}

	/**
	 * Any held lock is released first, so at most one wake lock is held. "save_energy" leaves
	 * none, "audio_on" takes a dim-screen lock, and every other value takes a bright-screen lock.
	 */
	private void applyPowerMode(String val) {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		if (val.compareTo("save_energy") != 0) {
			int lockType = val.compareTo("audio_on") == 0
					? PowerManager.SCREEN_DIM_WAKE_LOCK
					: PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
			wakeLock = pm.newWakeLock(lockType, "RD3HD");
			wakeLock.acquire();
		}
	}

	/**
	 * Only the first device in the list is opened. The default mapping is the keyboard one, and it
	 * is replaced below when the device ids match the listed pair. midiDeviceOpen stays false if
	 * openDevice fails, and the audio engine is then given no MIDI input.
	 */
	private void initMidiDevice() {
		midiIO.init();
		midiReady = true;
		midiDeviceOpen = false;

		ArrayList<MidiDeviceInfo> midiDevices = midiIO.getDeviceList();
		if (!midiDevices.isEmpty()) {
			engine.selectMidiMapping(RDEngine.MIDI_MAPPING_MIDI_KEYBOARD);
			MidiDeviceInfo devInfo = midiDevices.get(0);
			if (midiIO.openDevice(devInfo, true, true)) {
				audioIO.setMidiInput(midiIO);
				midiDeviceOpen = true;
			}

			launchkeyDetected = false;
			// For the two matched product ids, output goes to port 1, that port is mapped to
			// channel 9, one note message is sent, and the dedicated mapping replaces the keyboard
			// one.
			if (devInfo.device.getVendorId() == 0x1235) {
				switch (devInfo.device.getProductId()) {
					case 0x30:
					case 0x35:
						launchkeyDetected = true;
						Toast.makeText(this, devInfo.device.getProductId() == 0x35 ? "novation LAUNCHKEY Mini detected" : "novation LAUNCHKEY 25 detected", Toast.LENGTH_SHORT).show();
						midiIO.setMidiOutPort(1);
						midiIO.setMidiPortToChannelMapping(1, 9);
						midiIO.sendMidiMessage(144, 12, 127, true);
						engine.selectMidiMapping(RDEngine.MIDI_MAPPING_NOVATION_LAUNCHKEY_25);
						break;
				}
			}

			// Writes each of the four channels' current MIDI focus and control-select values back
			// with the final flag set, so the engine pushes its existing state once the device is
			// open.
			if (midiDeviceOpen) {
				for (int i = 0; i < 4; i++) {
					engine.setControl(RDEngine.CONTROL_MIDI_FOCUS, i, 0, engine.getControl(RDEngine.CONTROL_MIDI_FOCUS, i, 0), true);
					engine.setControl(RDEngine.CONTROL_CONTROL_SELECT, i, 0, engine.getControl(RDEngine.CONTROL_CONTROL_SELECT, i, 0), true);
				}
			}
		}
	}

	/**
	 * Returns without building anything for portrait on a screen under 752 dp, where onCreate has
	 * already forced landscape. Mixer, sequencer, FX rack and channel views are created and bound
	 * to the engine before the content view is set, so both layouts can attach them.
	 */
	private void buildLayout(boolean useFullLayout) {

		if (!useFullLayout && !isLargeScreen()) {
			return;
		}

		fullLayout = useFullLayout;
		// compactLayout holds for widths from 840 dp up to 1279 dp, the tablet width that
		// isWideTablet does not cover.
		compactLayout = isTabletWidth() && !isWideTablet();

		mixer = new Mixer(this);
		sequencer = new Sequencer(this);
		fxRack = new FxRackView(this);
		mixer.setEngine(engine);
		sequencer.setEngine(engine);
		fxRack.setEngine(engine);

		for (int i = 0; i < 4; i++) {
			updateInstrumentView(i);
		}

		setContentView(Layout.main);

		// Full layout: tablet widths get a MixerNavigator, which only embeds the FX rack when
		// compact; narrower screens get a SequencerTabController. Pages come from a ViewPager, and
		// the optional tab flipper receives the mixer tab, the empty tab and the four channel tabs
		// in that order.
		if (useFullLayout) {
			if (isTabletWidth()) {
				mainView = new MixerNavigator(this, engine, compactLayout ? fxRack : null);
			} else {
				mainView = new SequencerTabController(this, engine, fxRack);
			}
			mainView.updateChannelNames();

			pager = (ViewPager) findViewById(ResourceIds.Views);
			TabPagerAdapter pagerAdapter = new TabPagerAdapter(this);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(new PagerPageListener(this));

			tabFlipper = (ViewFlipper) findViewById(ResourceIds.Tabs);
			if (tabFlipper != null) {
				tabMixer = new TabMixer(this);
				tabMixer.setEngine(engine);
				tabFlipper.addView(tabMixer);
				tabEmpty = new TabEmpty(this);
				tabFlipper.addView(tabEmpty);

				for (int i = 0; i < 4; i++) {
					tabFlipper.addView(channelViews[i].getTabBase());
				}
			}
		} else {
			// Compact layout: the transport controls drive a flipper holding mixer and sequencer,
			// and the rack frame hosts the Rack with the FX rack inside it.
			mainView = new TransportControls(this, engine);
			ViewFlipper mainViewFlipper = (ViewFlipper) findViewById(ResourceIds.MainMixer);
			rack = new Rack(this, engine);
			mainViewFlipper.addView(mixer);
			mainViewFlipper.addView(sequencer);
			rack.setFx(fxRack);
			FrameLayout rackFrame = (FrameLayout) findViewById(ResourceIds.Rack);
			rackFrame.addView(rack);
		}
	}

	/**
	 * Clamps the value into the engine's MIN_TEMPO to MAX_TEMPO range before sending it, so a
	 * request above MAX_TEMPO is stored and displayed as MAX_TEMPO.
	 */
	public final void setTempo(float tempo) {
		this.tempo = tempo < RDEngine.MIN_TEMPO ? RDEngine.MIN_TEMPO : tempo > RDEngine.MAX_TEMPO ? RDEngine.MAX_TEMPO : tempo;
		engine.setTempo(this.tempo);
		if (mainView != null) {
			mainView.updateTempoText();
		}
		if (tabMixer != null) {
			tabMixer.updateTempoLabel();
		}
	}

	/**
	 * Called from startEngine and again when the preferences screen returns with request code 1,
	 * so the run counter also advances on each return. Defaults that were not stored yet, such as
	 * the OpenSL choice, are written back so later reads see a fixed value.
	 */
	private void loadPreferences() {
		SharedPreferences settings = getSharedPreferences("RD4Prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		contentVersion = settings.getInt("contentVersion", 0);
		engine.setFilterHQMode(settings.getBoolean("basslineFilterHQMode", false) ? 1 : 0);
		engine.setBeatsHihatGate(settings.getBoolean("beatsHihatGate", true));

		runCount = settings.getInt("runs", 0) + 1;
		editor.putInt("runs", runCount);

		powerMode = settings.getString("powerMode", powerMode);
		applyPowerMode(powerMode);

		boolean hasOpenSL;
		// On API 13 OpenSL defaults on unless a manufacturer check matches; on other versions it
		// defaults on from API 10.
		if (Build.VERSION.SDK_INT == 13) {
			hasOpenSL = Build.MANUFACTURER.compareToIgnoreCase("acer") != 0;
		} else {
			hasOpenSL = Build.VERSION.SDK_INT >= 10;
		}
		boolean useOpenSL = settings.getBoolean("audioioOpenSL", hasOpenSL);
		editor.putBoolean("audioioOpenSL", useOpenSL);
		// backend 1 is OpenSL, 0 the default output
		if (useOpenSL) {
			if (audioBackend != 1) {
				audioBackend = 1;
			}
		} else if (audioBackend != 0) {
			audioBackend = 0;
		}

		lowLatency = settings.getBoolean("audioioLowLatency", false);
		// Defaults to true, which lets the first restartAudio offer the low-latency choice.
		lowLatencySetup = settings.getBoolean("audioioLowLatencySetup", true);

		midiAutoFocus = settings.getBoolean("midiAutoFocus", true);
		boolean midiClockSync = settings.getBoolean("midiClockSync", true);
		engine.setExternalClockEnabled(midiClockSync);

		editor.commit();
	}

	/**
	 * Builds a view matching the engine's instrument type and binds it to the engine. An
	 * INSTRUMENT_EMPTY channel gets a null view, and a type outside the listed cases keeps the old
	 * view.
	 */
	private void updateInstrumentView(int channel) {
		int instrument = engine.getChannelInstrument(channel);
		if (channelInstruments[channel] != instrument) {
			channelInstruments[channel] = instrument;
			switch (engine.getChannelInstrument(channel)) {
				case RDEngine.INSTRUMENT_EMPTY:
					channelViews[channel] = null;
					break;
				case RDEngine.INSTRUMENT_BASSLINE:
					channelViews[channel] = new Bassline(this, channel);
					break;
				case RDEngine.INSTRUMENT_BEATS:
					channelViews[channel] = new DrumMachine(this, channel);
					break;
				case RDEngine.INSTRUMENT_ANALOG_SYNTH:
					channelViews[channel] = new AnalogSynth(this, channel);
					break;
				case RDEngine.INSTRUMENT_POLY_SYNTH:
					channelViews[channel] = new PolySynth(this, channel);
					break;
				case RDEngine.INSTRUMENT_EPIANO:
					channelViews[channel] = new EPiano(this, channel);
					break;
			}
			if (channelViews[channel] != null) {
				channelViews[channel].setEngine(engine);
			}
		}
	}

	/**
	 * Refuses export when any channel uses the RANDOM4 or RANDOM8 pattern mode, and when the
	 * storage probe fails. Otherwise audio is stopped before the dialog shows; onExportFinished
	 * starts it again.
	 */
	private void showExportDialog() {
		boolean containsRandomPattern = false;
		for (int i = 0; i < 4; i++) {
			if (engine.getPatternMode(i) == RDEngine.PATTERN_MODE_RANDOM4 || engine.getPatternMode(i) == RDEngine.PATTERN_MODE_RANDOM8) {
				containsRandomPattern = true;
			}
		}
		if (containsRandomPattern) {
			Toast.makeText(getBaseContext(), Strings.msg_export_not_random, Toast.LENGTH_LONG).show();
		} else if (!canAccessSdCard()) {
			Toast.makeText(this, Strings.msg_sd_card_not_accesible, Toast.LENGTH_LONG).show();
		} else {
			audioIO.stop();

			ExportDialog dialog = new ExportDialog(this);
			dialog.setFileTitle(currentSongName);
			dialog.setSendSelected(sendAfterExport);
			dialog.setUploadSelected(uploadAfterExport);
			dialog.setPositiveButton(Strings.ok, new ExportConfirmListener(this, dialog));
			dialog.setOnCancelListener(new ExportCancelListener(this));
			dialog.setNegativeButton(Strings.cancel, new ExportCancelClickListener(this, dialog));
			dialog.show();
		}
	}

	/**
	 * Probes write access by creating and deleting RD4/access.check. Only an IOException from
	 * createNewFile yields false; mkdir failures are not checked.
	 */
	private static boolean canAccessSdCard() {
		try {
			File rd4Dir = new File(Environment.getExternalStorageDirectory(), "RD4/");
			rd4Dir.mkdir();
			File accessCheck = new File(rd4Dir, "access.check");
			accessCheck.createNewFile();
			accessCheck.delete();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Example: with kits/Mine.kitx present the result is the ten built-in names followed by
	 * "Mine". kitsDir.list() returns null when the folder is missing, and then only the built-in
	 * names are listed.
	 */
	public static String[] listKitNames() {
		File rd4Dir = new File(Environment.getExternalStorageDirectory(), "RD4/");
		File kitsDir = new File(rd4Dir, "kits/");

		ArrayList<String> kitNames = new ArrayList<String>();
		kitNames.addAll(Arrays.asList(builtInKitNames));
		String[] kitFiles = kitsDir.list();
		if (kitFiles != null) {
			kitNames.addAll(Arrays.asList(kitFiles));
		}

		String[] kits = new String[kitNames.size()];
		for (int i = 0; i < kits.length; i++) {
			kits[i] = kitNames.get(i).replace(".kitx", "");
		}
		return kits;
	}

	/**
	 * Restores the default setup: unmuted channels at volume 48/64 = 0.75 with no FX assignment,
	 * analog synths on channels 0 and 1, bassline on 2, beats on 3, and FX knob 1 at zero on all
	 * four.
	 */
	private void resetMixer() {
		for (int i = 0; i < 4; i++) {
			engine.setControl(RDEngine.CONTROL_MIXER_MUTE, i, 0, 0);
			engine.setControl(RDEngine.CONTROL_MIXER_VOLUME, i, 0, 48f / 64f);
			engine.setControl(RDEngine.CONTROL_MIXER_FX_ASSIGN, i, 0, 0);
		}

		setChannelInstrument(0, RDEngine.INSTRUMENT_ANALOG_SYNTH, true);
		setChannelInstrument(1, RDEngine.INSTRUMENT_ANALOG_SYNTH, true);
		setChannelInstrument(2, RDEngine.INSTRUMENT_BASSLINE, true);
		setChannelInstrument(3, RDEngine.INSTRUMENT_BEATS, true);

		for (int i = 0; i < 4; i++) {
			engine.setControl(RDEngine.CONTROL_FX_KNOB1, i, 0, 0);
		}
	}

	/**
	 * Needs at least 752 dp in both width and height. For example, 2560 x 1600 px at density 2.0
	 * gives 1280 x 800 dp and passes, while 1920 x 1080 px at density 3.0 gives 640 x 360 dp and
	 * fails.
	 */
	private boolean isLargeScreen() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int wdp = (int) (metrics.widthPixels / metrics.density);
		int hdp = (int) (metrics.heightPixels / metrics.density);
		return wdp >= 752 && hdp >= 752;
	}

	/**
	 * Each step depends on the one before. The engine exists before the views bind to it.
	 * resetMixer needs the channel views from buildLayout. restartAudio needs the backend chosen
	 * in loadPreferences, and initMidiDevice hands MIDI to the AudioEngine created here.
	 */
	public final void startEngine() {
		if (!RDApp.this.isFinishing()) {
			engine = new RDEngine();
			engine.init(getApplicationInfo().publicSourceDir, getApplicationInfo().dataDir);
			engine.setTempo(RDEngine.DEFAULT_TEMPO);
			audioIO = new AudioEngine(this);
			midiIO = new MidiIO(this);

			Configuration configuration = getResources().getConfiguration();
			buildLayout(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);

			resetMixer();
			loadPreferences();

			// Both comparisons reduce to runCount >= 15, and the branch body is empty.
			if (runCount > 5 && runCount >= 15) {
			}

			// copy the demo songs once per content version
			if (contentVersion < K_VERSION_RD4) {
				File rd4Dir = new File(Environment.getExternalStorageDirectory(), "RD4/");
				rd4Dir.mkdir();

				// The .nomedia marker file is created in RD4, and its IOException is ignored; a
				// song that fails to copy is likewise skipped without stopping the rest.
				try {
					File file = new File(rd4Dir, ".nomedia");
					file.createNewFile();
				} catch (IOException ex) {
				}

				File songsDir = new File(rd4Dir, "songs/");
				songsDir.mkdir();
				for (int i = 0; i < demoSongNames.length; i++) {
					try {
						File targetFile = new File(songsDir, demoSongNames[i] + ".rd4");
						StreamCopier.copyToFile(getAssets().open(demoSongNames[i] + ".rd4"), targetFile);
					} catch (IOException ex) {
					}
				}

				SharedPreferences.Editor editor = getSharedPreferences("RD4Prefs", Context.MODE_PRIVATE).edit();
				editor.putInt("contentVersion", K_VERSION_RD4);
				editor.commit();
			}

			restartAudio();
			initMidiDevice();
			showScreen(0);
			setPlaybackRunning(true);
		}
	}

	/**
	 * On the first call with Bluetooth A2DP active, mode 2 is used and a compatibility notice is
	 * shown. Otherwise, if the low-latency choice is still pending and the device supports it, a
	 * prompt is posted 600 ms later and the method returns before starting audio, so engineStarted
	 * stays false. Devices without low-latency support store false and skip the prompt from then
	 * on.
	 */
	public final void restartAudio() {

		// buffer mode: 0 low latency, 1 normal, 2 Bluetooth
		int audioBufferConfig = 0;
		if (audioIO.audioManager.isBluetoothA2dpOn()) {
			audioBufferConfig = 2;
			if (!engineStarted) {
				ButtonDialog dialog = new ButtonDialog(this);
				dialog.setTitle(Strings.bluetooth_compatibility_mode_title);
				dialog.setIcon(DrawableResources.dialog_icon_alert);
				dialog.setMessage(Strings.bluetooth_compatibility_mode_message);
				dialog.setPositiveButton(Strings.ok, null);
				dialog.show();
			}
		} else {
			if (!engineStarted && lowLatencySetup) {
				if (audioIO.hasLowLatency()) {
					uiHandler.postDelayed(new LowLatencyDialogTask(this, this), 600);
					return;
				}
				setLowLatency(false, true);
			}
			if (lowLatency) {
				audioBufferConfig = 0;
			} else {
				audioBufferConfig = 1;
			}
		}

		// OpenSL takes the device's output rate when it is 44100 or 48000 Hz; for any other rate,
		// and for backend 0, 44100 Hz is used.
		int sampleRate = 44100;
		if (audioBackend == 1) {
			int deviceFs = audioIO.getOutputSampleRate();
			if (deviceFs == 48000 || deviceFs == 44100) {
				sampleRate = deviceFs;
			}
		}

		audioIO.bufferMode = audioBufferConfig;
		audioIO.startWithConfig(engine, audioBackend, sampleRate, true, 0);

		engineStarted = true;
	}

	/**
	 * Casts the channel view, so the channel must currently hold a DrumMachine.
	 */
	public final boolean loadDrumKit(int channel, String name) {
		return ((DrumMachine) channelViews[channel]).loadKit(name);
	}

	/**
	 * "New Song" only clears the song name and resets the mixer. Otherwise the file is searched in
	 * this order: RD4 .rd4, RD3 .rd4, RD4 .rd3x, RD3 .rd3x. A " (RD3)" suffix instead looks for
	 * .rd3 in RD4, then in RD3. Example: "Demo Song - Prism" resolves to RD4/songs/Demo Song -
	 * Prism.rd4.
	 */
	public final boolean loadSong(String songName) {
		boolean result = true;
		if ("New Song".compareTo(songName) == 0) {
			currentSongName = "";
			resetMixer();
		} else {
			File rd3Dir = new File(Environment.getExternalStorageDirectory(), "RD3/songs/");
			File rd4Dir = new File(Environment.getExternalStorageDirectory(), "RD4/songs/");
			File loadTarget;
			boolean rd3;
			if (songName.endsWith(" (RD3)")) {
				songName = songName.replace(" (RD3)", "");
				loadTarget = new File(rd4Dir, songName + ".rd3");
				if (!loadTarget.exists()) {
					loadTarget = new File(rd3Dir, songName + ".rd3");
				}
				rd3 = true;
			} else {
				rd3 = false;
				loadTarget = new File(rd4Dir, songName + ".rd4");
				if (!loadTarget.exists()) {
					loadTarget = new File(rd3Dir, songName + ".rd4");
					if (!loadTarget.exists()) {
						loadTarget = new File(rd4Dir, songName + ".rd3x");
						rd3 = true;
						if (!loadTarget.exists()) {
							loadTarget = new File(rd3Dir, songName + ".rd3x");
						}
					}
				}
			}

			// songs in the RD3 formats start from the default mixer setup
			if (rd3) {
				resetMixer();
			}

			// The engine's return value is negated, so this method returns true when readSong
			// returns false. The instrument cache is zeroed next so every channel view is rebuilt
			// for the loaded song.
			result = !engine.readSong(loadTarget.getAbsolutePath());

			for (int ch = 0; ch < 4; ch++) {
				channelInstruments[ch] = 0;
				setChannelInstrument(ch, engine.getChannelInstrument(ch), false);
			}
			if (mainView != null) {
				mainView.refresh();
			}
			if (tabMixer != null) {
				tabMixer.refreshAll();
			}
			fxRack.refresh();

			currentSongName = songName;
		}
		return result;
	}

	public final boolean isRecording() {
		return recording;
	}

	/**
	 * Starting reuses RD4/recordings/recording.tmp as the output path. Stopping ends engine output
	 * and opens the save dialog, whose cancel listener receives that file. The returned value is
	 * always the argument.
	 */
	public final boolean toggleRecording(boolean recording) {
		if (recording) {
			if (recordingFile == null) {
				File rd4Dir = new File(Environment.getExternalStorageDirectory(), "RD4/");
				rd4Dir.mkdir();
				File recordingDir = new File(rd4Dir, "recordings/");
				if (!recordingDir.exists()) {
					recordingDir.mkdir();
				}
				recordingFile = new File(recordingDir, "recording.tmp");
			}
			engine.startRecordOutput(recordingFile.getAbsolutePath());
		} else {
			engine.stopRecordOutput();

			SaveRecordingDialog dialog = new SaveRecordingDialog(this);
			dialog.setOnCancelListener(new SaveRecordingCancelListener(this, dialog, recordingFile));
			dialog.setRecordingTitle(currentSongName);
			dialog.show();
		}
		this.recording = recording;
		return this.recording;
	}

	public final void showHelp() {
		helpDialog = new AboutDialog(this);
		helpDialog.show();
	}

	/**
	 * With existing set and a current name, the user picks overwrite, save-as or cancel; with no
	 * name, or when not saving over, a title prompt pre-filled with the current name is shown.
	 */
	public final void saveSong(boolean existing) {
		if (!canAccessSdCard()) {
			Toast.makeText(getBaseContext(), Strings.msg_sd_card_not_accesible, Toast.LENGTH_LONG).show();
		} else if (existing && currentSongName.length() != 0) {
			String msg = getString(Strings.overwrite_song).replace("$SONG_NAME$", currentSongName);
			ButtonDialog dialog = new ButtonDialog(this);
			dialog.setTitle(Strings.save_song);
			dialog.setMessage(msg);
			dialog.setPositiveButton(Strings.overwrite, new OverwriteSongListener(this));
			dialog.setNeutralButton(Strings.save_as, new SaveSongAsListener(this));
			dialog.setNegativeButton(Strings.cancel, null);
			dialog.show();
		} else {
			EditText songTitleText = new EditText(this);
			songTitleText.setInputType(InputType.TYPE_CLASS_TEXT);
			songTitleText.setText(currentSongName);
			ButtonDialog dialog = new ButtonDialog(this);
			dialog.setTitle(Strings.enter_song_title);
			dialog.setContentView(songTitleText);
			dialog.setPositiveButton(Strings.ok, new SongTitleListener(this, songTitleText));
			dialog.setNegativeButton(Strings.cancel, null);
			dialog.show();
		}
	}

	/**
	 * Always writes RD4/songs/<name>.rd4, creating folders as needed; the result is the negated
	 * engine return, and currentSongName is set whatever that result.
	 */
	public final boolean writeSongFile(String songFileName) {
		File rd4Dir = new File(Environment.getExternalStorageDirectory(), "RD4/");
		rd4Dir.mkdir();
		File songsDir = new File(rd4Dir, "songs/");
		songsDir.mkdir();
		File songFile = new File(songsDir, songFileName + ".rd4");
		boolean result = !engine.writeSong(songFile.getAbsolutePath());

		currentSongName = songFileName;

		return result;
	}

	public final InstrumentViewBase getChannelView(int channel) {
		return channelViews[channel];
	}

	/**
	 * With defaults, the channel starts at bank 0, pattern 0 cleared, no FX assignment and pattern
	 * mode 0. Because setDefaults and refresh use the channel's view, the instrument passed here
	 * must not be INSTRUMENT_EMPTY.
	 */
	public final void setChannelInstrument(int channel, int instrument, boolean defaults) {
		if (engine.getChannelInstrument(channel) != instrument) {
			engine.setChannelInstrument(channel, instrument);
		}

		updateInstrumentView(channel);

		if (defaults) {
			channelViews[channel].setDefaults();
			engine.selectBank(channel, 0, false);
			engine.selectPattern(channel, 0);
			engine.clearPattern(channel, 0, 0);
			engine.setControl(RDEngine.CONTROL_MIXER_FX_ASSIGN, channel, 0, 0);
			engine.setPatternMode(channel, 0);
		}

		for (int i = 0; i < 4; i++) {
			int instr = engine.getChannelInstrument(i);
			String channelName = engine.getInstrumentName(instr);
			engine.setChannelName(i, channelName);
		}

		// number the channels that share the same instrument type
		for (int instr : RDEngine.INSTRUMENT_TYPES) {
			String instrName = engine.getInstrumentName(instr);
			int count = 0;
			int firstChannel = -1;
			for (int i = 0; i < 4; i++) {
				if (engine.getChannelInstrument(i) == instr) {
					count++;
					if (count > 1) {
						engine.setChannelName(firstChannel, instrName + " " + String.valueOf(count - 1));
						engine.setChannelName(i, instrName + " " + String.valueOf(count));
					}
					firstChannel = i;
				}
			}
		}

		channelViews[channel].refresh();
		// The compact layout updates the rack slot; the full layout instead asks the pager adapter
		// to rebuild its pages.
		if (rack != null) {
			rack.setInstrument(channel, channelViews[channel]);
			rack.updateLabels();
		} else {
			pager.getAdapter().notifyDataSetChanged();
		}

		if (mixer != null) {
			mixer.refresh();
		}

		if (sequencer != null) {
			sequencer.refreshAll();
		}

		if (mainView != null) {
			mainView.updateChannelNames();
		}

		if (tabFlipper != null) {
			// Removing index 2 four times drops the four channel tabs while keeping the mixer and
			// empty tabs at 0 and 1, then the current views' tabs are appended in channel order.
			for (int i = 0; i < 4; i++) {
				tabFlipper.removeViewAt(2);
			}
			for (int i = 0; i < 4; i++) {
				tabFlipper.addView(channelViews[i].getTabBase());
			}
		}
	}

	/**
	 * Both text views in the inflated layout get clickable web links; "more info" and OK use
	 * separate listeners.
	 */
	public final void showMidiFocusDialog() {
		ButtonDialog dialog = new ButtonDialog(this);
		dialog.setTitle(Strings.midi_focus);
		View optionsView = getLayoutInflater().inflate(Layout.midi_focus_dialog, null);
		TextView midiFocusInfoView = (TextView) optionsView.findViewById(ResourceIds.MsgMidiMoreInfo);
		midiFocusInfoView.setLinksClickable(true);
		Linkify.addLinks(midiFocusInfoView, Linkify.WEB_URLS);
		midiFocusInfoView.setMovementMethod(LinkMovementMethod.getInstance());

		TextView lnkLaunchkeyView = (TextView) optionsView.findViewById(ResourceIds.LabelLaunchkey);
		lnkLaunchkeyView.setLinksClickable(true);
		Linkify.addLinks(lnkLaunchkeyView, Linkify.WEB_URLS);
		lnkLaunchkeyView.setMovementMethod(LinkMovementMethod.getInstance());

		dialog.setContentView(optionsView);

		dialog.setIcon(DrawableResources.midi_icon_off);
		dialog.setNegativeButton(Strings.ok, new DismissDialogListener(this));

		dialog.setPositiveButton(Strings.more_info, new MidiInfoListener(this));
		dialog.setOnCancelListener(new EmptyCancelListener(this));
		dialog.show();
	}

	/**
	 * True only on large screens (752 dp or more both ways) held in portrait.
	 */
	public final boolean isPortrait() {
		Configuration configuration = getResources().getConfiguration();
		return isLargeScreen() && configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public final boolean isMidiOpen() {
		return midiDeviceOpen;
	}

	public final void showTempoDialog() {
		TouchRouter.getInstance().setEnabled(false);

		TempoDialog dialog = new TempoDialog(this);
		dialog.bindEngine(engine);
		dialog.show();

		TouchRouter.getInstance().setEnabled(true);
	}

	/**
	 * The list shown and the listener share the same kits array, so a picked index maps to the
	 * same name.
	 */
	public final void showKitPicker(final int channel) {
		String[] kits = listKitNames();
		ButtonDialog dialog = new ButtonDialog(this);
		dialog.setTitle(Strings.select_kit);
		dialog.setItems(kits, new SelectOptionListener(this, kits, channel));
		dialog.show();
	}

	/**
	 * The share intent carries the WAV stream, a title without ".wav", tags and a description; if
	 * no activity handles it, a dialog task is posted instead, with fromExport passed along.
	 */
	public final void shareToSoundCloud(File wavFile, boolean fromExport) {
		Uri uri = Uri.fromFile(wavFile);
		String title = wavFile.getName().replace(".wav", "");
		Intent scIntent = new Intent("com.soundcloud.android.SHARE")
				.putExtra(Intent.EXTRA_STREAM, uri)
				.putExtra("com.soundcloud.android.extra.tags", new String[] { "soundcloud:created-with-client-id=YOUR_SOUNDCLOUD_CLIENT_ID" })
				.putExtra("com.soundcloud.android.extra.title", title)
				.putExtra("com.soundcloud.android.extra.description", getString(Strings.soundcloud_upload_description));

		try {
			startActivityForResult(scIntent, 0);
		} catch (ActivityNotFoundException e) {
			uiHandler.post(new SoundCloudDialogTask(this, this, fromExport));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case ResourceIds.LabelUploadSoundCloud:
			case ResourceIds.SoundCloudIcon:
				Uri uri = Uri.parse("http://www.audioapp.example/soundcloud");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
		}
	}

	@Override
	public final void onExportFinished(boolean success, File wavFile, ProgressDialog progressDialog) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (success && uploadAfterExport) {
			shareToSoundCloud(wavFile, true);
		}
		if (success && sendAfterExport) {
			shareFile(wavFile);
		}
		exportTask = null;

		audioIO.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 matches the preferences screen opened from the menu, and code 2 refreshes the
		// help dialog; all other codes, including 0 from the share intent, only toast any returned
		// data.
		switch (requestCode) {
			case 1:
				loadPreferences();
				break;
			case 2:
				if (helpDialog != null) {
					helpDialog.refreshPlusOne();
				}
				break;
			default:
				if (data != null) {
					Toast.makeText(this, "Time for some action: " + data.getDataString(), Toast.LENGTH_SHORT).show();
				}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (engineStarted) {
			DrawableCache.reset();
			TouchRouter.getInstance().clearListeners();
			mainView = null;
			tabFlipper = null;
			rack = null;
			for (int i = 0; i < 4; i++) {
				channelInstruments[i] = 0;
				channelViews[i] = null;
			}
			boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
			buildLayout(landscape);

			for (int i = 0; i < 4; i++) {
				setChannelInstrument(i, engine.getChannelInstrument(i), false);
			}
			showScreen(0);
		}
	}

	/**
	 * Screen 0 is the mixer, 1 the sequencer, 2 to 5 channels 0 to 3, and 6 hides the tab strip.
	 * Without the full layout only the number is stored.
	 */
	public final void showScreen(int screen) {
		if (!fullLayout) {
			currentScreen = screen;
			return;
		}

		if (mainView != null) {
			mainView.setMode(screen);
		}

		if (tabFlipper != null) {
			switch (screen) {
				case 0:
					// Case 0 has no break and falls into case 1, so both screens show the mixer
					// tab. Screen 0 also resets the MIDI view and, for the matched device with
					// auto focus, moves MIDI focus to the mixer.
					if (launchkeyDetected && midiAutoFocus && engine != null) {
						engine.setControl(RDEngine.CONTROL_MIDI_FOCUS, 0, 0, RDEngine.MIDI_FOCUS_MIXER, true);
					}
					engine.setControl(RDEngine.CONTROL_MIDI_VIEW, 0, 0, 0);
				case 1:
					tabFlipper.setDisplayedChild(0);
					tabMixer.setSequencerState(screen == 1, false);
					break;
				case 2:
				case 3:
				case 4:
				case 5:
					// The channel tabs start at flipper child 2, so screen 2 shows child 2
					// (channel 0) and sets MIDI view 1.
					tabFlipper.setDisplayedChild(screen - 2 + 2);
					engine.setControl(RDEngine.CONTROL_MIDI_VIEW, 0, 0, screen - 2 + 1);
					break;
				default:
					tabFlipper.setDisplayedChild(1);
					break;
			}
			tabFlipper.setVisibility(screen == 6 ? View.GONE : View.VISIBLE);
		}
		// The pager moves and touch listeners are cleared only when the screen actually changes.
		if (screen != currentScreen) {
			currentScreen = screen;
			pager.setCurrentItem(screen, false);
			TouchRouter.getInstance().clearListeners();
		}

		// screens 2..5 show the instrument of channel 0..3
		switch (screen) {
			case 2:
			case 3:
			case 4:
			case 5:
				if (midiAutoFocus && engine != null) {
					engine.setControl(RDEngine.CONTROL_MIDI_FOCUS, 0, 0, screen - 2, true);
				}
				break;
		}
	}

	/**
	 * Sends 1 or 0 to the engine's run/stop control, then refreshes whichever play indicators
	 * exist.
	 */
	public final void setPlaybackRunning(boolean on) {
		engine.setControl(RDEngine.CONTROL_RUN_STOP, 0, 0, on ? 1f : 0f);
		if (mainView != null) {
			mainView.updatePlayState();
		}
		if (tabMixer != null) {
			tabMixer.updatePlayState();
		}
	}

	public final boolean isTabletWidth() {
		return getResources().getConfiguration().screenWidthDp >= 840;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The router may replace the event or consume it by returning null; a consumed event is
		// reported as handled and never reaches the views.
		event = TouchRouter.getInstance().onTouchEvent(event);
		if (event == null) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title and fullscreen flags are set before super.onCreate and setContentView, since
		// window features must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		boolean unsupportedScreen = true;
		if (!isLargeScreen()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		setContentView(Layout.splash);
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setDisplayUseLogoEnabled(true);
		}

		DrawableCache.init(getResources());

		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		// From API 13, normal-size screens are accepted only at high density or above, and any
		// other size except value 1 is accepted; below API 13 the screen counts as unsupported.
		boolean isHoneycomb = Build.VERSION.SDK_INT >= 13;
		if (isHoneycomb) {
			if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				if (metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH) {
					unsupportedScreen = false;
				} else {
					unsupportedScreen = true;
				}
			} else if (screenSize != 1) {
				unsupportedScreen = false;
			}
		}

		if (!unsupportedScreen) {
			hasFeature();
			// The frame ticker is first run 400 ms after creation; unsupported screens never
			// schedule it.
			uiHandler.postDelayed(frameTicker, 400);

			// Only when a_2.a returns 0 is a plus client built from the options object's fields;
			// otherwise plusClient stays null, and onStart and onStop skip it.
			int gpsVersion = a_2.a(this);
			if (gpsVersion == 0) {
				com.google.android.gms.plus.c plusClientOptions = new com.google.android.gms.plus.c(this, new ConnectionCallbacks(this), new ConnectionFailedListener(this));
				plusClientOptions.e.clear();
				if (plusClientOptions.b == null) {
					plusClientOptions.b = "<<default account>>";
				}
				String[] scopesArray = (String[]) plusClientOptions.e.toArray(new String[plusClientOptions.e.size()]);
				plusClient = new com.google.android.gms.plus.b(plusClientOptions.a, plusClientOptions.i, plusClientOptions.h, plusClientOptions.b, plusClientOptions.c, plusClientOptions.d, plusClientOptions.f, plusClientOptions.g, scopesArray);
			}

		} else {
			// Unsupported screens get an explanation dialog whose OK button and cancel both go to
			// finish listeners.
			TextView helpInfoText = new TextView(this);
			helpInfoText.setLinksClickable(true);
			helpInfoText.setAutoLinkMask(Linkify.WEB_URLS);
			helpInfoText.setText(Strings.msg_only_large_screen);
			helpInfoText.setTextSize(18);
			helpInfoText.setPadding(20, 20, 20, 20);
			helpInfoText.setTextColor(0xfff0f0f0);
			helpInfoText.setLinkTextColor(0xfff2b509);

			ButtonDialog dialog = new ButtonDialog(this);
			dialog.setContentView(helpInfoText);
			dialog.setIcon(DrawableResources.dialog_icon_alert);
			dialog.setNegativeButton(Strings.ok, new FinishClickListener(this));
			dialog.setOnCancelListener(new FinishCancelListener(this));
			dialog.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(Menus.mixer_menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		if (midiIO != null) {
			midiDeviceOpen = false;
			audioIO.setMidiInput(null);
			midiIO.deinit();
		}
		if (audioIO != null) {
			audioIO.stop();
		}
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. It closes the help dialog first, then lets an instrument screen
		// handle it (true means handled), then returns to screen 0; on screen 0 it asks before
		// quitting.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!dialogOpen) {
				if (helpDialog != null && helpDialog.isShowing()) {
					helpDialog.cancel();
				} else if (currentScreen != 0) {
					boolean backToPrevScreen = true;
					if (currentScreen >= 2 && currentScreen <= 5) {
						backToPrevScreen = !channelViews[currentScreen - 2].handleBackKey();
					}
					if (backToPrevScreen) {
						showScreen(0);
					}
				} else {
					ButtonDialog dialog = new ButtonDialog(this);
					dialog.setIcon(DrawableResources.dialog_icon_alert);
					dialog.setTitle(Strings.quit);
					dialog.setMessage(Strings.really_quit);
					dialog.setPositiveButton(Strings.yes, new QuitConfirmListener(this));
					dialog.setNegativeButton(Strings.no, null);
					dialog.show();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (intent != null) {
			// A newly attached USB device triggers MIDI setup again, but only after startEngine
			// has created midiIO.
			if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(intent.getAction())) {
				if (midiIO != null) {
					initMidiDevice();
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			showHelp();
		} else if (itemId == ResourceIds.load_song) {
			File rd3Dir = new File(Environment.getExternalStorageDirectory(), "RD3/songs/");
			File rd4Dir = new File(Environment.getExternalStorageDirectory(), "RD4/songs/");
			ArrayList<String> songNames = new ArrayList<String>();
			if (rd4Dir.exists()) {
				String[] fileNames = rd4Dir.list();
				// ".rd3x" is stripped before ".rd3" is replaced, so "A.rd3x" becomes "A" rather
				// than "A (RD3)x"; "B.rd3" becomes "B (RD3)", which loadSong recognises.
				for (String name : fileNames) {
					songNames.add(name.replace(".rd4", "").replace(".rd3x", "").replace(".rd3", " (RD3)"));
				}
			}
			if (rd3Dir.exists()) {
				String[] fileNames = rd3Dir.list();
				for (String name : fileNames) {
					songNames.add(name.replace(".rd4", "").replace(".rd3x", "").replace(".rd3", " (RD3)"));
				}
			}
			// Names are sorted case-insensitively and "New Song" is then inserted at index 0, so
			// it stays first.
			Collections.sort(songNames, String.CASE_INSENSITIVE_ORDER);
			songNames.add(0, "New Song");
			String[] songNameArray = new String[songNames.size()];
			songNames.toArray(songNameArray);

			ButtonDialog dialog = new ButtonDialog(this);
			dialog.setTitle(Strings.select_song);
			dialog.setItems(songNameArray, new ItemPickListener(this, songNameArray));
			dialog.show();
		} else if (itemId == ResourceIds.save_song) {
			saveSong(true);
		} else if (itemId == ResourceIds.export_loop) {
			showExportDialog();
		} else if (itemId == ResourceIds.preferences) {
			startActivityForResult((new Intent()).setClass(this, Preferences.class), 1);
		} else {
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	@Override
	public void onPause() {
		if (audioIO != null) {
			audioIO.stop();
		}
		applyPowerMode("save_energy");
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every call. After a refresh request, instrument screens use their
		// channel's menu, screens 0 and 1 the mixer menu, and other screens an empty menu.
		menu.clear();

		MenuInflater inflater = getMenuInflater();
		if (menuRefresh) {
			menuRefresh = false;
			if (currentScreen != 2 && currentScreen != 3 && currentScreen != 4 && currentScreen != 5) {
				if (currentScreen == 0 || currentScreen == 1) {
					inflater.inflate(Menus.mixer_menu, menu);
				}
			} else {
				int channel = currentScreen - 2;
				int menuId = channelViews[channel].getMenuId();
				inflater.inflate(menuId, menu);
			}
		} else {
			inflater.inflate(Menus.mixer_menu, menu);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (engineStarted && audioIO != null) {
			restartAudio();
		}

		if (midiReady && midiIO != null) {
			initMidiDevice();
		}

		applyPowerMode(powerMode);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (plusClient != null) {
			plusClient.a.c();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (plusClient != null) {
			plusClient.a.e();
		}
	}

	public final boolean isWideTablet() {
		return getResources().getConfiguration().screenWidthDp >= 1280;
	}

	public final com.google.android.gms.plus.b getPlusClient() {
		// Returns null unless plusEnabled is set, even when a client was built.
		return plusEnabled ? plusClient : null;
	}

	public final void showToast(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the file as audio/x-wav through a chooser with read permission granted; if no activity
	 * can take it, a toast is shown.
	 */
	public final void shareFile(File file) {
		Uri uri = Uri.fromFile(file);
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("audio/x-wav");
		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		String title = getString(Strings.send_file_using);
		Intent chooser = Intent.createChooser(sendIntent, title);

		try {
			startActivity(chooser);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getBaseContext(), "No app can send this file type.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stops playback, shows a cancellable progress dialog and stores the send and upload choices
	 * that onExportFinished reads, then starts the export thread writing RD4/export/<name>.wav.
	 */
	public final void exportWav(String targetFileName, boolean send, boolean sound_cloud) {

		File rd4Dir = new File(Environment.getExternalStorageDirectory(), "RD4/");
		rd4Dir.mkdir();
		File exportDir = new File(rd4Dir, "export/");
		exportDir.mkdir();
		File exportFile = new File(exportDir, targetFileName + ".wav");

		setPlaybackRunning(false);

		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(Strings.export_loop);
		progressDialog.setMessage(getString(Strings.exporting));
		progressDialog.setOnCancelListener(new ExportProgressCancelListener(this));
		progressDialog.show();

		sendAfterExport = send;
		uploadAfterExport = sound_cloud;
		exportTask = new ExportThread();
		exportTask.startExport(engine, progressDialog, exportFile, this);
	}
}
