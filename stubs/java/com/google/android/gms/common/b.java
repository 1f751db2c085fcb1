/*
 * Stand-in for Google Play services (not available here): only the members this app calls.
 */
package com.google.android.gms.common;

// A client that keeps connection listeners.
public interface b {
	void a(c connectionCallbacks);

	void a(d connectionFailedListener);

	boolean b(c connectionCallbacks);

	boolean b(d connectionFailedListener);

	void c(c connectionCallbacks);

	void c(d connectionFailedListener);
}
