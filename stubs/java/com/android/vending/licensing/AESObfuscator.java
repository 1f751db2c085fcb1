/*
 * Stand-in for the licence server and its client library (not available here). It always
 * refuses; no key is made and nothing here stores a licence.
 */
package com.android.vending.licensing;

// The obfuscator of the stored licence answer; nothing is stored here.
public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
