/*
 * Stand-in for Google Play services (not available here): only the members this app calls.
 */
package com.google.android.gms.common;

// A connection result; the app only passes it through plus.e.
public class a_2 {
}
