/*
 * Stand-in for Google Play services (not available here): only the members this app calls.
 */
package com.google.android.gms.plus;

import android.content.Context;

// Availability check: 0 means the services are there.
public final class a_2 {
	public static int a(Context context) {
		return 0;
	}
}
