/*
 * Stand-in for Google Play services (not available here): only the members this app calls.
 */
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

import java.util.ArrayList;

// The client: connecting reports connected to every callback, disconnecting reports disconnected.
public final class dm {
	private final ArrayList<c> callbacks = new ArrayList<c>();
	private final ArrayList<d> failedListeners = new ArrayList<d>();

	public dm(Context context, String accountName, String callbackScheme, String requestId, c connectionCallbacks, d connectionFailedListener, String[] permissions, String[] callbackSessionIds, String[] requestSessionIds) {
		a(connectionCallbacks);
		a(connectionFailedListener);
	}

	public void a(c connectionCallbacks) {
		if (connectionCallbacks != null && !callbacks.contains(connectionCallbacks))
			callbacks.add(connectionCallbacks);
	}

	public void a(d connectionFailedListener) {
		if (connectionFailedListener != null && !failedListeners.contains(connectionFailedListener))
			failedListeners.add(connectionFailedListener);
	}

	public boolean b(c connectionCallbacks) {
		return callbacks.contains(connectionCallbacks);
	}

	public boolean b(d connectionFailedListener) {
		return failedListeners.contains(connectionFailedListener);
	}

	public void c(c connectionCallbacks) {
		callbacks.remove(connectionCallbacks);
	}

	public void c(d connectionFailedListener) {
		failedListeners.remove(connectionFailedListener);
	}

	// Connects.
	public void c() {
		// Reports connected to each callback at once, on the calling thread, and never calls the
		// failure listeners; the Play services client connects asynchronously and can fail.
		for (c callback : new ArrayList<c>(callbacks))
			callback.a();
	}

	// Disconnects.
	public void e() {
		for (c callback : new ArrayList<c>(callbacks))
			callback.b();
	}
}
