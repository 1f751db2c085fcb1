/*
 * Stand-in for Google Play services (not available here): only the members this app calls.
 */
package com.google.android.gms.common;

// Called when a connection fails.
public interface d {
	void c();
}
