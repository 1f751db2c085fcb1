/*
 * Reads USB MIDI packets from an input endpoint on its own thread and stores each one as an 8-byte
 * record in a ring buffer, which readFromBuffer drains. run loops on bulkTransfer until
 * stopReading clears running. It stamps each 4-byte packet with the milliseconds since the loop
 * began and can rewrite the channel of note and control messages through the shared channel map.
 * Both sides lock the thread object, so each sees positions and records whole.
 */
package com.brivirex.midiio;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.Build;
import android.os.Process;

public final class MidiInputThread extends Thread
{
  private UsbDeviceConnection connection;
  private UsbEndpoint endpoint;
  private byte[] transferBuffer;  
  
  private byte[] ringBuffer;
  private int writePos;
  private int readPos;
  
  private volatile boolean running;
  
  private byte[] channelMap;
  
  public MidiInputThread(UsbDeviceConnection connection, UsbEndpoint endpoint, byte[] channelMap)
  {
    // 8192 bytes hold 1024 records; because 8192 is a multiple of 8, no record straddles the wrap.
    ringBuffer = new byte[8192];
    transferBuffer = new byte[64];
    this.connection = connection;
    this.endpoint = endpoint;
    this.channelMap = channelMap;
  }
  
  // Copies buffered 8-byte records (timestamp, status, 3 data bytes) into the given array
  public final synchronized int readFromBuffer(byte[] buffer)
  {
    int len = 0;
    int maxLen = buffer.length;
    
    // readPos ahead of writePos means the data wraps: the bytes up to the end come first, then the
    // bytes from index 0. Callers get whole records only when their buffer length is a multiple of
    // 8.
    if (readPos > writePos)
    {
      while ((readPos < 8192) && (len < maxLen))
      {
        buffer[len] = ringBuffer[(readPos++)];
        len++;
      }
    
      if (readPos == 8192) readPos = 0;
    }
    
    while ((readPos < writePos) && (len < maxLen))
    {
      buffer[len] = ringBuffer[(readPos++)];
      len++;
    }
    
    return len;
  }
  
  public final void startReading()
  {
    running = true;
        
    start();
  }
  
  public final void stopReading()
  {
    running = false;
  }
  
  @Override
  public final void run()
  {
    Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
    
    int timeout = 1000;
    
    // The timeout also limits how long a stop waits to be noticed, since running is checked only
    // between transfers.
    if (Build.VERSION.SDK_INT < 16) timeout = 20;
    
    long startTime = System.nanoTime();
    
    while (running)
    {
      int len;
      
      len = connection.bulkTransfer(endpoint, transferBuffer, 64, timeout);
      
      if (len <= 0) continue;
      
      int timestamp = (int)((System.nanoTime() - startTime) / 1000000L);
      
      for (int i=0; i<len; i+=4)
      {
        int packetHeader = 0xFF & transferBuffer[i];
        // Header 0 marks an unused packet slot, which is skipped.
        if (packetHeader == 0)
        {
          continue;
        }
        int port = (packetHeader & 0xF0) >> 4;
        byte status = transferBuffer[(i+1)];
        
        if (channelMap[port] != -1)
        {
          switch (packetHeader & 0x0F)
          {
            case 8: // note off
            case 9: // note on
            case 11: // control change
              // Example: status 0x93 from a cable mapped to channel 5 becomes 0x95; only the low
              // nibble changes.
              status = (byte)((status & 0xF0) | channelMap[port]);
            default:
          }
        }
        
        // A record is written under the reader's lock, so the reader sees whole records only.
        synchronized (this)
        {
          ringBuffer[(writePos++)] = ((byte)(timestamp >> 24 & 0xFF));
          ringBuffer[(writePos++)] = ((byte)(timestamp >> 16 & 0xFF));
          ringBuffer[(writePos++)] = ((byte)(timestamp >> 8 & 0xFF));
          ringBuffer[(writePos++)] = ((byte)(timestamp & 0xFF));
        
          ringBuffer[(writePos++)] = ((byte)packetHeader);
          ringBuffer[(writePos++)] = status;
          ringBuffer[(writePos++)] = transferBuffer[(i+2)];
          ringBuffer[(writePos++)] = transferBuffer[(i+3)];
        
          if (writePos >= 8192)
          {
            writePos = 0;
          }
        }
      }
    }
  }
}
