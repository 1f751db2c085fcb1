/*
 * Stand-in for librdx_engine_jni, the native synth and sequencer engine behind
 * com.brivirex.rdengine.RDEngine. The real engine cannot be had here. This one holds the state the
 * Java side sets and hands it back: channels, patterns, controls, the song, song files in its own
 * format, held notes, notes recorded into the playing pattern, and silent WAV files for recording
 * and export. It renders no sound.
 *
 * Pattern data is addressed as (channel, bank, pattern), controls as (control id, channel or
 * effect slot, index).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define CHANNELS 4
#define BANKS 2
#define PATTERNS 8
#define STEPS 32
#define BEAT_STEPS 16
#define VOICES 8
#define CONTROLS 1024
#define CONTROL_SLOTS 8
#define SONG_STEPS 99
#define MAX_HELD 16
#define QUEUE 64
#define KIT_NAME 64

static const char SONG_TAG[8] = { 'R', 'D', 'X', 'S', 'O', 'N', 'G', '1' };

struct pattern_data {
	signed char note[STEPS];
	signed char flags[STEPS]; /* bassline flags or synth velocities */
	signed char beat[VOICES][BEAT_STEPS];
};

/* Everything a song file holds. */
struct song_state {
	int instrument[CHANNELS];
	int bank[CHANNELS];
	int pattern[CHANNELS];
	int pattern_mode[CHANNELS];
	char kit_name[CHANNELS][KIT_NAME];
	struct pattern_data patterns[CHANNELS][BANKS][PATTERNS];
	float control[CONTROLS][CONTROL_SLOTS][CONTROL_SLOTS];
	float tempo;
	int song_mode, song_pos, song_length;
	signed char song[SONG_STEPS][CHANNELS][2];
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct song_state s;
static struct pattern_data clipboard[CHANNELS];
static int clipboard_full[CHANNELS];
static int rd_changed[CHANNELS], beat_changed[CHANNELS], recording[CHANNELS];
static int held[CHANNELS][MAX_HELD], held_count[CHANNELS];
static int queue_id[QUEUE], queue_channel[QUEUE], queue_index[QUEUE], queue_head, queue_count;
static float queue_value[QUEUE];
static int external_clock = 1, sample_rate = 44100;
static double clock_steps; /* sixteenth notes played since the clocks were reset */
static FILE *record_file, *export_file;
static long record_frames, export_frames, export_total;
static char export_path[4096];

static int valid_pattern(int channel, int bank, int pattern)
{
	return channel >= 0 && channel < CHANNELS && bank >= 0 && bank < BANKS && pattern >= 0 && pattern < PATTERNS;
}

static int valid_channel(int channel)
{
	return channel >= 0 && channel < CHANNELS;
}

static void clear_pattern(struct pattern_data *p)
{
	memset(p->note, -1, sizeof p->note);
	memset(p->flags, 0, sizeof p->flags);
	memset(p->beat, 0, sizeof p->beat);
}

static void reset_state(void)
{
	static const int instruments[CHANNELS] = { 3, 3, 1, 2 };
	memset(&s, 0, sizeof s);
	for (int c = 0; c < CHANNELS; c++) {
		s.instrument[c] = instruments[c];
		for (int b = 0; b < BANKS; b++)
			for (int p = 0; p < PATTERNS; p++)
				clear_pattern(&s.patterns[c][b][p]);
		clipboard_full[c] = rd_changed[c] = beat_changed[c] = recording[c] = held_count[c] = 0;
	}
	s.tempo = 128;
	s.song_length = 1;
	queue_head = queue_count = 0;
	external_clock = 1;
	clock_steps = 0;
}

static int running(void)
{
	return s.control[1][0][0] != 0;
}

static int step_position(int channel)
{
	int type = s.instrument[channel];
	long steps = (long) clock_steps;
	return type >= 3 ? (int) ((long) (clock_steps * 2) % STEPS) : (int) (steps % BEAT_STEPS);
}

static void write_wav_header(FILE *f, long frames)
{
	unsigned char h[44];
	long data = frames * 4;
	int rate = sample_rate;
	memcpy(h, "RIFF", 4);
	for (int i = 0; i < 4; i++) h[4 + i] = (unsigned char) ((36 + data) >> (8 * i));
	memcpy(h + 8, "WAVEfmt ", 8);
	h[16] = 16; h[17] = h[18] = h[19] = 0;
	h[20] = 1; h[21] = 0; /* PCM */
	h[22] = 2; h[23] = 0; /* stereo */
	for (int i = 0; i < 4; i++) h[24 + i] = (unsigned char) (rate >> (8 * i));
	for (int i = 0; i < 4; i++) h[28 + i] = (unsigned char) ((rate * 4) >> (8 * i));
	h[32] = 4; h[33] = 0; /* block align */
	h[34] = 16; h[35] = 0; /* bits */
	memcpy(h + 36, "data", 4);
	for (int i = 0; i < 4; i++) h[40 + i] = (unsigned char) (data >> (8 * i));
	fseek(f, 0, SEEK_SET);
	fwrite(h, 1, sizeof h, f);
	fseek(f, 0, SEEK_END);
}

static void write_silence(FILE *f, long frames)
{
	static const char zeros[4096];
	long bytes = frames * 4;
	while (bytes > 0) {
		long n = bytes < (long) sizeof zeros ? bytes : (long) sizeof zeros;
		fwrite(zeros, 1, (size_t) n, f);
		bytes -= n;
	}
}

/* Opens the file a Java path names; copy, when given, receives the path. */
static FILE *open_file(JNIEnv *env, jstring path, const char *mode, char *copy, size_t size)
{
	if (path == NULL)
		return NULL;
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	if (name == NULL)
		return NULL;
	FILE *f = fopen(name, mode);
	if (copy != NULL) {
		strncpy(copy, name, size - 1);
		copy[size - 1] = 0;
	}
	(*env)->ReleaseStringUTFChars(env, path, name);
	return f;
}

static FILE *open_wav(JNIEnv *env, jstring path, char *copy, size_t size)
{
	FILE *f = open_file(env, path, "w+b", copy, size);
	if (f != NULL)
		write_wav_header(f, 0);
	return f;
}

static void hold_note(int channel, int note, int on)
{
	int n = held_count[channel], i;
	for (i = 0; i < n && held[channel][i] != note; i++)
		;
	if (on && i == n && n < MAX_HELD)
		held[channel][held_count[channel]++] = note;
	if (!on && i < n) {
		memmove(&held[channel][i], &held[channel][i + 1], (size_t) (n - i - 1) * sizeof(int));
		held_count[channel]--;
	}
}

/* While a channel records and playback runs, a note-on is stored on the step now playing of its
 * playing bank and pattern, with its velocity. */
static void record_note(int channel, int note, int velocity)
{
	if (!recording[channel] || !running())
		return;
	struct pattern_data *p = &s.patterns[channel][s.bank[channel]][s.pattern[channel]];
	int step = step_position(channel);
	p->note[step] = (signed char) note;
	p->flags[step] = (signed char) velocity;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_brivirex_rdengine_RDEngine_##name

FN(jboolean, init)(JNIEnv *env, jobject self, jstring libPath, jstring dataPath)
{
	pthread_mutex_lock(&lock);
	reset_state();
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

FN(jlong, getInputBufferPtr)(JNIEnv *env, jobject self) { return 0; }

FN(jlong, getOutputBufferPtr)(JNIEnv *env, jobject self) { return 0; }

FN(jboolean, setSampleRate)(JNIEnv *env, jobject self, jint rate)
{
	pthread_mutex_lock(&lock);
	if (rate > 0)
		sample_rate = rate;
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

FN(void, resetClocks)(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	clock_steps = 0;
	pthread_mutex_unlock(&lock);
}

/* Takes about as long as nframes last at the sample rate, as an engine driven by its device. */
FN(void, process)(JNIEnv *env, jobject self, jint nframes, jboolean hasInput)
{
	if (nframes <= 0)
		return;
	pthread_mutex_lock(&lock);
	int rate = sample_rate;
	if (running()) {
		long pattern_before = (long) (clock_steps / BEAT_STEPS);
		clock_steps += (double) nframes / rate * s.tempo / 15.0;
		/* In song mode each new pattern moves to the next song step and plays what it holds. */
		if (s.song_mode && (long) (clock_steps / BEAT_STEPS) != pattern_before) {
			s.song_pos = (s.song_pos + 1) % s.song_length;
			for (int c = 0; c < CHANNELS; c++) {
				s.bank[c] = s.song[s.song_pos][c][0];
				s.pattern[c] = s.song[s.song_pos][c][1];
			}
		}
	}
	if (record_file != NULL) {
		write_silence(record_file, nframes);
		record_frames += nframes;
	}
	pthread_mutex_unlock(&lock);
	long ns = (long) ((double) nframes / rate * 1e9);
	struct timespec t = { ns / 1000000000L, ns % 1000000000L };
	nanosleep(&t, NULL);
}

FN(void, readOutputBuffer)(JNIEnv *env, jobject self, jshortArray buffer, jint len)
{
	if (buffer == NULL || len <= 0)
		return;
	jsize n = (*env)->GetArrayLength(env, buffer);
	if ((jsize) len * 2 < n)
		n = (jsize) len * 2;
	jshort *zeros = calloc((size_t) n, sizeof(jshort));
	if (zeros == NULL)
		return;
	(*env)->SetShortArrayRegion(env, buffer, 0, n, zeros);
	free(zeros);
}

/* Records of 8 bytes: a 4-byte time stamp, the USB-MIDI header, status, data 1, data 2. */
FN(void, processMidiInput)(JNIEnv *env, jobject self, jbyteArray data, jint len)
{
	if (data == NULL)
		return;
	jsize n = (*env)->GetArrayLength(env, data);
	if (len < n)
		n = len;
	if (n <= 0)
		return;
	jbyte *bytes = malloc((size_t) n);
	if (bytes == NULL)
		return;
	(*env)->GetByteArrayRegion(env, data, 0, n, bytes);
	pthread_mutex_lock(&lock);
	int channel = (int) s.control[5][0][0];
	for (int i = 0; i + 8 <= n; i += 8) {
		int status = bytes[i + 5] & 0xf0, note = bytes[i + 6] & 0x7f, velocity = bytes[i + 7] & 0x7f;
		if (!valid_channel(channel))
			break;
		if (status == 0x90 || status == 0x80)
			hold_note(channel, note, status == 0x90 && velocity > 0);
		if (status == 0x90 && velocity > 0)
			record_note(channel, note, velocity);
	}
	pthread_mutex_unlock(&lock);
	free(bytes);
}

FN(void, processMidiOutput)(JNIEnv *env, jobject self, jobject midiIO) {}

FN(void, selectMidiMapping)(JNIEnv *env, jobject self, jint mapping) {}

FN(jboolean, isExternalClockEnabled)(JNIEnv *env, jobject self) { return external_clock ? JNI_TRUE : JNI_FALSE; }

FN(void, setExternalClockEnabled)(JNIEnv *env, jobject self, jboolean enabled) { external_clock = enabled != 0; }

FN(void, setFilterHQMode)(JNIEnv *env, jobject self, jint level) {}

FN(void, setBeatsHihatGate)(JNIEnv *env, jobject self, jboolean gate) {}

FN(void, updateFrame)(JNIEnv *env, jobject self) {}

FN(jboolean, getSongMode)(JNIEnv *env, jobject self) { return s.song_mode ? JNI_TRUE : JNI_FALSE; }

FN(void, setSongMode)(JNIEnv *env, jobject self, jboolean mode) { s.song_mode = mode != 0; }

FN(void, programSongStep)(JNIEnv *env, jobject self, jint channel, jint bank, jint pattern)
{
	pthread_mutex_lock(&lock);
	if (valid_pattern(channel, bank, pattern)) {
		s.song[s.song_pos][channel][0] = (signed char) bank;
		s.song[s.song_pos][channel][1] = (signed char) pattern;
	}
	pthread_mutex_unlock(&lock);
}

FN(jint, getSongPos)(JNIEnv *env, jobject self) { return s.song_pos; }

FN(void, setSongPos)(JNIEnv *env, jobject self, jint pos)
{
	pthread_mutex_lock(&lock);
	s.song_pos = pos < 0 ? 0 : pos >= s.song_length ? s.song_length - 1 : pos;
	pthread_mutex_unlock(&lock);
}

FN(jint, getSongLength)(JNIEnv *env, jobject self) { return s.song_length; }

FN(void, setSongLength)(JNIEnv *env, jobject self, jint length)
{
	pthread_mutex_lock(&lock);
	s.song_length = length < 1 ? 1 : length > SONG_STEPS ? SONG_STEPS : length;
	if (s.song_pos >= s.song_length)
		s.song_pos = s.song_length - 1;
	pthread_mutex_unlock(&lock);
}

FN(jfloat, getTempo)(JNIEnv *env, jobject self) { return s.tempo; }

FN(void, setTempo)(JNIEnv *env, jobject self, jfloat tempo) { s.tempo = tempo; }

FN(jint, getStepPosition)(JNIEnv *env, jobject self, jint channel)
{
	if (!valid_channel(channel))
		return 0;
	pthread_mutex_lock(&lock);
	int pos = step_position(channel);
	pthread_mutex_unlock(&lock);
	return pos;
}

static jboolean fetch_flag(int *flags, int channel)
{
	if (!valid_channel(channel))
		return JNI_FALSE;
	pthread_mutex_lock(&lock);
	int changed = flags[channel];
	flags[channel] = 0;
	pthread_mutex_unlock(&lock);
	return changed ? JNI_TRUE : JNI_FALSE;
}

FN(jboolean, fetchRDPatternChanged)(JNIEnv *env, jobject self, jint channel) { return fetch_flag(rd_changed, channel); }

FN(jboolean, fetchBeatPatternChanged)(JNIEnv *env, jobject self, jint channel) { return fetch_flag(beat_changed, channel); }

static void copy_out(JNIEnv *env, jbyteArray array, const signed char *values, jsize count)
{
	if (array == NULL)
		return;
	jsize n = (*env)->GetArrayLength(env, array);
	(*env)->SetByteArrayRegion(env, array, 0, n < count ? n : count, (const jbyte *) values);
}

static jboolean get_steps(JNIEnv *env, jint channel, jint bank, jint pattern, jbyteArray notes, jbyteArray flags, jsize count)
{
	if (!valid_pattern(channel, bank, pattern))
		return JNI_FALSE;
	struct pattern_data copy;
	pthread_mutex_lock(&lock);
	copy = s.patterns[channel][bank][pattern];
	pthread_mutex_unlock(&lock);
	copy_out(env, notes, copy.note, count);
	copy_out(env, flags, copy.flags, count);
	return JNI_TRUE;
}

static void set_step(jint channel, jint bank, jint pattern, jint step, int note, int flags, int count)
{
	if (!valid_pattern(channel, bank, pattern) || step < 0 || step >= count)
		return;
	pthread_mutex_lock(&lock);
	s.patterns[channel][bank][pattern].note[step] = (signed char) note;
	s.patterns[channel][bank][pattern].flags[step] = (signed char) flags;
	pthread_mutex_unlock(&lock);
}

FN(jboolean, getRDPattern)(JNIEnv *env, jobject self, jint channel, jint bank, jint pattern, jbyteArray notes, jbyteArray flags)
{
	return get_steps(env, channel, bank, pattern, notes, flags, BEAT_STEPS);
}

FN(void, setRDStep)(JNIEnv *env, jobject self, jint channel, jint bank, jint pattern, jint step, jbyte note, jbyte flags)
{
	set_step(channel, bank, pattern, step, note, flags, BEAT_STEPS);
}

FN(jboolean, getSynthPattern)(JNIEnv *env, jobject self, jint channel, jint bank, jint pattern, jbyteArray notes, jbyteArray velocities)
{
	return get_steps(env, channel, bank, pattern, notes, velocities, STEPS);
}

FN(void, setSynthStep)(JNIEnv *env, jobject self, jint channel, jint bank, jint pattern, jint step, jint note, jbyte velocity)
{
	set_step(channel, bank, pattern, step, note, velocity, STEPS);
}

FN(jboolean, getBeatPattern)(JNIEnv *env, jobject self, jint channel, jint bank, jint pattern, jint voice, jbyteArray velocities)
{
	if (!valid_pattern(channel, bank, pattern) || voice < 0 || voice >= VOICES)
		return JNI_FALSE;
	signed char copy[BEAT_STEPS];
	pthread_mutex_lock(&lock);
	memcpy(copy, s.patterns[channel][bank][pattern].beat[voice], sizeof copy);
	pthread_mutex_unlock(&lock);
	copy_out(env, velocities, copy, BEAT_STEPS);
	return JNI_TRUE;
}

FN(jint, getBeatStep)(JNIEnv *env, jobject self, jint channel, jint bank, jint pattern, jint voice, jint step)
{
	if (!valid_pattern(channel, bank, pattern) || voice < 0 || voice >= VOICES || step < 0 || step >= BEAT_STEPS)
		return 0;
	return s.patterns[channel][bank][pattern].beat[voice][step];
}

FN(void, setBeatStep)(JNIEnv *env, jobject self, jint channel, jint bank, jint pattern, jint voice, jint step, jint velocity)
{
	if (!valid_pattern(channel, bank, pattern) || voice < 0 || voice >= VOICES || step < 0 || step >= BEAT_STEPS)
		return;
	pthread_mutex_lock(&lock);
	s.patterns[channel][bank][pattern].beat[voice][step] = (signed char) (velocity < 0 ? 0 : velocity > 127 ? 127 : velocity);
	pthread_mutex_unlock(&lock);
}

/* Bit i is set while voice i has a hit on the step now playing. */
FN(jint, currentBeatState)(JNIEnv *env, jobject self, jint channel)
{
	if (!valid_channel(channel))
		return 0;
	int state = 0;
	pthread_mutex_lock(&lock);
	if (running()) {
		int step = step_position(channel) % BEAT_STEPS;
		struct pattern_data *p = &s.patterns[channel][s.bank[channel]][s.pattern[channel]];
		for (int v = 0; v < VOICES; v++)
			if (p->beat[v][step] > 0)
				state |= 1 << v;
	}
	pthread_mutex_unlock(&lock);
	return state;
}

FN(jint, getCurrentNotes)(JNIEnv *env, jobject self, jint channel, jbyteArray notes)
{
	if (!valid_channel(channel) || notes == NULL)
		return 0;
	jsize n = (*env)->GetArrayLength(env, notes);
	signed char copy[MAX_HELD];
	pthread_mutex_lock(&lock);
	int count = held_count[channel] < n ? held_count[channel] : n;
	for (int i = 0; i < count; i++)
		copy[i] = (signed char) held[channel][i];
	pthread_mutex_unlock(&lock);
	(*env)->SetByteArrayRegion(env, notes, 0, count, (const jbyte *) copy);
	return count;
}

FN(jint, getChannelInstrument)(JNIEnv *env, jobject self, jint channel) { return valid_channel(channel) ? s.instrument[channel] : 0; }

FN(void, setChannelInstrument)(JNIEnv *env, jobject self, jint channel, jint type)
{
	if (valid_channel(channel))
		s.instrument[channel] = type;
}

FN(jfloat, getChanLevel)(JNIEnv *env, jobject self, jint channel) { return 0; }

FN(jfloat, getFxLevel)(JNIEnv *env, jobject self, jint fx) { return 0; }

FN(void, selectPattern)(JNIEnv *env, jobject self, jint channel, jint pattern)
{
	if (valid_channel(channel) && pattern >= 0 && pattern < PATTERNS)
		s.pattern[channel] = pattern;
}

FN(jint, getSelectedPattern)(JNIEnv *env, jobject self, jint channel) { return valid_channel(channel) ? s.pattern[channel] : 0; }

FN(void, selectBank)(JNIEnv *env, jobject self, jint channel, jint bank, jboolean copy)
{
	if (valid_channel(channel) && bank >= 0 && bank < BANKS)
		s.bank[channel] = bank;
}

FN(jint, getSelectedBank)(JNIEnv *env, jobject self, jint channel) { return valid_channel(channel) ? s.bank[channel] : 0; }

FN(void, loadBeatChannel)(JNIEnv *env, jobject self, jint channel, jint voice, jbyteArray samples, jint count) {}

FN(jint, getPatternMode)(JNIEnv *env, jobject self, jint channel) { return valid_channel(channel) ? s.pattern_mode[channel] : 0; }

FN(void, setPatternMode)(JNIEnv *env, jobject self, jint channel, jint mode)
{
	if (valid_channel(channel))
		s.pattern_mode[channel] = mode;
}

FN(jfloat, getControl)(JNIEnv *env, jobject self, jint control, jint channel, jint index)
{
	if (control < 0 || control >= CONTROLS || channel < 0 || channel >= CONTROL_SLOTS || index < 0 || index >= CONTROL_SLOTS)
		return 0;
	return s.control[control][channel][index];
}

/* A change made at once is queued for the screen, as the engine reports its own changes. */
FN(void, setControl)(JNIEnv *env, jobject self, jint control, jint channel, jint index, jfloat value, jboolean immediately)
{
	if (control < 0 || control >= CONTROLS || channel < 0 || channel >= CONTROL_SLOTS || index < 0 || index >= CONTROL_SLOTS)
		return;
	pthread_mutex_lock(&lock);
	s.control[control][channel][index] = value;
	if (immediately && queue_count < QUEUE) {
		int i = (queue_head + queue_count++) % QUEUE;
		queue_id[i] = control;
		queue_channel[i] = channel;
		queue_index[i] = index;
		queue_value[i] = value;
	}
	pthread_mutex_unlock(&lock);
}

FN(jint, fetchControlChange)(JNIEnv *env, jobject self, jintArray controls, jfloatArray values)
{
	pthread_mutex_lock(&lock);
	if (queue_count == 0) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	int i = queue_head;
	jint args[2] = { queue_channel[i], queue_index[i] };
	jfloat value = queue_value[i];
	jint id = queue_id[i];
	queue_head = (queue_head + 1) % QUEUE;
	queue_count--;
	pthread_mutex_unlock(&lock);
	if (controls != NULL) {
		jsize n = (*env)->GetArrayLength(env, controls);
		(*env)->SetIntArrayRegion(env, controls, 0, n < 2 ? n : 2, args);
	}
	if (values != NULL && (*env)->GetArrayLength(env, values) > 0)
		(*env)->SetFloatArrayRegion(env, values, 0, 1, &value);
	return id;
}

FN(void, setRecordSendNotes)(JNIEnv *env, jobject self, jint channel, jboolean record, jboolean send)
{
	if (valid_channel(channel))
		recording[channel] = record != 0;
}

FN(jboolean, isRecordingSequence)(JNIEnv *env, jobject self, jint channel)
{
	return valid_channel(channel) && recording[channel] ? JNI_TRUE : JNI_FALSE;
}

/* Flag 1 ends a note; a note is held until then. */
FN(void, sendNote)(JNIEnv *env, jobject self, jint channel, jint note, jint velocity, jint flags)
{
	if (!valid_channel(channel) || note < 0 || note > 127)
		return;
	pthread_mutex_lock(&lock);
	hold_note(channel, note, (flags & 1) == 0);
	if ((flags & 1) == 0)
		record_note(channel, note, velocity);
	pthread_mutex_unlock(&lock);
}

static void mark_changed(int channel)
{
	rd_changed[channel] = beat_changed[channel] = 1;
}

FN(void, copyPattern)(JNIEnv *env, jobject self, jint channel, jint bank, jint pattern)
{
	if (!valid_pattern(channel, bank, pattern))
		return;
	pthread_mutex_lock(&lock);
	clipboard[channel] = s.patterns[channel][bank][pattern];
	clipboard_full[channel] = 1;
	pthread_mutex_unlock(&lock);
}

FN(void, pastePattern)(JNIEnv *env, jobject self, jint channel, jint bank, jint pattern)
{
	if (!valid_pattern(channel, bank, pattern))
		return;
	pthread_mutex_lock(&lock);
	if (clipboard_full[channel]) {
		s.patterns[channel][bank][pattern] = clipboard[channel];
		mark_changed(channel);
	}
	pthread_mutex_unlock(&lock);
}

FN(void, clearPattern)(JNIEnv *env, jobject self, jint channel, jint bank, jint pattern)
{
	if (!valid_pattern(channel, bank, pattern))
		return;
	pthread_mutex_lock(&lock);
	clear_pattern(&s.patterns[channel][bank][pattern]);
	mark_changed(channel);
	pthread_mutex_unlock(&lock);
}

/* Moves each note that lies between two sixteenths onto a free sixteenth next to it; where both
 * are taken, the note merges into them. */
FN(void, quantizePattern)(JNIEnv *env, jobject self, jint channel, jint bank, jint pattern)
{
	if (!valid_pattern(channel, bank, pattern))
		return;
	pthread_mutex_lock(&lock);
	struct pattern_data *p = &s.patterns[channel][bank][pattern];
	for (int i = 1; i < STEPS; i += 2) {
		if (p->note[i] == -1)
			continue;
		int target = p->note[i - 1] == -1 ? i - 1 : p->note[(i + 1) % STEPS] == -1 ? (i + 1) % STEPS : -1;
		if (target >= 0) {
			p->note[target] = p->note[i];
			p->flags[target] = p->flags[i];
		}
		p->note[i] = -1;
		p->flags[i] = 0;
	}
	pthread_mutex_unlock(&lock);
}

FN(void, transposePattern)(JNIEnv *env, jobject self, jint channel, jint bank, jint pattern, jint semitones)
{
	if (!valid_pattern(channel, bank, pattern))
		return;
	pthread_mutex_lock(&lock);
	struct pattern_data *p = &s.patterns[channel][bank][pattern];
	for (int i = 0; i < STEPS; i++) {
		if (p->note[i] == -1)
			continue;
		int note = p->note[i] + semitones;
		p->note[i] = (signed char) (note < 0 ? 0 : note > 127 ? 127 : note);
	}
	pthread_mutex_unlock(&lock);
}

/* Rotates notes and velocities by amount steps across the chained patterns: the selected one
 * alone, or patterns 0 to length - 1. */
FN(void, shiftSequence)(JNIEnv *env, jobject self, jint channel, jint bank, jint length, jint amount)
{
	if (!valid_pattern(channel, bank, 0) || length < 1 || length > PATTERNS)
		return;
	pthread_mutex_lock(&lock);
	int first = length == 1 ? s.pattern[channel] : 0, total = length * STEPS;
	signed char notes[PATTERNS * STEPS], flags[PATTERNS * STEPS];
	for (int i = 0; i < total; i++) {
		struct pattern_data *p = &s.patterns[channel][bank][first + i / STEPS];
		int to = ((i + amount) % total + total) % total;
		notes[to] = p->note[i % STEPS];
		flags[to] = p->flags[i % STEPS];
	}
	for (int i = 0; i < total; i++) {
		struct pattern_data *p = &s.patterns[channel][bank][first + i / STEPS];
		p->note[i % STEPS] = notes[i];
		p->flags[i % STEPS] = flags[i];
	}
	pthread_mutex_unlock(&lock);
}

FN(void, setBeatKitName)(JNIEnv *env, jobject self, jint channel, jstring name)
{
	if (!valid_channel(channel) || name == NULL)
		return;
	const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
	if (chars == NULL)
		return;
	pthread_mutex_lock(&lock);
	strncpy(s.kit_name[channel], chars, KIT_NAME - 1);
	s.kit_name[channel][KIT_NAME - 1] = 0;
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, name, chars);
}

FN(jstring, getBeatKitName)(JNIEnv *env, jobject self, jint channel)
{
	char name[KIT_NAME] = "";
	if (valid_channel(channel)) {
		pthread_mutex_lock(&lock);
		memcpy(name, s.kit_name[channel], KIT_NAME);
		pthread_mutex_unlock(&lock);
	}
	return (*env)->NewStringUTF(env, name);
}

/* Returns false on success and true on failure, as RDApp reads it. */
FN(jboolean, writeSong)(JNIEnv *env, jobject self, jstring path)
{
	FILE *f = open_file(env, path, "wb", NULL, 0);
	if (f == NULL)
		return JNI_TRUE;
	pthread_mutex_lock(&lock);
	int ok = fwrite(SONG_TAG, sizeof SONG_TAG, 1, f) == 1 && fwrite(&s, sizeof s, 1, f) == 1;
	pthread_mutex_unlock(&lock);
	ok = fclose(f) == 0 && ok;
	return ok ? JNI_FALSE : JNI_TRUE;
}

/* Returns false on success. A missing file, or one in another format, returns true and changes
 * nothing. */
FN(jboolean, readSong)(JNIEnv *env, jobject self, jstring path)
{
	FILE *f = open_file(env, path, "rb", NULL, 0);
	if (f == NULL)
		return JNI_TRUE;
	char tag[sizeof SONG_TAG];
	struct song_state *song = malloc(sizeof *song);
	int ok = song != NULL && fread(tag, sizeof tag, 1, f) == 1 && memcmp(tag, SONG_TAG, sizeof tag) == 0
			&& fread(song, sizeof *song, 1, f) == 1 && song->song_length >= 1 && song->song_length <= SONG_STEPS
			&& song->song_pos >= 0 && song->song_pos < song->song_length;
	for (int c = 0; ok && c < CHANNELS; c++)
		ok = song->instrument[c] >= 1 && song->instrument[c] <= 5 && song->bank[c] >= 0 && song->bank[c] < BANKS
				&& song->pattern[c] >= 0 && song->pattern[c] < PATTERNS;
	fclose(f);
	if (ok) {
		pthread_mutex_lock(&lock);
		s = *song;
		for (int c = 0; c < CHANNELS; c++) {
			s.kit_name[c][KIT_NAME - 1] = 0;
			mark_changed(c);
		}
		pthread_mutex_unlock(&lock);
	}
	free(song);
	return ok ? JNI_FALSE : JNI_TRUE;
}

FN(jboolean, startRecordOutput)(JNIEnv *env, jobject self, jstring path)
{
	pthread_mutex_lock(&lock);
	if (record_file != NULL)
		fclose(record_file);
	record_file = open_wav(env, path, NULL, 0);
	record_frames = 0;
	jboolean ok = record_file != NULL ? JNI_TRUE : JNI_FALSE;
	pthread_mutex_unlock(&lock);
	return ok;
}

FN(void, stopRecordOutput)(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	if (record_file != NULL) {
		write_wav_header(record_file, record_frames);
		fclose(record_file);
		record_file = NULL;
	}
	pthread_mutex_unlock(&lock);
}

FN(jfloat, getRecordOutputTime)(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	float seconds = (float) record_frames / sample_rate;
	pthread_mutex_unlock(&lock);
	return seconds;
}

/* One loop: the song's length in patterns (one pattern with the song off), 16 sixteenths each. */
FN(jboolean, startExport)(JNIEnv *env, jobject self, jstring path)
{
	pthread_mutex_lock(&lock);
	if (export_file != NULL)
		fclose(export_file);
	export_file = open_wav(env, path, export_path, sizeof export_path);
	int patterns = s.song_mode ? s.song_length : 1;
	export_total = (long) ((double) patterns * BEAT_STEPS * 15.0 / s.tempo * sample_rate);
	export_frames = 0;
	jboolean ok = export_file != NULL ? JNI_TRUE : JNI_FALSE;
	pthread_mutex_unlock(&lock);
	return ok;
}

/* Writes the next chunk and returns the share done, 0 to 100. */
FN(jint, processExport)(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	int done = 100;
	if (export_file != NULL && export_total > 0) {
		long chunk = export_total / 50 + 1;
		if (chunk > export_total - export_frames)
			chunk = export_total - export_frames;
		write_silence(export_file, chunk);
		export_frames += chunk;
		done = (int) (export_frames * 100 / export_total);
	}
	pthread_mutex_unlock(&lock);
	return done;
}

FN(jboolean, finishExport)(JNIEnv *env, jobject self, jboolean delete)
{
	pthread_mutex_lock(&lock);
	jboolean ok = export_file != NULL ? JNI_TRUE : JNI_FALSE;
	if (export_file != NULL) {
		write_wav_header(export_file, export_frames);
		fclose(export_file);
		export_file = NULL;
		if (delete)
			remove(export_path);
	}
	pthread_mutex_unlock(&lock);
	return ok;
}
