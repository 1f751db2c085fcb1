/*
 * Describes one MIDI streaming interface found on a USB device; its interface and endpoint indexes
 * stay -1 until found.
 */
package com.brivirex.midiio;

import android.hardware.usb.UsbDevice;

public final class MidiDeviceInfo
{
  public UsbDevice device;
  String deviceName;
  int inputEndpointIndex;
  int outputEndpointIndex;
  int interfaceIndex;
  
  final MidiIO owner;
  
  MidiDeviceInfo(MidiIO _owner)
  {
    owner = _owner;
    
    interfaceIndex = -1;
    inputEndpointIndex = -1;
    outputEndpointIndex = -1;
  }
}
