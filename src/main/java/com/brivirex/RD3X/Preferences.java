/*
 * Builds the settings screen in code and stores each choice in the RD4Prefs shared-preferences
 * file under the keys set below. It puts one bassline filter option, one beats option, three audio
 * options and three MIDI options into four categories. The key strings are what connects these
 * settings to any code that reads them, so renaming one leaves the stored value behind.
 */
package com.brivirex.RD3X;

import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class Preferences extends PreferenceActivity {

	@SuppressWarnings({ "deprecation", "javadoc" })
	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// Must run before the screen is created, so the preferences read and write this named file
		// instead of the default one.
		this.getPreferenceManager().setSharedPreferencesName("RD4Prefs"); //$NON-NLS-1$
		PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
		root.setTitle(""); //$NON-NLS-1$

		PreferenceCategory analogSynthTitle = new PreferenceCategory(this);
		analogSynthTitle.setTitle(Strings.settings_bassline);
		root.addPreference(analogSynthTitle);

		// Has no default value, so it reads as unchecked until the user sets it.
		CheckBoxPreference filterHighQuality = new CheckBoxPreference(this);
		filterHighQuality.setKey("basslineFilterHQMode"); //$NON-NLS-1$
		filterHighQuality.setTitle(Strings.setting_filter_hq_mode);
		filterHighQuality.setSummary(Strings.setting_filter_hq_mode_desc);
		analogSynthTitle.addPreference(filterHighQuality);

		PreferenceCategory beatsTitle = new PreferenceCategory(this);
		beatsTitle.setTitle(Strings.settings_beats);
		root.addPreference(beatsTitle);

		CheckBoxPreference beatsHiHatGate = new CheckBoxPreference(this);
		beatsHiHatGate.setKey("beatsHihatGate"); //$NON-NLS-1$
		beatsHiHatGate.setTitle(Strings.setting_beats_hihat_gate);
		beatsHiHatGate.setSummary(Strings.setting_beats_hihat_gate_desc);
		beatsHiHatGate.setDefaultValue(true);
		beatsTitle.addPreference(beatsHiHatGate);

		PreferenceCategory audioTitle = new PreferenceCategory(this);
		audioTitle.setTitle(Strings.settings_audio);
		root.addPreference(audioTitle);

		ListPreference powerMode = new ListPreference(this);
		powerMode.setKey("powerMode"); //$NON-NLS-1$
		powerMode.setTitle(Strings.setting_power_mode);
		powerMode.setSummary(Strings.setting_power_mode_desc);
		// Entries and entry values pair up by index, so the three labels must stay in the same
		// order as the three values below.
		powerMode.setEntries(new CharSequence[] {
				this.getString(Strings.power_mode_save_energy), this.getString(Strings.power_mode_audio_on), this.getString(Strings.power_mode_screen_on)
		});
		CharSequence[] choices = new CharSequence[] {
				"save_energy", "audio_on", "screen_on" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		};
		// The default is the second value, audio_on.
		powerMode.setDefaultValue(choices[1]);
		powerMode.setEntryValues(choices);
		audioTitle.addPreference(powerMode);

		CheckBoxPreference openSL = new CheckBoxPreference(this);
		openSL.setKey("audioioOpenSL"); //$NON-NLS-1$
		openSL.setTitle(Strings.setting_open_sl);
		openSL.setSummary(Strings.setting_open_sl_desc);
		// Enabled only above FROYO, so older devices show it greyed out.
		openSL.setEnabled(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO);
		audioTitle.addPreference(openSL);

		CheckBoxPreference lowLatencyAudio = new CheckBoxPreference(this);
		lowLatencyAudio.setKey("audioioLowLatency"); //$NON-NLS-1$
		lowLatencyAudio.setTitle(Strings.setting_low_latency_audio);
		lowLatencyAudio.setSummary(Strings.setting_low_latency_audio_desc);
		// Enabled only from JELLY_BEAN_MR1 on.
		lowLatencyAudio.setEnabled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1);
		audioTitle.addPreference(lowLatencyAudio);

		PreferenceCategory midiTitle = new PreferenceCategory(this);
		midiTitle.setTitle(Strings.settings_midi);
		root.addPreference(midiTitle);

		CheckBoxPreference allocDevice = new CheckBoxPreference(this);
		allocDevice.setKey("midiAllocateDevice"); //$NON-NLS-1$
		allocDevice.setTitle(Strings.setting_midi_allocate_device);
		allocDevice.setSummary(Strings.setting_midi_allocate_device_desc);
		// This and the other two MIDI options default to checked.
		allocDevice.setDefaultValue(true);
		midiTitle.addPreference(allocDevice);

		CheckBoxPreference autoFocus = new CheckBoxPreference(this);
		autoFocus.setKey("midiAutoFocus"); //$NON-NLS-1$
		autoFocus.setTitle(Strings.setting_midi_focus);
		autoFocus.setSummary(Strings.setting_midi_focus_desc);
		autoFocus.setDefaultValue(true);
		midiTitle.addPreference(autoFocus);

		CheckBoxPreference clockReceive = new CheckBoxPreference(this);
		clockReceive.setKey("midiClockSync"); //$NON-NLS-1$
		clockReceive.setTitle(Strings.setting_midi_clock_receive);
		clockReceive.setSummary(Strings.setting_midi_clock_receive_desc);
		clockReceive.setDefaultValue(true);
		midiTitle.addPreference(clockReceive);

		this.setPreferenceScreen(root);
	}
}
