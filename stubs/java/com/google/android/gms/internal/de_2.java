/*
 * Stand-in for Google Play services (not available here): only the members this app calls.
 */
package com.google.android.gms.internal;

// A profile picture; the app only passes it through plus.e.
public class de_2 {
}
