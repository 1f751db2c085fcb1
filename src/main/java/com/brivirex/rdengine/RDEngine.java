/*
 * Declares the Java side of a native audio engine whose library is loaded by the static block,
 * with most methods as native entry points that take channel, bank, pattern, voice and step
 * indices. It implements AudioCallback, so an audio driver can call the buffer, sample-rate,
 * process and MIDI methods on it. The Java code itself holds only per-channel follow flags, edit
 * selections and channel names, plus lookup helpers for instrument names and locale text. A static
 * helper opens HTTP connections and wraps the response in HTTPStream, which the caller reads in
 * chunks and must close with release.
 */
package com.brivirex.rdengine;

import com.brivirex.audioio.AudioCallback;
import com.brivirex.midiio.MidiIO;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class RDEngine implements AudioCallback {
	// ***************************************************************************
	// Declarations
	// ***************************************************************************
	public static final int CHANNELS = 4;
	/**
	 * Of these counts, only CHANNELS is used in this class: it sizes the three per-channel arrays,
	 * so a channel passed to getChannelName or setChannelName must lie in 0 to CHANNELS-1 or the
	 * array access throws ArrayIndexOutOfBoundsException.
	 */
	public static final int PATTERNS = 8;
	public static final int BANKS = 2;
	public static final int STEPS = 16;

	// fx
	public static final int EFFECTS = 4;
	/**
	 * The effect identifiers step by ten rather than by one, so treat them as identifiers and not
	 * as indices into an array of EFFECTS entries.
	 */
	public static final int FX_DISTORTION = 0;
	public static final int FX_PHASER = 10;
	public static final int FX_REVERB = 30;
	public static final int FX_DELAY = 20;
	public static final int FX_FILTER = 40;

	// instrument
	public static final int INSTRUMENT_EMPTY = 0;
	/**
	 * getInstrumentName maps each non-empty type to a display name, and INSTRUMENT_TYPES below
	 * lists the same five in this order. INSTRUMENT_EMPTY is left out of that list, and it falls
	 * to the default name in getInstrumentName.
	 */
	public static final int INSTRUMENT_BASSLINE = 1;
	public static final int INSTRUMENT_BEATS = 2;
	public static final int INSTRUMENT_ANALOG_SYNTH = 3;
	public static final int INSTRUMENT_POLY_SYNTH = 4;
	public static final int INSTRUMENT_EPIANO = 5;

	// instrument selection
	public static final int[] INSTRUMENT_TYPES = {
		INSTRUMENT_BASSLINE, INSTRUMENT_BEATS, INSTRUMENT_ANALOG_SYNTH, INSTRUMENT_POLY_SYNTH, INSTRUMENT_EPIANO
	};

	// controls
	public static final int CONTROL_RUN_STOP = 1;
	/**
	 * Every control id in this block is distinct, but the values are not sorted in declaration
	 * order (FX_MODE_SELECT is 320 yet is declared before the 310 to 312 knobs), so any range
	 * check must go by value. The ANALOG, PSYNTH and EPIANO ids sit in the 400s, 500s and 600s
	 * respectively.
	 */
	public static final int CONTROL_SEQUENCER_ON = 2;
	public static final int CONTROL_MIDI_FOCUS = 5;
	public static final int CONTROL_MIDI_VIEW = 6;
	public static final int CONTROL_CUT_OFF = 100;
	public static final int CONTROL_ENV_MOD = 101;
	public static final int CONTROL_ENV_DECAY = 102;
	public static final int CONTROL_RESONANCE = 103;
	public static final int CONTROL_ACCENT = 104;
	public static final int CONTROL_TUNE = 105;
	public static final int CONTROL_OSC_TYPE = 106;
	public static final int CONTROL_CONTROL_SELECT = 110;
	public static final int CONTROL_FX_SELECT = 301;
	public static final int CONTROL_FX_FEED = 302;
	public static final int CONTROL_FX_MODE_SELECT = 320;
	public static final int CONTROL_FX_KNOB1 = 310;
	public static final int CONTROL_FX_KNOB2 = 311;
	public static final int CONTROL_FX_KNOB3 = 312;
	public static final int CONTROL_BEAT_FX_ASSIGN = 210;
	public static final int CONTROL_BEAT_CHANNEL_SELECT = 220;
	public static final int CONTROL_BEAT_LEVEL = 200;
	public static final int CONTROL_BEAT_DECAY = 201;
	public static final int CONTROL_BEAT_PUNCH = 202;
	public static final int CONTROL_BEAT_MUTE = 203;
	public static final int CONTROL_MIXER_VOLUME = 10;
	public static final int CONTROL_MIXER_MUTE = 11;
	public static final int CONTROL_MIXER_FX_ASSIGN = 20;
	public static final int CONTROL_ANALOG_VELOCITY = 400;
	public static final int CONTROL_ANALOG_PITCH_BEND = 401;
	public static final int CONTROL_ANALOG_WARMTH = 402;
	public static final int CONTROL_ANALOG_GLIDE = 403;
	public static final int CONTROL_ANALOG_RECORD_NOTES = 404;
	public static final int CONTROL_ANALOG_ENV_ATTACK = 405;
	public static final int CONTROL_ANALOG_ENV_DECAY = 406;
	public static final int CONTROL_ANALOG_ENV_SUSTAIN = 407;
	public static final int CONTROL_ANALOG_ENV_RELEASE = 408;
	public static final int CONTROL_ANALOG_OSC1_RANGE = 410;
	public static final int CONTROL_ANALOG_OSC1_TUNE = 411;
	public static final int CONTROL_ANALOG_OSC1_TYPE = 412;
	public static final int CONTROL_ANALOG_OSC1_VOLUME = 413;
	public static final int CONTROL_ANALOG_OSC1_ON = 414;
	public static final int CONTROL_ANALOG_OSC2_RANGE = 420;
	public static final int CONTROL_ANALOG_OSC2_TUNE = 421;
	public static final int CONTROL_ANALOG_OSC2_TYPE = 422;
	public static final int CONTROL_ANALOG_OSC2_VOLUME = 423;
	public static final int CONTROL_ANALOG_OSC2_ON = 424;
	public static final int CONTROL_ANALOG_OSC3_RANGE = 430;
	public static final int CONTROL_ANALOG_OSC3_TUNE = 431;
	public static final int CONTROL_ANALOG_OSC3_TYPE = 432;
	public static final int CONTROL_ANALOG_OSC3_VOLUME = 433;
	public static final int CONTROL_ANALOG_OSC3_ON = 434;
	public static final int CONTROL_ANALOG_FILTER_CUT_OFF = 440;
	public static final int CONTROL_ANALOG_FILTER_RESONANCE = 441;
	public static final int CONTROL_ANALOG_FILTER_AMOUNT = 442;
	public static final int CONTROL_ANALOG_FILTER_ATTACK = 443;
	public static final int CONTROL_ANALOG_FILTER_DECAY = 444;
	public static final int CONTROL_ANALOG_FILTER_SUSTAIN = 445;
	public static final int CONTROL_PSYNTH_VELOCITY = 500;
	public static final int CONTROL_PSYNTH_PITCH_BEND = 501;
	public static final int CONTROL_PSYNTH_WARMTH = 502;
	public static final int CONTROL_PSYNTH_GLIDE = 503;
	public static final int CONTROL_PSYNTH_ENV_ATTACK = 505;
	public static final int CONTROL_PSYNTH_ENV_DECAY = 506;
	public static final int CONTROL_PSYNTH_ENV_SUSTAIN = 507;
	public static final int CONTROL_PSYNTH_ENV_RELEASE = 508;
	public static final int CONTROL_PSYNTH_OSC_TUNE = 510;
	public static final int CONTROL_PSYNTH_OSC_MIX = 511;
	public static final int CONTROL_PSYNTH_OSC1_TYPE = 512;
	public static final int CONTROL_PSYNTH_OSC2_TYPE = 513;
	public static final int CONTROL_PSYNTH_FILTER_CUT_OFF = 540;
	public static final int CONTROL_PSYNTH_FILTER_RESONANCE = 541;
	public static final int CONTROL_PSYNTH_FILTER_AMOUNT = 542;
	public static final int CONTROL_PSYNTH_FILTER_ATTACK = 543;
	public static final int CONTROL_PSYNTH_FILTER_DECAY = 544;
	public static final int CONTROL_PSYNTH_FILTER_SUSTAIN = 545;
	public static final int CONTROL_EPIANO_ENV_RELEASE = 600;
	public static final int CONTROL_EPIANO_LFO_RATE = 610;
	public static final int CONTROL_EPIANO_LFO_AMOUNT = 611;
	public static final int CONTROL_EPIANO_OVERDRIVE = 620;
	public static final int CONTROL_EPIANO_TREBLE_BOOST = 630;
	public static final int CONTROL_EPIANO_BASS_BOOST = 631;
	public static final int CONTROL_EPIANO_FINE_TUNE = 640;

	// midi mapping
	public static final int MIDI_MAPPING_MIDI_KEYBOARD = 0;
	public static final int MIDI_MAPPING_AKAI_MPK_MINI = 1;
	public static final int MIDI_MAPPING_NOVATION_LAUNCHKEY_25 = 2;

	// pattern modes
	public static final int PATTERN_MODE_SINGLE = 0;
	/**
	 * The non-negative modes run 0 to 7, and the random modes are negative, so a test of mode >= 0
	 * separates the two kinds. PATTERN_MODES is 10, which is not the count of non-negative values
	 * declared here (eight).
	 */
	public static final int PATTERN_MODE_1_2 = 1;
	public static final int PATTERN_MODE_1_3 = 2;
	public static final int PATTERN_MODE_1_4 = 3;
	public static final int PATTERN_MODE_1_5 = 4;
	public static final int PATTERN_MODE_1_6 = 5;
	public static final int PATTERN_MODE_1_7 = 6;
	public static final int PATTERN_MODE_1_8 = 7;
	public static final int PATTERN_MODES = 10;
	public static final int PATTERN_MODE_RANDOM4 = -4;
	public static final int PATTERN_MODE_RANDOM8 = -8;

	// note/beats flags
	public static final int NOTE_FLAG_OFF = 1;
	/**
	 * Flags are distinct powers of two, so they combine with bitwise OR and are tested with AND;
	 * for example, SLIDE | ACCENT gives 6, and 6 & NOTE_FLAG_OFF is 0.
	 */
	public static final int NOTE_FLAG_SLIDE = 2;
	public static final int NOTE_FLAG_ACCENT = 4;

	// tempo
	public static final float MIN_TEMPO = 20f;
	/**
	 * DEFAULT_TEMPO (128) lies inside the MIN_TEMPO to MAX_TEMPO range of 20 to 250.
	 */
	public static final float MAX_TEMPO = 250f;
	public static final float DEFAULT_TEMPO = 128f;

	// midi focus
	public static final int MIDI_FOCUS_MIXER = 64;

	// beats
	public boolean mBeatsAccent;

	/**
	 * Both arrays are public, mutable and unsynchronized, and each holds one entry per channel.
	 * The constructor sets every follow flag to true, while mPatternEditSelect keeps the Java
	 * default of 0 for each channel.
	 */
	public boolean[] mPatternFollow = new boolean[CHANNELS];
	public int[] mPatternEditSelect = new int[CHANNELS];

	// channel Names
	protected String[] channelNames = new String[CHANNELS];

	// initialisation state
	protected boolean initialized = false;

	/**
	 * The static block has already loaded the native library by the time this runs, and the
	 * constructor touches only the follow flags. Native state is set up separately through the
	 * native methods.
	 */
	public RDEngine() {
		for (int i = 0; i < CHANNELS; i++) {
			mPatternFollow[i] = true;
		}
	}

	// ***************************************************************************
	// Methods
	// ***************************************************************************

	public String getInstrumentName(int instrument) {
		// INSTRUMENT_EMPTY, which has no case of its own, and any unknown value such as 9 keep
		// this default.
		String name = "- empty -";
		switch (instrument) {
		case INSTRUMENT_BASSLINE:
			name = "Bassline";
			break;

		case INSTRUMENT_BEATS:
			name = "Beats";
			break;

		case INSTRUMENT_ANALOG_SYNTH:
			name = "Analog";
			break;

		case INSTRUMENT_POLY_SYNTH:
			name = "Synth";
			break;

		case INSTRUMENT_EPIANO:
			name = "E-Piano";
			break;

		default:
			break;
		}

		return name;
	}

	/**
	 * Methods marked native have their bodies in the library loaded by the static block. Because
	 * class initialization runs before any method can be called, none of them can run unless that
	 * load succeeded.
	 */
	public native boolean init(String libPath, String dataPath);

	// audio callbacks
	@Override
	public native long getInputBufferPtr();

	@Override
	public native long getOutputBufferPtr();

	@Override
	public native boolean setSampleRate(int sampleRate);

	// get CPU features
	public native int getCPUFeatures();

	public native int getCPUFamily();

	// processing
	public native void resetClocks();

	@Override
	public native void process(int nframes, boolean hasInput);

	@Override
	public void writeInputBuffer(short[] buffer, int size, int sampleRate) {
	}

	@Override
	public native void readOutputBuffer(short[] buffer, int len);

	@Override
	public native void processMidiInput(byte[] data, int len);

	public native void processMidiOutput(MidiIO midiIO);

	public native void selectMidiMapping(int mapping);

	public native boolean isExternalClockEnabled();

	public native void setExternalClockEnabled(boolean enabled);

	public native void setFilterHQMode(int level);

	// sequencer
	public native boolean getSongMode();

	public native void setSongMode(boolean songMode);

	public native void updateFrame();

	public native void programSongStep(int channel, int bank, int pattern);

	public native int getSongPos();

	public native void setSongPos(int pos);

	public native int getSongLength();

	public native void setSongLength(int length);

	public native float getTempo();

	public native void setTempo(float tempo);

	public native int getStepPosition(int channel);

	public native boolean fetchRDPatternChanged(int channel);

	public native boolean getSynthPattern(int channel, int bank, int pattern, byte[] notes, byte[] velocities);

	public native void setSynthStep(int channel, int bank, int pattern, int step, int note, byte velocity);

	public native boolean getBeatPattern(int channel, int bank, int pattern, int voice, byte[] velocities);

	public native boolean fetchBeatPatternChanged(int channel);

	public native int getBeatStep(int channel, int bank, int pattern, int voice, int step);

	public native void setBeatStep(int channel, int bank, int pattern, int voice, int step, int velocity);

	public native boolean getRDPattern(int channel, int bank, int pattern, byte[] notes, byte[] flags);

	public native void setRDStep(int channel, int bank, int pattern, int step, byte note, byte flags);

	public native int currentBeatState(int channel);

	public native int getCurrentNotes(int channel, byte[] notes);

	// channel
	public native int getChannelInstrument(int channel);

	public native void setChannelInstrument(int channel, int type);

	public native float getChanLevel(int channel);

	public native void selectPattern(int channel, int pattern);

	public native int getSelectedPattern(int channel);

	public native void selectBank(int channel, int bank, boolean copy);

	public native int getSelectedBank(int channel);

	public native void loadBeatChannel(int channel, int voice, byte[] samples, int count);

	public native int getPatternMode(int channel);

	public native void setPatternMode(int channel, int mode);

	// control
	public native float getControl(int control, int channel, int index);

	public native void setControl(int control, int channel, int index, float value, boolean immediately);

	public native void setRecordSendNotes(int channel, boolean record, boolean send);

	public native boolean isRecordingSequence(int channel);

	/**
	 * Returns null for a channel whose name was never set, since the array starts filled with
	 * nulls.
	 */
	public String getChannelName(int channel) {
		return channelNames[channel];
	}

	/**
	 * Stores the reference as given; null is accepted and is later returned by getChannelName.
	 */
	public void setChannelName(int channel, String name) {
		channelNames[channel] = name;
	}

	public native void pastePattern(int channel, int bank, int pattern);

	public native void copyPattern(int channel, int bank, int pattern);

	public native void clearPattern(int channel, int bank, int pattern);

	public native void quantizePattern(int channel, int bank, int pattern);

	public native void transposePattern(int channel, int bank, int pattern, int transpose);

	public native void shiftSequence(int channel, int bank, int length, int shift);

	public native void setBeatKitName(int channel, String kitname);

	public native String getBeatKitName(int channel);

	public native boolean loadBeatKit(int channel, String filename);

	public native void setBeatsHihatGate(boolean gate);

	public native boolean writeSong(String filename);

	public native boolean readSong(String filename);

	public native boolean startRecordOutput(String filename);

	public native void stopRecordOutput();

	public native float getRecordOutputTime();

	public native boolean loadPatternsLegacyRD3HD(byte[] patternData);

	/**
	 * Convenience overload that always passes false for the immediately argument of the native
	 * setControl.
	 */
	public void setControl(int control, int channel, int index, float value) {
		setControl(control, channel, index, value, false);
	}

	// fx control
	public native float getFxLevel(int fx);

	// services
	public static final String getLocaleValue(boolean country) {
		Locale locale = Locale.getDefault();
		// Reads the JVM default locale but renders the name in US English; for example, a default
		// locale of de_DE gives "Germany" when country is true and "German" when it is false. A
		// locale with no country part yields an empty string for the country.
		return country ? locale.getDisplayCountry(Locale.US) : locale.getDisplayLanguage(Locale.US);
	}

	public final void launchURL(String url) {
	}

	public final void scanFile(String path) {
	}

	public final void postMessage(long messageID) {
	}

	public native int fetchControlChange(int[] controls, float[] values);

	public native void sendNote(int channel, int note, int velocity, int flags);

	public native boolean startExport(String filename);

	public native boolean finishExport(boolean delete);

	public native int processExport();

	static {
		// If the library cannot be found, loadLibrary throws UnsatisfiedLinkError. That error
		// propagates out of class initialization and leaves the class unusable, so no native or
		// Java member can be reached.
		System.loadLibrary("rdx_engine_jni");
	}

	// opens an HTTP stream; when post is set, the body is sent first. Returns null on failure.
	public static final HTTPStream createHTTPStream(String url, boolean post, byte[] body, String agent, int timeout, StringBuffer contentType) {
		try {
			// A malformed URL, or a scheme whose connection is not an HttpURLConnection
			// (ClassCastException), is caught by the outer catch and ends in a null return.
			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
			if (http != null) {
				try {
					// The connect timeout applies to every request. Output mode and chunked mode
					// are set only for a post, and all three must be set before getOutputStream,
					// which starts the request.
					http.setConnectTimeout(timeout);
					// A negative timeout makes setConnectTimeout throw IllegalArgumentException,
					// which the inner catch turns into a disconnect and a null return. A timeout
					// of 0 means wait without limit.
					if (post) {
						http.setDoOutput(true);
						// A chunk length of 0 selects the default chunk size. A null body makes
						// write throw NullPointerException, which the inner catch also turns into
						// a disconnect and a null return.
						http.setChunkedStreamingMode(0);

						OutputStream out = http.getOutputStream();
						out.write(body);
						out.flush();
					}
					// The HTTPStream constructor calls getInputStream, which sends a GET request
					// when nothing was posted and throws for an error status such as 404. That
					// failure lands in the catch below, so a non-null result always has an open
					// response stream.
					return new HTTPStream(http);
				} catch (Throwable x) {
					// Releases the connection on any failure after it was opened, whether from the
					// request setup, the body write or the response, before the method falls
					// through to return null.
					http.disconnect();
				}
			}
		} catch (Throwable ignore) {
		}
		return null;
	}

	/** A http stream class */
	public static class HTTPStream {

		/**
		 * position counts the bytes handed out by read since construction, and it is the only
		 * state that changes after the constructor.
		 */
		private InputStream stream;
		private long position;
		private HttpURLConnection connection;

		public HTTPStream(HttpURLConnection connection) throws IOException {
			this.connection = connection;
			this.stream = new BufferedInputStream(this.connection.getInputStream());
		}

		public final long getPosition() {
			return this.position;
		}

		/**
		 * Always -1, because the response's content length is never read from the connection.
		 */
		public final long getTotalLength() {
			return -1;
		}

		/**
		 * Seeking is not supported: the position is never changed here, and the call always
		 * reports failure.
		 */
		public final boolean setPosition(long position) {
			return false;
		}

		/**
		 * Always false, so the end of the stream can only be detected by read returning -1.
		 */
		public final boolean isExhausted() {
			return false;
		}

		/**
		 * Returns whatever the buffered stream's read returns: -1 at end of stream, 0 when size is
		 * 0, and 0 on an IOException because count keeps its initial value. Only positive counts
		 * advance position, so reads of 512 and 300 followed by -1 leave it at 812. A size larger
		 * than buffer.length throws IndexOutOfBoundsException, which is not caught here.
		 */
		public final int read(byte[] buffer, int size) {
			int count = 0;
			try {
				count = this.stream.read(buffer, 0, size);
			} catch (IOException ignore) {
			}
			if (count > 0) {
				this.position += count;
			}
			return count;
		}

		/**
		 * Disconnect runs even if close fails, because the IOException from close is swallowed.
		 * This should be called once per stream returned by createHTTPStream.
		 */
		public final void release() {
			try {
				this.stream.close();
			} catch (IOException ignore) {
			}
			this.connection.disconnect();
		}
	}
}
