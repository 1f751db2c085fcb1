/*
 * Builds the distortion effect panel for one slot, whose amount, drive and tone knobs write the
 * generic FX knob controls 1, 2 and 3 in that order. refresh and setEngine read the same three
 * controls back into the knobs, and every knob write goes through the engine field, so setEngine
 * has to run first.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.View;

import com.brivirex.controls.Knob;
import com.brivirex.controls.ControlListener;
import com.brivirex.rdengine.RDEngine;

public class FxDistortion extends FxBox implements View.OnClickListener, ControlListener
{
    private Knob amountKnob;
    private Knob toneKnob;
    private Knob driveKnob;
    private RDEngine engine;

    public FxDistortion(Activity activity, int slot)
    {
        super(activity, slot);
        activity.getLayoutInflater().inflate(Layout.fx_distortion, this);
         // Called directly after inflating, so the knob fields exist before refresh or setEngine
         // touches them.
         onFinishInflate();
    }
 
    /**
     * Reloads knob positions from the engine, skipped while no engine is set.
     */
    @Override
    public final void refresh()
    {
        if(engine != null)
        {
            amountKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB1, slot, 0), false);
            driveKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB2, slot, 0), false);
            toneKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB3, slot, 0), false);
        }
    }
    /**
     * Matches the knob by identity; any other view is ignored.
     */
    @Override
    public final void onKnobChanged(View knob, float position)
    {
        if(knob == amountKnob)
            engine.setControl(RDEngine.CONTROL_FX_KNOB1, slot, 0, position);
        else
        if(knob == driveKnob)
            engine.setControl(RDEngine.CONTROL_FX_KNOB2, slot, 0, position);
        else
        if(knob == toneKnob)
            engine.setControl(RDEngine.CONTROL_FX_KNOB3, slot, 0, position);
    }
    @Override
    public void onClick(View view) {

    }
    @Override
    protected void onFinishInflate()
    {
        amountKnob = (Knob)findViewById(ResourceIds.FxAmountKnob);
        amountKnob.setKnobImage(DrawableResources.knob_small_gray);
        amountKnob.setPositionListener(this);
        amountKnob.setParentFrame(this);
        driveKnob = (Knob)findViewById(ResourceIds.FxDriveKnob);
        driveKnob.setKnobImage(DrawableResources.knob_small_gray);
        driveKnob.setPositionListener(this);
        driveKnob.setParentFrame(this);
        toneKnob = (Knob)findViewById(ResourceIds.FxToneKnob);
        toneKnob.setKnobImage(DrawableResources.knob_small_gray);
        toneKnob.setPositionListener(this);
        toneKnob.setParentFrame(this);        
    }   
    
    /**
     * With defaults, amount starts at 0, tone at 0.5 and drive at 1.0; otherwise the knobs take
     * the slot's stored FX values.
     */
    @Override
    public void setEngine(RDEngine engine, boolean defaults)
    {
        this.engine = engine;
        if(defaults)
        {
            amountKnob.setPosition(0.0F, true);
            toneKnob.setPosition(0.5F, true);
            driveKnob.setPosition(1.0F, true);
        } else
        {
            amountKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_FX_KNOB1, slot, 0), false);
            driveKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_FX_KNOB2, slot, 0), false);
            toneKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_FX_KNOB3, slot, 0), false);
        }
    }
}
