/*
 * Callback with a single notification that a reset happened.
 */
package com.brivirex.controls;

public interface ResetListener {
    public void onReset();
}
