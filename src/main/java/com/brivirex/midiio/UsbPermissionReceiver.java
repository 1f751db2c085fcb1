/*
 * Receives the answer to a USB permission request. When permission is granted, it connects the
 * device that MidiIO holds as pending, with or without output as chosen at registration.
 */
package com.brivirex.midiio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

final class UsbPermissionReceiver extends BroadcastReceiver
{
  public static final String ACTION_USB_PERMISSION = "com.brivirex.midiio.USB_PERMISSION";
  
  final MidiIO midiIO;
  final boolean withOutput;
  
  UsbPermissionReceiver(MidiIO owner, boolean rw)
  {
    midiIO = owner;
    withOutput = rw;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (ACTION_USB_PERMISSION.equals(action))
    {      
      synchronized (this)
      {
        UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                
        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
        {       
          if (device != null)
          {
            Log.d(MidiIO.LOG_TAG, "permission granted "+ device);          
            // Connects pendingDevice rather than the device carried in the intent.
            midiIO.connectDevice(midiIO.pendingDevice, withOutput);
          }
        } else 
          Log.d(MidiIO.LOG_TAG, "permission denied for device "+ device);
        
        // Cleared on grant and on denial, so openDevice can ask again.
        midiIO.pendingDevice = null;
      }
    }
  }
}
