/*
 * Holds the context, both listeners and defaults for building a client; other fields stay null
 * until callers set them directly.
 */
package com.google.android.gms.plus;

import android.content.Context;

import java.util.ArrayList;

public final class c {
	public String b;
	public String[] f;
	public String[] g;
	public String h;
	public ArrayList e;
	public String i;
	public Context a;
	public com.google.android.gms.common.c c;
	public com.google.android.gms.common.d d;

	public c(Context context, com.google.android.gms.common.c connectionCallbacks, com.google.android.gms.common.d connectionFailedListener) {
		this.a = context;
		this.c = connectionCallbacks;
		this.d = connectionFailedListener;
		e = new ArrayList();
		// Both package-name fields default to the calling app's package
		i = this.a.getPackageName();
		h = this.a.getPackageName();
		// The scope list starts with this single entry; callers may append more to e.
		e.add("https://www.googleapis.com/auth/plus.login");
	}
	
}
