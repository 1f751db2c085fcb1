/*
 * Stand-in for the licence server and its client library (not available here). It always
 * refuses; no key is made and nothing here stores a licence.
 */
package de.androidpit.a;

import android.content.Context;

import com.android.vending.licensing.ServerManagedPolicy;

// The licence checker: every check is answered "not licensed".
public class b {
	public f g;
	// A pending retry and its request; none is ever pending here.
	public b i;
	public Object j;

	public b(Context context, String packageName, String key, ServerManagedPolicy policy, String publicKey) {
	}

	public void a() {
		if (g != null)
			g.e();
	}

	public void a(Object request) {
		a();
	}
}
