/*
 * Queues outgoing USB MIDI packets in a 4096-byte ring buffer and sends them on its own thread.
 * writeMessage builds 4-byte packets under a private lock. run copies up to 64 bytes, which is 16
 * packets, into each bulkTransfer. It sleeps on the lock when the queue is empty, and flush,
 * stopWriting or a flushing writeMessage wake it.
 */
package com.brivirex.midiio;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

public final class MidiOutputThread extends Thread
{
  private UsbDeviceConnection connection;
  private UsbEndpoint endpoint;
  private byte[] transferBuffer;
  
  private byte[] ringBuffer;
  private int writePos;
  private int readPos;
  
  private Object lock;
  
  private volatile boolean running;
  
  public MidiOutputThread(UsbDeviceConnection connection, UsbEndpoint endpoint)
  {
    ringBuffer = new byte[4096];
    transferBuffer = new byte[64];
    lock = new Object();
    this.connection = connection;
    this.endpoint = endpoint;
  }
  
  public final void startWriting()
  {
    running = true;
    start();
  }
  
  public final void writeMessage(int port, int midiStatus, int data1, int data2, boolean flushPacket)
  {
    synchronized (lock)
    {
      // The header holds the cable number, then the status's high nibble: port 1 with note on 0x90
      // gives 0x19.
      ringBuffer[(writePos++)] = ((byte)(port << 4 | midiStatus >> 4));
      ringBuffer[(writePos++)] = ((byte)midiStatus);
      ringBuffer[(writePos++)] = ((byte)data1);
      ringBuffer[(writePos++)] = ((byte)data2);
      
      if (writePos >= 4096) writePos = 0;
      
      if (flushPacket)
        lock.notify();
    }
  }
  
  public final void stopWriting()
  {
    running = false;
    
    synchronized (lock)
    {
      lock.notify();
    }
  }
  
  public final void flush()
  {
    synchronized (lock)
    {
      lock.notify();
    }
  }
  
  @Override
  public final void run()
  {
    while (running)
    {
      int len = 0;
      synchronized (lock)
      {
        if (readPos > writePos)
        {
          while ((readPos < 4096) && (len < 64))
          {
            transferBuffer[len] = ringBuffer[(readPos++)];
            len++;
          }
          
          if (readPos == 4096) readPos = 0;
        }
        
        while ((readPos < writePos) && (len < 64))
        {
          transferBuffer[len] = ringBuffer[(readPos++)];
          len++;
        }
        
        // The transfer runs while the lock is held, so writers wait up to its 100 ms timeout.
        if (len > 0) connection.bulkTransfer(endpoint, transferBuffer, len, 100);
        
        try
        {
          // Waits only when the queue is empty and no stop came before the lock was taken.
          // Anything left goes out on the next pass without waiting.
          if (readPos == writePos && running)
          {
            lock.wait();
          }
        }
        catch (InterruptedException e) { }
      }
    }
  }
}
