package com.brivirex.controls;

/**
 * Callback that receives the new value as an int.
 */
public interface ValueListener {
    public void onValueChanged(int newValue);
}
