/*
 * Contract the audio threads drive: the rate is set once before a thread starts, then each cycle
 * processes frames and moves samples, MIDI bytes or native buffer pointers.
 */
package com.brivirex.audioio;

public interface AudioCallback
{
	boolean setSampleRate(int sampleRate);
	
	void process(int numFrames, boolean hasInput);
	
	void writeInputBuffer(short[] buffer, int size, int sampleRate);
	
	void readOutputBuffer(short[] buffer, int size);
	
	void processMidiInput(byte[] buffer, int size);
	
	long getOutputBufferPtr();

	long getInputBufferPtr();
}
