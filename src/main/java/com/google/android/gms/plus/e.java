/*
 * Callback that receives a status together with a de_2 object.
 */
package com.google.android.gms.plus;

import com.google.android.gms.internal.de_2;

public abstract interface e {
	
	public abstract void a(com.google.android.gms.common.a_2 status, de_2 picture);
	
}
