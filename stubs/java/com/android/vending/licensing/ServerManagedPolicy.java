/*
 * Stand-in for the licence server and its client library (not available here). It always
 * refuses; no key is made and nothing here stores a licence.
 */
package com.android.vending.licensing;

import android.content.Context;

// The policy the checker would consult; the refusing checker needs nothing from it.
public class ServerManagedPolicy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
