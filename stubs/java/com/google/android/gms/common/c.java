/*
 * Stand-in for Google Play services (not available here): only the members this app calls.
 */
package com.google.android.gms.common;

// Connection callbacks: a() on connect, b() on disconnect.
public interface c {
	void a();

	void b();
}
