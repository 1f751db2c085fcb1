/*
 * Reverb panel for one effect slot, with three knobs bound to the slot's first three effect
 * controls in the engine. Turning a knob writes its value straight to the engine. refresh and
 * setEngine copy engine values back onto the knobs, and setEngine can instead place fixed starting
 * positions. The engine stays null until setEngine: refresh checks for this, and the knob callback
 * assumes the engine is set.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.View;

import com.brivirex.controls.ControlListener;
import com.brivirex.controls.Knob;
import com.brivirex.rdengine.RDEngine;

public class FxReverb extends FxBox implements View.OnClickListener, ControlListener
{

  private RDEngine engine;
  private Knob amountKnob;
  private Knob sizeKnob;
  private Knob diffusionKnob;
  
  //----------------------------------------------------------------------------
  public FxReverb(Activity context, int slot)
  //----------------------------------------------------------------------------
  {
    super(context, slot);
    context.getLayoutInflater().inflate(Layout.fx_reverb, this);
    // Binds the three knob fields right after the layout is inflated into this view. setEngine and
    // refresh dereference these fields, so this has to run in the constructor.
    onFinishInflate();
  }

  //----------------------------------------------------------------------------
  @Override
  public final void refresh()
  //----------------------------------------------------------------------------
  {
    if (engine != null)
    {
      // controls 310..312: reverb amount, room size, diffusion
      amountKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB1, slot, 0), false);
      sizeKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB2, slot, 0), false);
      diffusionKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB3, slot, 0), false);
    }    
  }

  @Override
  //----------------------------------------------------------------------------
  protected void onFinishInflate()
  //----------------------------------------------------------------------------
  {
    amountKnob = (Knob)findViewById(ResourceIds.FxAmountKnob);
    amountKnob.setKnobImage(DrawableResources.knob_small_gray);
    amountKnob.setPositionListener(this);
    amountKnob.setParentFrame(this);

    sizeKnob = (Knob)findViewById(ResourceIds.FxSizeKnob);
    sizeKnob.setKnobImage(DrawableResources.knob_small_gray);
    sizeKnob.setPositionListener(this);
    sizeKnob.setParentFrame(this);

    diffusionKnob = (Knob)findViewById(ResourceIds.FxDiffusionKnob);
    diffusionKnob.setKnobImage(DrawableResources.knob_small_gray);
    diffusionKnob.setPositionListener(this);
    diffusionKnob.setParentFrame(this);
  }

  //----------------------------------------------------------------------------
  @Override
  public final void onKnobChanged(View panel, float value)
  //----------------------------------------------------------------------------
  {
    // Finds the changed knob by identity and writes its value to the matching KNOB1, KNOB2 or
    // KNOB3 control of this slot at sub-index 0.
    if (panel == amountKnob)
      engine.setControl(RDEngine.CONTROL_FX_KNOB1, slot, 0, value);
    else if (panel == sizeKnob)
      engine.setControl(RDEngine.CONTROL_FX_KNOB2, slot, 0, value);
    else if (panel == diffusionKnob)
      engine.setControl(RDEngine.CONTROL_FX_KNOB3, slot, 0, value);
  }

  @Override  
  public void onClick(View v)
  {
  }

  @Override
  public void setEngine(RDEngine newEngine, boolean defaults)
  {
    engine = newEngine;
    // Starting positions are amount 0, diffusion 0.5 and size 1.0, each passed with true. The else
    // branch passes false because it only mirrors values the engine already holds.
    if (defaults)
    {
      amountKnob.setPosition(0.0f, true);
      diffusionKnob.setPosition(0.5f, true);
      sizeKnob.setPosition(1.0f, true);
    }
    else
    {
      amountKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB1, slot, 0), false);
      sizeKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB2, slot, 0), false);
      diffusionKnob.setPosition(engine.getControl(RDEngine.CONTROL_FX_KNOB3, slot, 0), false);      
    }          
  }
}
