/*
 * Starts and stops one audio thread that drives an AudioCallback, and reads output hardware
 * properties. startWithConfig stops any running thread, settles on a supported input rate and asks
 * the callback to accept the output rate. It then launches either OpenSLThread or PlaybackThread
 * with the stored settings. Those threads call processMidi in their loops, which forwards bytes
 * read from the MidiIO to the callback. start restarts with the last configuration, and stop joins
 * the thread before returning.
 */
package com.brivirex.audioio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import com.brivirex.midiio.MidiIO;

import java.lang.reflect.Method;

public final class AudioEngine
{
	private Context context;
	private MidiIO midiIo;
	private byte[] midiBuffer;
	private AudioCallback callback;
	private boolean running = false;
	private PlaybackThread playbackThread;
	private OpenSLThread openSlThread;
	private boolean startPending;
	private int inputSampleRate;
	/**
	 * 1 selects OpenSLThread and any other value selects PlaybackThread; stop() reads it to know
	 * which thread to join.
	 */
	private int engineType = 0;
	private int requestedRate = 44100;
	private boolean stereo = true;
	/**
	 * 1 picks the voice-call stream in PlaybackThread; it is also passed to OpenSLThread as its
	 * player option.
	 */
	private int streamType = 0;
	/**
	 * Passed to OpenSLThread to pick frames per buffer: 0 means the hint raised to at least 256, 2
	 * means 8192, anything else 1024 (see chooseBufferSize).
	 */
	public int bufferMode = 1;

	public AudioManager audioManager; 
	
	public AudioEngine(Context ctx)
	{
		context = ctx;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Reads the output frames-per-buffer property through reflection on API 17 and later. A
	 * missing method, a null value or non-numeric text all end as 0, which leaves OpenSLThread on
	 * its default sizes.
	 */
	private int getOutputFramesPerBuffer()
	{
		int frames = 0;
		String value = "0";
		
    if (Build.VERSION.SDK_INT >= 17)
    {
      try
      {
      	Class[] types = new Class[] { String.class };
    		Method m = AudioManager.class.getMethod("getProperty", types);
    		
	      Object[] args = new Object[] { AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER };
	  		value = (String) m.invoke(audioManager, args);
      }
      catch (Exception exc)
      {
   		  value = "0";
      }
    }
		
    try
    {
  		frames = Integer.parseInt(value);
    }
    catch (Exception exc)
    {
  		frames = 0;
    }

    // On the ME302C model from this manufacturer the reported value is doubled, e.g. 240 becomes
    // 480.
    if (Build.MANUFACTURER.compareToIgnoreCase("asus") == 0)
    {
    	if (Build.MODEL.compareTo("ME302C") == 0)
    		frames *= 2;
    }

  	return frames;
	}
	
	public final void setMidiInput(MidiIO mi)
	{
		// The buffer is allocated once and kept even if the input is later set to null, so
		// processMidi has a buffer whenever midiIo is set.
		if (mi != null)
		{
			if (midiBuffer == null)
				midiBuffer = new byte[1024];
		}
		
		midiIo = mi;
	}
	
	/**
	 * Restarts with the settings of the last startWithConfig, including the already settled input
	 * rate; returns false if it was never called.
	 */
	public final boolean start()
	{
		if (callback != null)
			return startWithConfig(callback, engineType, requestedRate, stereo, inputSampleRate);
		
		return false;
	}
	
	public final boolean startWithConfig(AudioCallback callback, int engineType,
	                                     int requestedRate, boolean stereo, int inputSampleRate)
	{
		// stop() runs before the fields are overwritten so it joins the thread of the previous
		// engine type.
		stop();
		
		this.callback = callback;
		this.engineType = engineType;
		this.requestedRate = requestedRate;
		this.stereo = stereo;
		
		if (inputSampleRate != 0)
		{
			// alt allows one restart from 44100. Example: 48000 unsupported goes to 44100, 22050,
			// 16000, then 11025; if 11025 also fails, alt sends it back to 44100 once, and a
			// second failure at 11025 ends at 0, meaning no input. A rate off this ladder, such as
			// 8000, jumps to 44100 on its first failure.
			boolean alt = true;
			
			// Step down through common rates until the device supports one.
			while ((inputSampleRate != 0) && !PlaybackThread.isRateSupported(inputSampleRate))
			{
				if (inputSampleRate > 44100)
					inputSampleRate = 44100;
				else if (inputSampleRate == 44100)
					inputSampleRate = 22050;
				else if (inputSampleRate == 22050)
					inputSampleRate = 16000;
				else if (inputSampleRate == 16000)
					inputSampleRate = 11025;
				else if (alt)
				{
					alt = false;
					inputSampleRate = 44100;
				}
				else
					inputSampleRate = 0;
			}
		}
		
		this.inputSampleRate = inputSampleRate;
		
		// A thread is started only if the callback accepts the output rate; otherwise nothing runs
		// and false is returned.
		if (callback.setSampleRate(requestedRate))
		{
			running = true;
			
			if (this.engineType == 1)
			{
				// The settled input rate doubles as the recorder option of OpenSLThread, so 0
				// creates no recorder.
				openSlThread = new OpenSLThread(this, this.callback, this.requestedRate, this.stereo, this.inputSampleRate, streamType, bufferMode, getOutputFramesPerBuffer());
				openSlThread.start();
			}
			else
			{
				playbackThread = new PlaybackThread(this, this.callback, this.requestedRate, this.stereo, this.inputSampleRate, streamType);
				playbackThread.start();
			}
			
			if (startPending && (this.inputSampleRate > 0))
			{
				startPending = true;
				
				if (this.engineType == 1)
				{
					if (openSlThread != null)
						openSlThread.requestStartRecording();
				}
				else
				{
					if (playbackThread != null)
						playbackThread.requestRecording();
				}
			}
			
			return running;
		}
		
		return false;
	}

	/**
	 * Blocks until the thread leaves its loop and finishes its cleanup; an interrupt while joining
	 * is ignored and the reference is still dropped.
	 */
	public final void stop()
	{
		if (running)
		{
			running = false;
			
			if (engineType == 1)
			{
				openSlThread.requestStop();
				try
				{
					openSlThread.join();
				} catch (InterruptedException e) {}
				openSlThread = null;
			}
			else
			{
				playbackThread.requestStop();
				try
				{
					playbackThread.join();
				} catch (InterruptedException e) {}
				playbackThread = null;
			}
		}
	}
	
	/**
	 * True only on API 17+ with the low-latency feature and an output-rate property equal to the
	 * text 44100; a null or failed lookup counts as false.
	 */
	public final boolean hasLowLatency()
	{
	  if (Build.VERSION.SDK_INT >= 17)
	  {
	  	if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY)	)
	  	{
		  	String rate = "0";
		  	final String nativeRate = "44100"; 
		  	
		  	try
		  	{
		  		Class[] types = new Class[] { String.class };
		  		Method m = AudioManager.class.getMethod("getProperty", types);
		  		
			    Object[] args = new Object[] { AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE };
		  		rate = (String) m.invoke(audioManager, args);
		  	} catch (Exception exc) {}

		  	if ((rate != null) && (rate.compareTo(nativeRate) == 0))
		  		return true;
	  	}
	  }
	  
  	return false;
	}
	
	/**
	 * Same reflective lookup as hasLowLatency, parsed to an int; 0 when the API is older, the call
	 * fails, or the text is not a number.
	 */
	public final int getOutputSampleRate()
	{
		String rate = "0";
		int sampleRate = 0;
		
		if (Build.VERSION.SDK_INT >= 17)
		{
		  try
		  {
		  	Class[] types = new Class[] { String.class };
		  	Method m = AudioManager.class.getMethod("getProperty", types);
		  	
		    Object[] args = new Object[] { AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE };
		  	rate = (String) m.invoke(audioManager, args);
		  }
		  catch (Exception exc)
		  {
		  	rate = "0";
		  }
		}
		
	  try
	  {
	  	sampleRate = Integer.parseInt(rate);
	  }
	  catch (Exception exc)
	  {
	  	sampleRate = 0;
	  }

		return sampleRate;
	}
	
	/**
	 * Called from the audio thread loops; readMessages fills midiBuffer and only a positive count
	 * reaches the callback.
	 */
	public final void processMidi()
	{
		if (midiIo != null)
		{
			int readCount = midiIo.readMessages(midiBuffer); 
			
			if (readCount > 0)
				callback.processMidiInput(midiBuffer, readCount);
		}
	}
}
