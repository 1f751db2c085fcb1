/*
 * Runs an OpenSL audio loop through native methods. run initialises the engine, creates a
 * buffer-queue player bound to the callback's native output and input buffers, and optionally a
 * recorder. It then repeatedly has the callback process a fixed block of frames and writes it out.
 * Recording starts only at the end of a cycle after requestStartRecording, and requestStop ends
 * the loop, after which the native side is shut down.
 */
package com.brivirex.audioio;

public class OpenSLThread extends Thread {
	private AudioEngine engine;
	private AudioCallback callback;
	private boolean recording = false;
	private int sampleRate = 44100;
	private boolean stereo = true;
	private boolean startRecordingRequested = false;
	private boolean stopRecordingRequested = false;
	private int inputOption;
	private volatile boolean running = true;
	private int playerOption = 0;
	private int framesPerBuffer = 1024;
	private int minBufferSize = 512;
	
	static {
		System.loadLibrary("open-sl-thread-jni");
	}

	private native boolean createBufferQueueAudioPlayer(int sampleRate,
			boolean stereo, int playerOption, long outputBufferPtr,
			long inputBufferPtr);

	private native boolean createAudioRecorder(int inputOption);

	private native boolean enableRecording(boolean enable);

	private native void readInput(int numFrames);

	private native void writeOutput(int numFrames, boolean recording);

	private native void initOpenSL();

	private native void shutdown();

	public OpenSLThread(AudioEngine engine, AudioCallback callback,
			int sampleRate, boolean stereo, int inputOption, int playerOption,
			int bufferMode, int minBufferSize) {
		super();
		this.engine = engine;
		this.sampleRate = sampleRate;
		this.stereo = stereo;
		this.callback = callback;
		this.inputOption = inputOption;
		this.playerOption = playerOption;
		this.minBufferSize = minBufferSize;
		chooseBufferSize(bufferMode);
	}
	
	/**
	 * Traces: mode 0 with a hint of 192 starts at 192 and adds 192 once to reach 384; with no hint
	 * (0) it stays 512. Mode 2 gives 8192 unless the hint is larger; any other mode gives 1024 or
	 * the larger hint.
	 */
	private void chooseBufferSize(int bufferMode)
	{
		switch (bufferMode)
		{
			case 0:
				framesPerBuffer = 512;
				
				if (minBufferSize > 0)
					framesPerBuffer = minBufferSize;
				
				// Pick an adequately high value.
				while (framesPerBuffer < 256)
				{
					framesPerBuffer += minBufferSize;
				}
				break;
				
			case 2:
				framesPerBuffer = 8192;

				if (framesPerBuffer < minBufferSize)
					framesPerBuffer = minBufferSize;
				break;
				
			default:
				framesPerBuffer = 1024;
				
				if (framesPerBuffer < minBufferSize)
					framesPerBuffer = minBufferSize;

				break;
		}
	}

	public final void requestStop() {
		running = false;
	}

	public final void requestStartRecording() {
		if (!recording)
			startRecordingRequested = true;
	}

	@Override
	public void run() {
		initOpenSL();

		createBufferQueueAudioPlayer(sampleRate, stereo, playerOption,
				callback.getOutputBufferPtr(), callback.getInputBufferPtr());
		// A zero input option, meaning no usable input rate, skips recorder creation.
		if (inputOption != 0)
			createAudioRecorder(inputOption);

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		while (running) {
			// In the recording branch native input is read before processing; processMidi runs
			// only in the other branch.
			int numFrames = framesPerBuffer;

			if (recording) {
				readInput(numFrames);
				callback.process(numFrames, true);
				writeOutput(numFrames, true);
			} else {
				engine.processMidi();
				callback.process(numFrames, false);
				writeOutput(numFrames, true);
			}

			// Requests are applied after the cycle's output, so input first arrives on the next
			// cycle.
			if (startRecordingRequested == true) {
				recording = true;
				enableRecording(true);
				startRecordingRequested = false;
			}

			if (stopRecordingRequested == true) {
				recording = false;
				enableRecording(false);
				stopRecordingRequested = false;
			}
		}

		shutdown();
	}

}
