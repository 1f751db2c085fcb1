/*
 * Builds the filter effect panel for one slot, whose amount, cutoff and resonance knobs map to the
 * generic FX knob controls 1, 2 and 3. Positions are read back from the engine in refresh and
 * setEngine. Knob moves are written straight to the engine, so setEngine must have run first.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.View;

import com.brivirex.controls.Knob;
import com.brivirex.controls.ControlListener;
import com.brivirex.rdengine.RDEngine;

public class FxFilter extends FxBox implements View.OnClickListener, ControlListener
{

    private Knob amountKnob;
    private Knob cutoffKnob;
    private Knob resonanceKnob;
    private RDEngine engine;
    public FxFilter(Activity activity, int slot)
    {
        super(activity,slot);
        this.slot = slot;
        activity.getLayoutInflater().inflate(Layout.fx_filter, this);
        // Binds the knobs right after inflation; refresh and setEngine depend on these fields.
        onFinishInflate();
    }

    /**
     * Syncs the knobs with the engine's stored values and does nothing until an engine is set.
     */
    @Override
    public final void refresh()
    {
        if(engine != null)
        {
            amountKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB1, slot, 0), false);
            cutoffKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB2, slot, 0), false);
            resonanceKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB3, slot, 0), false);
        }
    }
    /**
     * Sends the position to the knob's FX control, with the knob identified by view identity.
     */
    @Override
    public final void onKnobChanged(View knob, float position)
    {
        if(knob == amountKnob)
            engine.setControl(RDEngine.CONTROL_FX_KNOB1, slot, 0, position);
        else
        if(knob == cutoffKnob)
            engine.setControl(RDEngine.CONTROL_FX_KNOB2, slot, 0, position);
        else
        if(knob == resonanceKnob)
            engine.setControl(RDEngine.CONTROL_FX_KNOB3, slot, 0, position);
    }
    @Override
    public void onClick(View view) {}
    @Override
    protected void onFinishInflate()
    {
        amountKnob = (Knob)findViewById(ResourceIds.FxAmountKnob);
        amountKnob.setKnobImage(DrawableResources.knob_small_gray);
        amountKnob.setPositionListener(this);
        amountKnob.setParentFrame(this);
        cutoffKnob = (Knob)findViewById(ResourceIds.FxCutOffKnob);
        cutoffKnob.setKnobImage(DrawableResources.knob_small_gray);
        cutoffKnob.setPositionListener(this);
        cutoffKnob.setParentFrame(this);
        resonanceKnob = (Knob)findViewById(ResourceIds.FxResonanceKnob);
        resonanceKnob.setKnobImage(DrawableResources.knob_small_gray);
        resonanceKnob.setPositionListener(this);
        resonanceKnob.setParentFrame(this);    	
    }    
   
    /**
     * Defaults put amount at 0, cutoff at 0.5 and resonance at 0.7; without defaults, each knob
     * loads its control for this slot.
     */
    @Override
    public void setEngine(RDEngine engine, boolean defaults)
    {
        this.engine = engine;
        if(defaults)
        {
            amountKnob.setPosition(0.0F, true);
            cutoffKnob.setPosition(0.5F, true);
            resonanceKnob.setPosition(0.7F, true);
        } else
        {
            amountKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_FX_KNOB1, slot, 0), false);
            cutoffKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_FX_KNOB2, slot, 0), false);
            resonanceKnob.setPosition(this.engine.getControl(RDEngine.CONTROL_FX_KNOB3, slot, 0), false);
        }
    }

}
