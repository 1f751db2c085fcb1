/*
 * Per-pointer state: id, pressed flag and capturing listener, if any.
 */
package com.brivirex.touch;

public final class PointerState
{
	int pointerId;
	boolean pressed;
	TouchListener listener;
	
	PointerState(int pointerId)
	{
		this.pointerId = pointerId;
	}
}
