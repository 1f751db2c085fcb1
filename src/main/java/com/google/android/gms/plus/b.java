/*
 * Builds one dm instance in the constructor and satisfies the common b interface by passing each
 * call and its argument straight to it, keeping no state of its own.
 */
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;
import com.google.android.gms.internal.dm;

// Thin wrapper that forwards every listener call to the internal dm client.
public final class b implements com.google.android.gms.common.b {
	
	/**
	 * Set once in the constructor; being public, callers can also reach the dm directly.
	 */
	public final dm a;

	public b(Context context, String accountName, String callbackScheme, String requestId, c connectionCallbacks, d connectionFailedListener, String[] permissions, String[] callbackSessionIds, String[] requestSessionIds) {
		// Arguments go through in the order received, so this parameter list must stay aligned
		// with dm's constructor.
		a = new dm(context, accountName, callbackScheme, requestId, connectionCallbacks, connectionFailedListener, permissions, callbackSessionIds, requestSessionIds);
	}

	public final void a(c connectionCallbacks) {
		a.a(connectionCallbacks);
	}

	public final void a(d connectionFailedListener) {
		a.a(connectionFailedListener);
	}

	public final boolean b(c connectionCallbacks) {
		// The boolean result is whatever dm returns, unchanged.
		return a.b(connectionCallbacks);
	}

	public final boolean b(d connectionFailedListener) {
		return a.b(connectionFailedListener);
	}

	public final void c(c connectionCallbacks) {
		a.c(connectionCallbacks);
	}

	public final void c(d connectionFailedListener) {
		a.c(connectionFailedListener);
	}

}
