/*
 * Builds the phaser effect panel for one slot, whose amount, feedback and rate knobs map to the
 * generic FX knob controls 1, 2 and 3. refresh and setEngine copy engine values into the knobs.
 * Knob moves go straight to the engine, so setEngine must come first.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.View;

import com.brivirex.controls.Knob;
import com.brivirex.controls.ControlListener;
import com.brivirex.rdengine.RDEngine;

public class FxPhaser extends FxBox implements View.OnClickListener, ControlListener {

    private Knob amountKnob;
    private Knob feedbackKnob;
    private Knob rateKnob;
    private RDEngine engine;

    
    public FxPhaser(Activity activity, int slot) {
        super(activity, slot);
        activity.getLayoutInflater().inflate(Layout.fx_phaser, this);
        // Binds the knob fields immediately after inflation, before any engine call can reach
        // them.
        onFinishInflate();
    }
 
    /**
     * Pulls the three knob positions from the engine, skipped while no engine is set.
     */
    @Override
    public final void refresh()
    {
        if(engine != null)
        {
            amountKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB1, slot, 0), false);
            feedbackKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB2, slot, 0), false);
            rateKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB3, slot, 0), false);
        }
    }
    
    /**
     * Identifies the knob by reference and writes its FX control; other views are ignored.
     */
    @Override
    public final void onKnobChanged(View knob, float position)
    {
        if(knob == amountKnob)
            engine.setControl(RDEngine.CONTROL_FX_KNOB1, slot, 0, position);
        else
        if(knob == feedbackKnob)
            engine.setControl(RDEngine.CONTROL_FX_KNOB2, slot, 0, position);
        else
        if(knob == rateKnob)
            engine.setControl(RDEngine.CONTROL_FX_KNOB3, slot, 0, position);
    }
    @Override
    public void onClick(View view) {}
    @Override
    protected void onFinishInflate()
    {
        amountKnob = (Knob)findViewById(ResourceIds.FxPhaserAmountKnob);
        amountKnob.setKnobImage(DrawableResources.knob_small_gray);
        amountKnob.setPositionListener(this);
        amountKnob.setParentFrame(this);
        feedbackKnob = (Knob)findViewById(ResourceIds.FxPhaserFeedbackKnob);
        feedbackKnob.setKnobImage(DrawableResources.knob_small_gray);
        feedbackKnob.setPositionListener(this);
        feedbackKnob.setParentFrame(this);
        rateKnob = (Knob)findViewById(ResourceIds.FxPhaserRateKnob);
        rateKnob.setKnobImage(DrawableResources.knob_small_gray);
        rateKnob.setPositionListener(this);
        rateKnob.setParentFrame(this);        
   }   
    
    /**
     * Defaults set amount to 0, rate to 0.5 and feedback to 1.0; otherwise each knob loads its
     * stored value for this slot.
     */
    @Override
    public void setEngine(RDEngine engine, boolean defaults)
    {
        this.engine = engine;
        if(defaults)
        {
            amountKnob.setPosition(0.0F, true);
            rateKnob.setPosition(0.5F, true);
            feedbackKnob.setPosition(1.0F, true);
        } else
        {
            amountKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_FX_KNOB1, slot, 0), false);
            feedbackKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_FX_KNOB2, slot, 0), false);
            rateKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_FX_KNOB3, slot, 0), false);
        }
    }

}
