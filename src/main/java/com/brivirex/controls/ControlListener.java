package com.brivirex.controls;

import android.view.View;

/**
 * Callback for a control's position; the value travels with the control that moved.
 */
public interface ControlListener {
    public void onKnobChanged(View view, float value);
}
