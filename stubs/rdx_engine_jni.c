/*
 * Stand-in for librdx_engine_jni, the native synth and sequencer engine behind
 * com.brivirex.rdengine.RDEngine. The real engine cannot be had here; this one holds the state
 * the Java side sets and hands it back, renders no sound and writes silent WAV files.
 */
#include <jni.h>
