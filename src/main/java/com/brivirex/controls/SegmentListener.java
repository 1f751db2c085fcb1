/*
 * Callback given the SegmentDisplay that changed and its new integer value.
 */
package com.brivirex.controls;

public interface SegmentListener {
    public void onSegmentChanged(SegmentDisplay disp, int newMidiValue);
}
