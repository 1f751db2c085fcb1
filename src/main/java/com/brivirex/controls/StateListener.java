/*
 * Callback receiving an integer state and a flag saying whether it changed.
 */
package com.brivirex.controls;

public interface StateListener {
    public void onStateChanged(int state, boolean stateChanged);
}
