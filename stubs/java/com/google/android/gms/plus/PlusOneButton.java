/*
 * Stand-in for Google Play services (not available here): only the members this app calls.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.widget.Button;

// A plain button labelled "+1" that keeps the address it is given as its tag.
public class PlusOneButton extends Button {
	public PlusOneButton(Context context) {
		super(context);
		setText("+1");
	}

	public void setAnnotation(int annotation) {
	}

	public void setSize(int size) {
	}

	public void a(b client, String url) {
		setTag(url);
	}
}
