/*
 * Subclass of RD3XApp that keeps a device-bound hash in preferences under "RockOn" and starts a
 * license check only when that stored hash differs from a freshly computed one. The hash is an MD5
 * of the ANDROID_ID plus a fixed suffix, so checkLicense must set deviceId before m() stores it.
 * The interface callbacks act only while the activity is not finishing: m stores the current hash,
 * and n and o post a ScheduledUpdate to the handler. isLicenseCheckRequired and getLicenseState
 * return fixed values.
 */
package com.brivirex.RD3X;

import android.content.SharedPreferences;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.ServerManagedPolicy;

import java.security.MessageDigest;

public class RD3XMainApp extends RD3XApp implements de.androidpit.a.f {
	boolean licensed;

	private static final byte[] licenseSalt = new byte[]{
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private String deviceId;

	@Override
	public final void m() {
		if (!isFinishing()) {
			// Save RockOn hash
			SharedPreferences.Editor prefs = getPreferences(0).edit();
			prefs.putString("RockOn", computeLicenseHash());
			prefs.commit();
		}
	}

	@Override
	public final void n() {
		if (!isFinishing()) {
			scheduleUpdate();
		}
	}

	@Override
	public final void o() {
		if (!isFinishing()) {
			scheduleUpdate();
		}
	}

	private void scheduleUpdate() {
		handler.post(new ScheduledUpdate(this, this));
	}

	/**
	 * Hex digits are appended without zero padding, so byte 0x0A adds "a" rather than "0a" and the
	 * result length varies. Any exception yields a partial or empty string.
	 */
	private String computeLicenseHash() {
		StringBuffer result = new StringBuffer();
		try {
			final String foo = deviceId + "HASH_SALT_PLACEHOLDER";
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(foo.getBytes());
			for (int i = 0; i < hash.length; ++i) {
				result.append(Integer.toHexString(0xFF & hash[i]));
			}
		} catch (Exception e) {
		}
		return result.toString();
	}

	@Override
	protected final boolean isLicenseCheckRequired() {
		return false;
	}

	@Override
	public final int getLicenseState() {
		return 0;
	}

	@Override
	protected final boolean checkLicense() {
		// Check license
		deviceId = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		SharedPreferences prefs = getPreferences(0);
		// The empty default means a first run mismatches unless the hash itself comes out empty.
		String lastHash = prefs.getString("RockOn", "");

		// Validate only when the stored hash does not match
		final String currentHash = computeLicenseHash();
		if (currentHash.compareTo(lastHash) != 0) {

			// Initialize license check wrapper
			de.androidpit.a.b checker = new de.androidpit.a.b(this,
				this.getPackageName(),
				"ANDROIDPIT_PUBLIC_KEY_PLACEHOLDER",
				new ServerManagedPolicy(this, new AESObfuscator(licenseSalt, getPackageName(), deviceId)),
				"LICENSE_PUBLIC_KEY_PLACEHOLDER");
				
			// Register license callback
			checker.g = this;
			// Run license check
			if (checker.i != null) {
				checker.i.a(checker.j);
			} else {
				checker.a();
			}
		}
		// Returns true whether or not a check was started.
		return true;
	}

}
