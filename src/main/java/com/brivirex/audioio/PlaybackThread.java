/*
 * Runs a Java-side audio loop with AudioTrack and an optional mono AudioRecord. run sizes and
 * opens the track and sizes the input buffers when an input rate is set. Each cycle then reads
 * input if recording, forwards MIDI, lets the callback process and fill a block, and writes it to
 * the track. Recording is requested from another thread and switched on at the end of a cycle;
 * requestStop ends the loop and the track is released.
 */
package com.brivirex.audioio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public final class PlaybackThread extends Thread
{
	private AudioEngine engine;
	private AudioCallback callback;
	private volatile boolean running = true;
	private boolean recording = false;
	private int sampleRate = 44100;
	private boolean stereo = true;
	private short[] inBuffer;
	private short[] outBuffer;
	private AudioTrack audioTrack;
	private AudioRecord audioRecord;
	private boolean startRecordingRequested = false;
	private boolean stopRecordingRequested = false;

	private int trackBufferSize;
	private int halfBufferSize;
	private int streamType;
	private int inputSampleRate;
	private int minRecordBuffer;
	private int recordBufferSize;
	private int recordPeriod;

	public PlaybackThread(AudioEngine engine, AudioCallback callback, int sampleRate, boolean stereo,
	                      int inputSampleRate, int streamType)
	{
          super();
  
          this.engine = engine;
          this.callback = callback;
          this.sampleRate = sampleRate;
          this.stereo = stereo;
          this.inputSampleRate = inputSampleRate;
          this.streamType = streamType;
	}
	
	/**
	 * getMinBufferSize returns a negative error code for unsupported parameters, so only a
	 * positive size counts as support.
	 */
	public static boolean isRateSupported(int rate)
	{
		return (AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) > 0);
	}
	
	public final void requestStop()
	{
		running = false;
	}
	
	public final void requestRecording()
	{
		if ((inputSampleRate != 0) && (!recording))
		{
			// recordBufferSize is set only once run has sized the input; before that it is 0 and
			// the recorder is created in the loop instead.
			if (recordBufferSize > 0)
				this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, this.inputSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);

			startRecordingRequested = true;
		}
	}
	
	@Override
	public final void run()
	{
	  trackBufferSize = AudioTrack.getMinBufferSize(sampleRate,
	  		stereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
	  		AudioFormat.ENCODING_PCM_16BIT);

    // If the buffer is too small, expand it.
		if (trackBufferSize <= 4800)
	    trackBufferSize *= 3;
		else if (trackBufferSize <= 9600)
	    trackBufferSize *= 2;
		  
		// Half the byte count is the number of 16-bit samples, so outBuffer holds exactly one
		// track buffer; 10584 bytes gives 5292 samples.
		halfBufferSize = trackBufferSize / 2;
		outBuffer = new short[halfBufferSize];

		audioTrack = new AudioTrack(streamType == 1 ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC, sampleRate,
				stereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				trackBufferSize,
				AudioTrack.MODE_STREAM);

		if (inputSampleRate > 0)
		{
			minRecordBuffer = AudioRecord.getMinBufferSize(inputSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// Input samples matching one output period: with input 22050, output 44100 and 5292
			// samples, 22050*5292/88200 = 1323, so recordBufferSize is 2646 unless the device
			// minimum is larger.
			recordPeriod = (inputSampleRate * halfBufferSize) / (sampleRate * 2);
			recordBufferSize = recordPeriod * 2;

      if (recordBufferSize < minRecordBuffer)
      	recordBufferSize = minRecordBuffer;

      inBuffer = new short[recordBufferSize];
		}

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		audioTrack.play();
		
		while (running)
		{
			int numFrames = halfBufferSize;
			
			// Two samples per frame in stereo: 5292 samples are 2646 frames.
			if (stereo)
				numFrames /= 2;

			if (recording)
			{
				// Reads the mono input samples of one output period, and passes on the count
				// actually read.
				int inRead = audioRecord.read(inBuffer, 0, recordPeriod);
				callback.writeInputBuffer(inBuffer, inRead, inputSampleRate);
			}

			engine.processMidi();
			callback.process(numFrames, recording);
			callback.readOutputBuffer(outBuffer, numFrames);
			// In stream mode write blocks until the track takes the data, which paces the loop.
			audioTrack.write(outBuffer, 0, halfBufferSize);
			
			if (startRecordingRequested == true)
			{
				startRecordingRequested = false;
				
	  			if (audioRecord == null)
			    	this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				    		inputSampleRate,
				    		AudioFormat.CHANNEL_IN_MONO,
				    		AudioFormat.ENCODING_PCM_16BIT,
				    		recordBufferSize);

		    audioRecord.startRecording();
		    recording = true;
			}

			if (stopRecordingRequested	 == true)
			{
				stopRecordingRequested = false;
				recording = false;
				audioRecord.stop();
				audioRecord.release();
			}

			Thread.yield();
		}
		
		// The track is stopped and released; the recorder too if it is still recording.
		audioTrack.stop();
		audioTrack.release();
		
		if (recording)
		{
			if (audioRecord != null)
			{
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}
		}
	}
}
