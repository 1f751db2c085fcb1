package com.brivirex.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Numeric text field that stays unfocusable until touched while active, so it only takes focus and
 * the keyboard after a tap.
 */
public class ValueEdit extends EditText implements TextView.OnEditorActionListener {

	// Public state
    public float value;
    public float minValue = 20, maxValue = 250;
    public boolean intMode = false;
    ControlListener listener;
    
    // Private state
    Handler handler = new Handler();
    boolean active = true; 	

	/*
	 * Constructor
	 */
    public ValueEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
		setFocusable(false);
		setSelectAllOnFocus(true);
    }
    
    /*
     * Event listeners
     */
    
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        float value;
        try {
            value = Float.parseFloat(getText().toString());
        } catch (NumberFormatException ex) {
            // invalid input keeps the current value
            value = this.value;
        }
        // Clamps to the range; the listener gets this.value, the clamped result, not the typed
        // text.
        setValue(value);
		// Dropping focusability ends editing until the next touch.
		setFocusable(false);
        if (listener != null)
        	listener.onKnobChanged(this, this.value);
		return false;
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// When inactive, touches never make the field focusable, so it cannot be edited.
    	if (active && event.getAction() == MotionEvent.ACTION_DOWN) {
			setFocusable(true);
			setFocusableInTouchMode(true);
    	}

    	return super.onTouchEvent(event);
    }
    
    //
    
    public void setActive(boolean active) {
    	this.active = active;
    }
    
    public void setIntMode(boolean intMode) {
    	this.intMode = intMode;
    }
    
    public void setMinMaxValue(float min, float max) {
    	minValue = min;
    	maxValue = max;
    }
    
    public void setValue(float value) {
    	// Example: range 20..250, input 300 becomes 250.
    	if (value < minValue) value = minValue;
        if (value > maxValue) value = maxValue;
        if (this.value != value) {
        	this.value = value;
        	setOnEditorActionListener(this);
        }
        // The text is written even for an unchanged value, so typed text is always replaced.
        // Padded to five characters, e.g. 120 shows as "  120" or "120.0"; replacing a decimal
        // comma keeps the text parseable by Float.parseFloat.
        String result = String.format(intMode ? "%5.0f" : "%5.1f", this.value);
        setText(result.replace(",", "."));
    }
}
