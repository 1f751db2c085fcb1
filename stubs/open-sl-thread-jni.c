/*
 * Stand-in for libopen-sl-thread-jni, the OpenSL ES audio device behind
 * com.brivirex.audioio.OpenSLThread. There is no audio device here: the player is created and
 * takes every buffer. The engine's process() keeps the pace of a real device.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_brivirex_audioio_OpenSLThread_initOpenSL(JNIEnv *env, jobject self)
{
}

JNIEXPORT jboolean JNICALL Java_com_brivirex_audioio_OpenSLThread_createBufferQueueAudioPlayer(JNIEnv *env, jobject self,
		jint sampleRate, jboolean stereo, jint playerOption, jlong outputBufferPtr, jlong inputBufferPtr)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_brivirex_audioio_OpenSLThread_writeOutput(JNIEnv *env, jobject self, jint numFrames,
		jboolean recording)
{
}

JNIEXPORT void JNICALL Java_com_brivirex_audioio_OpenSLThread_shutdown(JNIEnv *env, jobject self)
{
}
