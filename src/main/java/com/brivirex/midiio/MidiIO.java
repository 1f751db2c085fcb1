/*
 * Finds USB MIDI streaming interfaces and keeps one connection at a time to one of them. init
 * scans the connected devices into a list of MidiDeviceInfo entries. openDevice either connects at
 * once or asks the user for permission, in which case a UsbPermissionReceiver calls connectDevice
 * later. A connection claims the interface and starts a MidiInputThread that buffers incoming
 * packets, plus a MidiOutputThread for rw opens. readMessages and sendMidiMessage reach those
 * threads, and closeDevice stops them before closing the connection.
 */
package com.brivirex.midiio;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class MidiIO
{
  public static final String LOG_TAG = "MidiIO";
  
  private UsbManager usbManager;
  private PendingIntent permissionIntent;
  private BroadcastReceiver permissionReceiver;
  private UsbDeviceConnection connection;
  /**
   * init fills this with one MidiDeviceInfo per matching interface, so a device with two MIDI
   * streaming interfaces appears twice.
   */
  private ArrayList deviceList;
  
  private MidiInputThread inputThread;
  private UsbEndpoint inputEndpoint;
  private MidiOutputThread outputThread;
  private UsbEndpoint outputEndpoint;
  
  /**
   * The device awaiting a permission answer; openDevice sets it, and closeDevice and the receiver
   * clear it.
   */
  MidiDeviceInfo pendingDevice;
  /**
   * Cable number placed in the header of every packet queued through sendMidiMessage; init resets
   * it to 0.
   */
  private int midiOutPort;
  private Context context;
  
  /**
   * Indexed by incoming cable number, 0 to 15. Each entry is a channel to force onto note and
   * control messages from that cable, or -1 to leave them as they are. The array goes to the input
   * thread by reference, so later changes apply to a running connection.
   */
  private byte[] channelMap = new byte[16];
  
  private boolean inited = false;
  
  /* public functions */
  
  public MidiIO(Context _context)
  {
    context = _context;
    deviceList = new ArrayList();
    
    usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        
    for (int i=0; i<16; i++)
      channelMap[i] = (byte)-1;
  }
  
  public boolean init()
  {
    // Starting with deinit closes any open device and empties the list, so calling init again
    // rescans from scratch instead of adding duplicates.
    deinit();
        
    midiOutPort = 0;
    
    // Get the device list
    HashMap<String, UsbDevice> deviceMap = usbManager.getDeviceList();
    
    // Look for MIDI streaming interfaces on every connected device
    for (String key : deviceMap.keySet())
    {
      Log.i(LOG_TAG, key);
      UsbDevice device = deviceMap.get(key);
      
      Log.i(LOG_TAG, "- Device Name: " + device.getDeviceName());
      Log.i(LOG_TAG, "- Device Class: " + Integer.toString(device.getDeviceClass()));
      Log.i(LOG_TAG, "- Device Sub Class: " + Integer.toString(device.getDeviceSubclass()));
      Log.i(LOG_TAG, "- Device Vendor Id: " + Integer.toString(device.getVendorId()));
      Log.i(LOG_TAG, "- Device Product Id: " + Integer.toString(device.getProductId()));
      
      int interfaceCount = device.getInterfaceCount();
      Log.i(LOG_TAG, "- Device Interface Count: " + Integer.toString(interfaceCount));
      
      for (int i = 0; i < interfaceCount; i++)
      {
        UsbInterface uif = device.getInterface(i);
        int interfaceClass = uif.getInterfaceClass();
        Log.i(LOG_TAG, "-- Interface Class: " + Integer.toString(interfaceClass));
        int interfaceSubClass = uif.getInterfaceSubclass();
        Log.i(LOG_TAG, "-- Interface Sub Class: " + Integer.toString(interfaceSubClass));
        int endpointCount = uif.getEndpointCount();
        Log.i(LOG_TAG, "-- Interface Endpoints: " + Integer.toString(endpointCount));
        
        // Only USB Audio class, MIDI Streaming subclass (3) interfaces are kept.
        if (interfaceClass != UsbConstants.USB_CLASS_AUDIO || interfaceSubClass != 3) continue;
        
        MidiDeviceInfo info = new MidiDeviceInfo(this);
        
        info.device = device;
        info.deviceName = device.getDeviceName();
        info.interfaceIndex = i;
        
        Log.i(LOG_TAG, "-- Interface Midi Stream Found !!");
        
        for (int j = 0; j < endpointCount; j++)
        {
          UsbEndpoint ep = uif.getEndpoint(j);
          
          Log.i(LOG_TAG, "--- Endpoint Direction: " + Integer.toString(ep.getDirection()));
          Log.i(LOG_TAG, "--- Endpoint Type: " + Integer.toString(ep.getType()));
          
          // Only bulk and interrupt endpoints count. If several endpoints share a direction, the
          // last index wins.
          if ((ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) || (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT))
          {
            if (ep.getDirection() == UsbConstants.USB_DIR_IN)
              info.inputEndpointIndex = j;
            else
              info.outputEndpointIndex = j;
          }
        }
        
        // An interface with no bulk or interrupt endpoint is dropped.
        if ((info.inputEndpointIndex != -1 ) || (info.outputEndpointIndex != -1))
          deviceList.add(info);
      }
    }
    
    inited = true;
    
    // Returns true even when no device matched; an empty getDeviceList is the only sign of that.
    return true;
  }
  
  public void deinit()
  {
    inited = false;
    
    closeDevice();
    deviceList.clear();
  }
  
  public ArrayList getDeviceList()
  {
    // Returns the live list, which the next init or deinit clears.
    return deviceList;
  }
  
  public boolean isInited()
  {
    return inited;
  }
  
  public boolean isDeviceAccessable(MidiDeviceInfo info)
  {
    return usbManager.hasPermission(info.device);
  }
  
  public boolean openDevice(MidiDeviceInfo info, boolean rw, boolean requestPermissionIfNecessary)
  {
    // Without permission nothing is opened here. In that case true only means a request is on its
    // way or already pending, and the connection is made later from the receiver.
    if (!usbManager.hasPermission(info.device))
    {
      if (!requestPermissionIfNecessary) return false;
      
      // A second call for the device already waiting does not ask again.
      if ((pendingDevice != null) && pendingDevice.device.equals(info.device))
      {
        return true;
      }
      
      pendingDevice = info;
      
      // The receiver is registered once and keeps the rw value of the call that created it, so a
      // later call with a different rw has no effect until closeDevice unregisters it.
      if (permissionReceiver == null)
      {
        permissionReceiver = new UsbPermissionReceiver(this, rw);
        
        permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(UsbPermissionReceiver.ACTION_USB_PERMISSION), 0);
        
        IntentFilter filter = new IntentFilter(UsbPermissionReceiver.ACTION_USB_PERMISSION);
        context.registerReceiver(permissionReceiver, filter);
      }
      
      usbManager.requestPermission(info.device, permissionIntent);
      
      return true;
    }
    
    return connectDevice(info, rw);
  }
  
  public void closeDevice()
  {
    // Both threads are stopped and joined before the connection closes, because they keep calling
    // bulkTransfer on it. The input thread may take up to one read timeout to notice the stop.
    if (inputThread != null)
    {
      inputThread.stopReading();
            
      try
      {
        inputThread.join();
      }
      catch (InterruptedException e) { }
            
      inputThread = null;
    }
    inputEndpoint = null;
    
    if (outputThread != null)
    {
      outputThread.stopWriting();
            
      try
      {
        outputThread.join();
      }
      catch (InterruptedException e) { }
            
      outputThread = null;
    }
    outputEndpoint = null;
    
    if (connection != null)
    {
      connection.close();
      connection = null;
    }
        
    // After this, a permission answer still outstanding no longer reaches this object, so the
    // next openDevice asks again.
    if (permissionReceiver != null)
    {
      context.unregisterReceiver(permissionReceiver);
      permissionReceiver = null;
    }
    pendingDevice = null;
  }
  
  public int readMessages(byte[] buffer)
  {
    // Returns the number of bytes copied; 0 when no device is open or nothing has arrived.
    if (inputThread != null) return inputThread.readFromBuffer(buffer);

    return 0;
  }
  
  public void flushMidiOutMessages()
  {
    if (outputThread != null) outputThread.flush();
  }
  
  public boolean sendMidiMessage(int status, int data1, int data2, boolean flushPacket)
  {
    // True means the message was queued, not that it reached the device. With flushPacket false it
    // can stay queued until flushMidiOutMessages, or a later message with flushPacket true, wakes
    // the writer.
    if (outputThread != null)
    {
      outputThread.writeMessage(midiOutPort, status, data1, data2, flushPacket);
      return true;
    }
    
    return false;
  }
  
  public int sendRawMessage(byte[] msg, int len)
  {
    if (outputEndpoint != null)
    {
      // Goes straight to the endpoint with a 100 ms timeout, outside the output thread's queue.
      // Returns the result of bulkTransfer, or 0 when no output endpoint is open.
      return connection.bulkTransfer(outputEndpoint, msg, len, 100);
    }
    
    return 0;
  }
  
  public boolean canSendMidiOut()
  {
    return (outputEndpoint != null);
  }
  
  public void setMidiOutPort(int newPort)
  {
    // Only 0 to 15 take effect: the output thread shifts this left by four into a byte, so higher
    // bits are dropped.
    midiOutPort = newPort;
  }
  
  public void setMidiPortToChannelMapping(int port, int channel)
  {
    // port must be 0 to 15 or the array index fails; channel -1 removes the mapping.
    channelMap[port] = (byte)channel;
  }
  
  /* internal functions */
  
  protected final boolean connectDevice(MidiDeviceInfo info, boolean rw)
  {
    // Returns false without permission, or when openDevice or claimInterface fails.
    if (usbManager.hasPermission(info.device))
    {
      // One device at a time: a connection already open is closed with its threads first.
      if (connection != null) closeDevice();
      connection = usbManager.openDevice(info.device);
      
      if (connection != null)
      {
        UsbInterface uif = info.device.getInterface(info.interfaceIndex);
        
        // The true argument forces any kernel driver off the interface so that it can be claimed.
        if (connection.claimInterface(uif, true))
        {
          // The input thread starts in both modes; output starts only when rw is true. Each
          // needs its endpoint on the interface.
          if (info.inputEndpointIndex != -1)
          {
            inputEndpoint = uif.getEndpoint(info.inputEndpointIndex);
            inputThread = new MidiInputThread(connection, inputEndpoint, channelMap);
            inputThread.startReading();
          }
          
          if (rw && info.outputEndpointIndex != -1)
          {
            outputEndpoint = uif.getEndpoint(info.outputEndpointIndex);
            
            outputThread = new MidiOutputThread(connection, outputEndpoint);
            outputThread.startWriting();
          }
          else
            outputEndpoint = null;
          
          return true;
        }
        // A connection whose interface can't be claimed is not kept.
        connection.close();
        connection = null;
      }
    }
    return false;
  }  
}
