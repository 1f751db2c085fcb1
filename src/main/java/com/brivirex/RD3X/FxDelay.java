/*
 * Builds the delay effect panel for one slot. Three knobs write the generic FX knob controls 1 to
 * 3 (amount, feedback, spread), and eight buttons pick the delay length by writing the button's
 * index to the FX mode control. Engine values flow back through refresh for the knobs and through
 * onParamChanged for the length. setEngine must run before any knob or button is used, since every
 * write goes through the engine field.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.brivirex.controls.Knob;
import com.brivirex.controls.ControlListener;
import com.brivirex.rdengine.RDEngine;

public class FxDelay extends FxBox implements View.OnClickListener, ControlListener {
    private Knob amountKnob;
    private Knob feedbackKnob;
    /**
     * Array index is the value stored in the FX mode control, from the 1/32 button at 0 to the 1/3
     * button at 7.
     */
    private Button lengthButtons[];
    private Knob spreadKnob;
    private RDEngine engine;
    public FxDelay(Activity activity, int slot)
    {
        super(activity, slot);
        lengthButtons = new Button[8];
        activity.getLayoutInflater().inflate(Layout.fx_delay, this);
        // Called directly after inflating, so the knob and button fields are bound before refresh,
        // setEngine or a click uses them.
        onFinishInflate();
    }
    /**
     * Writes the index to the engine unless it is -1, then selects only the matching button. With
     * -1 nothing is written and every button ends up unselected; index 2 selects the 1/16 button.
     */
    private void selectLength(int length)
    {
        if(length != -1)
            engine.setControl(RDEngine.CONTROL_FX_MODE_SELECT, slot, 0, length);
        for(int i=0;i<8;i++)
            lengthButtons[i].setSelected(length == i);
    }
    /**
     * Re-reads the three knob positions and does nothing before setEngine; the length buttons
     * change only through onParamChanged, setEngine or a click.
     */
    @Override
    public final void refresh()
    {
        if(engine != null)
        {
            amountKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB1, slot, 0), false);
            feedbackKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB2, slot, 0), false);
            spreadKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB3, slot, 0), false);
        }
    }
    @Override
    public final void onKnobChanged(View knob, float position)
    {
        if(knob == amountKnob)
            engine.setControl(RDEngine.CONTROL_FX_KNOB1, slot, 0, position);
        else
        if(knob == feedbackKnob)
            engine.setControl(RDEngine.CONTROL_FX_KNOB2, slot, 0, position);
        else
        if(knob == spreadKnob)
            engine.setControl(RDEngine.CONTROL_FX_KNOB3, slot, 0, position);
    }
    /**
     * An engine report of the mode control is cast to int and shown as a length choice, which also
     * writes that index back to the engine.
     */
    @Override
    public final void onParamChanged(int controlId, float value)
    {
        if(controlId == RDEngine.CONTROL_FX_MODE_SELECT)
            selectLength((int)value);
    }
    //OnClickListener
    @Override
    public void onClick(View view)
    {
        // Matches the clicked view against each length button by identity.
        for(int i = 0; i < lengthButtons.length; i++)
        {
            if(view == lengthButtons[i])
                selectLength(i);
        }
    }
    @Override
    protected void onFinishInflate()
    {
        amountKnob = (Knob)findViewById(ResourceIds.FxDelayAmountKnob);
        amountKnob.setKnobImage(DrawableResources.knob_small_gray);
        amountKnob.setPositionListener(this);
        amountKnob.setParentFrame(this);
        spreadKnob = (Knob)findViewById(ResourceIds.FxDelaySpreadKnob);
        spreadKnob.setKnobImage(DrawableResources.knob_small_gray);
        spreadKnob.setPositionListener(this);
        spreadKnob.setParentFrame(this);
        feedbackKnob = (Knob)findViewById(ResourceIds.FxDelayFeedbackKnob);
        feedbackKnob.setKnobImage(DrawableResources.knob_small_gray);
        feedbackKnob.setPositionListener(this);
        feedbackKnob.setParentFrame(this);
        lengthButtons[0] = (Button)findViewById(ResourceIds.DelayLength1_32);
        lengthButtons[0].setOnClickListener(this);
        lengthButtons[1] = (Button)findViewById(ResourceIds.DelayLength1_24);
        lengthButtons[1].setOnClickListener(this);
        lengthButtons[2] = (Button)findViewById(ResourceIds.DelayLength1_16);
        lengthButtons[2].setOnClickListener(this);
        lengthButtons[3] = (Button)findViewById(ResourceIds.DelayLength1_12);
        lengthButtons[3].setOnClickListener(this);
        lengthButtons[4] = (Button)findViewById(ResourceIds.DelayLength1_8);
        lengthButtons[4].setOnClickListener(this);
        lengthButtons[5] = (Button)findViewById(ResourceIds.DelayLength1_6);
        lengthButtons[5].setOnClickListener(this);
        lengthButtons[6] = (Button)findViewById(ResourceIds.DelayLength1_4);
        lengthButtons[6].setOnClickListener(this);
        lengthButtons[7] = (Button)findViewById(ResourceIds.DelayLength1_3);
        lengthButtons[7].setOnClickListener(this);
    }
    /**
     * With defaults, amount goes to 0, feedback to 0.5 and length to index 2 (1/16). Otherwise all
     * three knobs and the length load from the engine for this slot.
     */
    @Override
    public void setEngine(RDEngine engine, boolean defaults)
    {
        this.engine = engine;
        if(defaults)
        {
            amountKnob.setPosition(0.0F, true);
            feedbackKnob.setPosition(0.5F, true);
            selectLength(2);
        } else
        {
            amountKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_FX_KNOB1, slot, 0), false);
            feedbackKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_FX_KNOB2, slot, 0), false);
            spreadKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_FX_KNOB3, slot, 0), false);
            selectLength((int)this.engine.getControl(RDEngine.CONTROL_FX_MODE_SELECT, slot, 0));
        }
    }
}
