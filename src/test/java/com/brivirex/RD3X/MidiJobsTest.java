/*
 * Drives the app's USB MIDI path under Robolectric with a fake cable: MidiCable takes the place of
 * UsbDeviceConnection, so reads hand out the 4-byte USB-MIDI packets queued in played and writes
 * pile up in received. keyboard builds a UsbDevice with one audio-class MIDI-streaming interface.
 * A test adds that device to the shadow UsbManager and then delivers an attach intent to the
 * activity. The tests then wait in real time, up to fifty 20 ms sleeps, for the effect to show:
 * sent scans the written bytes and heldAfter reads the engine's held notes on channel 2.
 */
package com.brivirex.RD3X;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Registers MidiCable for every test in this class, so each UsbDeviceConnection the app opens uses
 * its claimInterface and bulkTransfer.
 */
@Config(shadows = MidiJobsTest.MidiCable.class)
public class MidiJobsTest extends AppTestBase {
	/** The cable to a USB MIDI keyboard: reads take what the keyboard plays, writes are kept. */
	@Implements(UsbDeviceConnection.class)
	public static class MidiCable {
		/**
		 * Packets the keyboard plays, taken in order by IN transfers; tests add to it and the
		 * app's reads drain it. It is static, so it lives as long as the class is loaded rather
		 * than one test.
		 */
		static final LinkedBlockingQueue<byte[]> played = new LinkedBlockingQueue<>();
		/**
		 * Every byte the app writes to an OUT endpoint, appended in call order; sent copies it
		 * under the same lock that bulkTransfer writes with.
		 */
		static final ByteArrayOutputStream received = new ByteArrayOutputStream();

		@Implementation
		protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
			return true;
		}

		@Implementation
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) throws InterruptedException {
			// The direction comes from the endpoint address: keyboard gives 0x81 the IN bit (0x80)
			// and 0x02 none, so only the first endpoint is read from.
			if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
				// Waits at most 20 ms; with nothing played, the transfer answers 0 bytes instead
				// of blocking the reader.
				byte[] packet = played.poll(20, TimeUnit.MILLISECONDS);
				if (packet == null)
					return 0;
				// Hands back one queued packet per transfer, with its length as the byte count;
				// the tests queue only 4-byte packets.
				System.arraycopy(packet, 0, buffer, 0, packet.length);
				return packet.length;
			}
			// Locked because sent reads the same stream from the test thread.
			synchronized (received) {
				received.write(buffer, 0, length);
			}
			return length;
		}
	}

	/**
	 * The device for which the test expects launchkeyDetected: product 0x30 with both endpoints.
	 */
	static UsbDevice launchkey() {
		return keyboard(0x30, true);
	}

	/**
	 * Builds a device with one configuration holding one interface of class 1, subclass 3 (audio,
	 * MIDI streaming) and bulk endpoints (type 2) of 64-byte packets. withOutput false leaves only
	 * the IN endpoint, so the app can read from the device but has nowhere to write.
	 */
	static UsbDevice keyboard(int product, boolean withOutput) {
		UsbEndpoint in = new UsbEndpoint(0x81, 2, 64, 0), out = new UsbEndpoint(0x02, 2, 64, 0);
		UsbInterface midi = new UsbInterface(0, 0, "MIDI", 1, 3, 0);
		midi.setEndpoints(withOutput ? new Parcelable[] { in, out } : new Parcelable[] { in });
		UsbConfiguration configuration = new UsbConfiguration(1, "MIDI", 0, 0);
		configuration.setInterfaces(new Parcelable[] { midi });
		return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1235, product, 0, 0, 0, "Novation", "Launchkey 25", "1",
				new UsbConfiguration[] { configuration }, "1", false, false, true, false, false).build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "1";
					}
				});
	}

	/**
	 * Copies received under its lock, then compares packet at each 4-byte boundary, one USB-MIDI
	 * event per step. With 8 bytes written, offsets 0 and 4 are checked, and a match that
	 * straddles them is not counted. packet must hold at least four bytes.
	 */
	static boolean sent(byte[] packet) {
		byte[] all;
		synchronized (MidiCable.received) {
			all = MidiCable.received.toByteArray();
		}
		for (int i = 0; i + 4 <= all.length; i += 4)
			if (all[i] == packet[0] && all[i + 1] == packet[1] && all[i + 2] == packet[2] && all[i + 3] == packet[3])
				return true;
		return false;
	}

	@Test
	public void anAttachedLaunchkeyIsGreetedAndItsNotesReachTheFocusedChannel() throws Exception {
		start();
		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		// Registers the device with permission already granted, so the attach intent alone can
		// open it.
		shadowOf(usb).addOrUpdateUsbDevice(launchkey(), true);
		controller.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
		idle(100);
		assertTrue(app.isMidiOpen());
		assertTrue(app.launchkeyDetected);
		// Waits up to 50 × 20 ms = 1 s for the greeting packet written to the detected keyboard;
		// the assert after the loop fails if it never came.
		for (int i = 0; i < 50 && !sent(new byte[] { 0x19, (byte) 0x90, 0x0c, 0x7f }); i++)
			Thread.sleep(20);
		assertTrue(sent(new byte[] { 0x19, (byte) 0x90, 0x0c, 0x7f }));

		// After screen 4 is shown, clicking channelViews[2]'s MidiFocus sets control (5, 0, 0) to
		// 2, the channel heldAfter reads notes from.
		app.showScreen(4);
		click(app.channelViews[2].getTabBase().findViewById(ResourceIds.MidiFocus));
		assertEquals(2f, app.engine.getControl(5, 0, 0), 0);
		byte[] notes = new byte[4];
		// A note-on for key 60 must leave exactly one held note, 60, on channel 2.
		assertEquals(1, heldAfter(new byte[] { 0x09, (byte) 0x90, 60, 100 }, notes));
		assertEquals(60, notes[0]);
		// The matching note-off must empty the channel within the same 1 s bound.
		MidiCable.played.add(new byte[] { 0x08, (byte) 0x80, 60, 0 });
		for (int i = 0; i < 50 && app.engine.getCurrentNotes(2, notes) != 0; i++)
			Thread.sleep(20);
		assertEquals(0, app.engine.getCurrentNotes(2, notes));

		// A keyboard with an input endpoint alone opens too, and its notes arrive.
		shadowOf(usb).addOrUpdateUsbDevice(keyboard(0x01, false), true);
		// The second device has only an IN endpoint; its attach must still open MIDI and deliver
		// notes.
		controller.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
		idle(100);
		assertTrue(app.isMidiOpen());
		assertEquals(1, heldAfter(new byte[] { 0x09, (byte) 0x90, 62, 100 }, notes));
		assertEquals(62, notes[0]);
	}

	/** Plays a packet on the cable and waits until the focused channel holds a note. */
	int heldAfter(byte[] packet, byte[] notes) throws InterruptedException {
		MidiCable.played.add(packet);
		// Polls until getCurrentNotes reports a held note, for at most 1 s. The final count is
		// returned, so a timeout shows up as 0 in the caller's assertEquals rather than as an
		// exception.
		for (int i = 0; i < 50 && app.engine.getCurrentNotes(2, notes) == 0; i++)
			Thread.sleep(20);
		return app.engine.getCurrentNotes(2, notes);
	}

	@Test
	public void aKeyboardAskedForAgainAfterARescanConnectsOnItsPermission() throws Exception {
		start();
		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		UsbDevice keyboard = keyboard(0x01, true);
		shadowOf(usb).addOrUpdateUsbDevice(keyboard, false);
		controller.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
		idle(100);
		controller.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
		idle(100);
		// Grants permission only now and sends the app the permission broadcast for this device.
		// The notes that follow show that the app connected on this answer, since the two attach
		// intents alone could not open the device.
		shadowOf(usb).addOrUpdateUsbDevice(keyboard, true);
		app.sendBroadcast(new Intent("com.brivirex.midiio.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, keyboard)
				.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
		idle(100);
		app.showScreen(4);
		click(app.channelViews[2].getTabBase().findViewById(ResourceIds.MidiFocus));
		byte[] notes = new byte[4];
		assertEquals(1, heldAfter(new byte[] { 0x09, (byte) 0x90, 64, 100 }, notes));
		assertEquals(64, notes[0]);
	}

	@Test
	public void withoutADeviceTheMidiFocusButtonExplainsMidiFocus() {
		start();
		app.showScreen(2);
		// With no USB device present, MidiFocus shows an explanation dialog; its positive button
		// opens the more-info address.
		click(app.channelViews[0].getTabBase().findViewById(ResourceIds.MidiFocus));
		assertTrue(dialog().findViewById(ResourceIds.LabelLaunchkey).isShown());
		press(ResourceIds.PositiveButton);
		assertEquals(app.getString(Strings.url_midi_more_info), shadowOf(app).getNextStartedActivity().getDataString());
	}
}
