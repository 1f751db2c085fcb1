/*
 * One effect slot's strip: a selector button and popup, an optional XY pad, a level meter, a feed
 * toggle on odd slots, and a frame holding the current effect panel. setEffectType swaps the panel
 * by type code and records the type in the engine, and refresh rebuilds the panel from the
 * engine's stored type. The XY pad and the panel share the slot's KNOB2 and KNOB3 controls.
 * updateLevels, called repeatedly, pulls engine values back into the pad, the panel and the meter.
 * setEngine must come before refresh, updateLevels or any click, since these read the engine
 * without a check.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivirex.controls.ControlListener;
import com.brivirex.controls.Slider;
import com.brivirex.controls.XYControl;
import com.brivirex.rdengine.RDEngine;

public class FxView extends LinearLayout implements View.OnClickListener, ControlListener
{
  /**
   * Slot number 0 to 3, passed as the channel argument on every FX control this view reads or
   * writes.
   */
  public int          index;

  private XYControl   xyController;
  private Button      feedButton;
  private Button      selectButton;
  private Slider      levelMeter;

  private RDApp       app;
  private FxBox       effect;
  private FxSelectPopup fxSelector;
  private RDEngine    engine;
  private FrameLayout fxContainer;

  //----------------------------------------------------------------------------
  public FxView(Activity context, int slot)
  //----------------------------------------------------------------------------
  {
    super(context);

    context.getLayoutInflater().inflate(Layout.fx, this);
    app = (RDApp)context;
    index = slot;

    xyController = (XYControl)findViewById(ResourceIds.FxController);
    // Some layouts have no XY pad, so the field stays null there and updateLevels checks it before
    // use.
    if (xyController != null)
    {
      xyController.setListener(this);
      xyController.setThumbImage(DrawableResources.xy_controller_thumb);
    }
    
    selectButton = (Button)findViewById(ResourceIds.FxSelect);
    // Labels are one-based: slot 0 shows "FX1 ".
    selectButton.setText("FX" + String.valueOf(slot + 1) + " ");
    selectButton.setOnClickListener(this);    
    fxSelector = new FxSelectPopup(context , this , selectButton);

    levelMeter = (Slider)findViewById(ResourceIds.LevelMeter);
    // Orientation is inferred from which meter id the inflated layout contains: the horizontal
    // meter if present, otherwise the vertical one.
    boolean vertical = levelMeter == null; 
    if (levelMeter == null)
      levelMeter = (Slider)findViewById(ResourceIds.LevelMeterVertical);
    levelMeter.setDisplayMode(1);     
    levelMeter.setOrientationVertical(vertical);
    levelMeter.setAnimationImage(vertical ? DrawableResources.level_fx_vertical : DrawableResources.level_fx, 20);

    feedButton = (Button)findViewById(ResourceIds.FeedFx);
    // Uses slot rather than slot + 1, so slot 1 reads "+FX1" and slot 3 reads "+FX3", matching the
    // select labels of slots 0 and 2.
    feedButton.setText("+FX" + String.valueOf(slot) + " ");
    // Only slots 1 and 3 get a working feed toggle. INVISIBLE on slots 0 and 2 hides the button
    // but keeps its space in the row.
    if (index == 1 || index == 3)
      feedButton.setOnClickListener(this);
    else
      feedButton.setVisibility(INVISIBLE);

    fxContainer = (FrameLayout)findViewById(ResourceIds.Fx);
  }
  
  //----------------------------------------------------------------------------
  public final void refresh()
  //----------------------------------------------------------------------------
  {   
    // control 302: fx routing, 301: fx type
    feedButton.setSelected(engine.getControl(RDEngine.CONTROL_FX_FEED, index, 0) != 0.0f);    
    // Creates a fresh panel from the engine's stored type on every call, even when the type has
    // not changed.
    setEffectType((int)engine.getControl(RDEngine.CONTROL_FX_SELECT, index, 0));
    feedButton.setSelected(engine.getControl(RDEngine.CONTROL_FX_FEED, index, 0) != 0.0f);    
  }

  //----------------------------------------------------------------------------
  public final void setEffectType(int type)
  //----------------------------------------------------------------------------
  {
    // Detaches the old panel first so the container holds a single panel.
    if (effect != null)
    {
      fxContainer.removeView(effect);
      effect = null;
    }

    // Type codes step by ten: 0 distortion, 10 phaser, 20 delay, 30 reverb, 40 filter.
    switch (type)
    {
      case 0: 
        effect = new FxDistortion(app, index);
        break;
      case 20:
        effect = new FxDelay(app, index);
        break;
      case 40:
        effect = new FxFilter(app, index);
        break;
      case 30:
        effect = new FxReverb(app, index);
        break;
      case 10:
        effect = new FxPhaser(app, index);
        break;
    }

    // Before an engine is set, the panel is added without one. Otherwise the type is written back,
    // and the new panel loads the slot's current values because defaults is false.
    if (engine != null)
    {
      engine.setControl(RDEngine.CONTROL_FX_SELECT, index, 0, type);
      effect.setEngine(engine, false);
    }
      
    fxContainer.addView(effect, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }  

  //----------------------------------------------------------------------------
  public final void setEffectParam(int paramId, float value)
  //----------------------------------------------------------------------------  
  {
    effect.onParamChanged(paramId, value);
  }
  
  @Override
  public final void onKnobChanged(View panel, float data)
  {    
    // The pad's vertical axis is inverted for KNOB2: a thumb at y 0.25 writes 0.75. The x value
    // goes to KNOB3 unchanged.
    if (panel == xyController)
    {
      engine.setControl(RDEngine.CONTROL_FX_KNOB2, index, 0, 1.0f - xyController.getPosition(1));
      engine.setControl(RDEngine.CONTROL_FX_KNOB3, index, 0, xyController.getPosition(0));
    }
  }

  //----------------------------------------------------------------------------
  public final void updateLevels()
  //----------------------------------------------------------------------------
  {
    effect.refresh();
    if (xyController != null)
    {
      // Engine values are pushed to the pad only while it is not being dragged, so they do not
      // fight the user's finger.
      if (!xyController.isTouched())
      {
        xyController.setPosition(1, 1.0f - engine.getControl(RDEngine.CONTROL_FX_KNOB2, index, 0), false);
        xyController.setPosition(0, engine.getControl(RDEngine.CONTROL_FX_KNOB3, index, 0), false);
      }
    }
    // log10(1 + 9x) maps 0 to 0 and 1 to 1 while lifting low levels. For example, x = 0.5 gives
    // log10(5.5), about 0.74.
    float level = (float)(Math.log10(1 + (engine.getFxLevel(index) * 9))); // log scale 
    levelMeter.setPosition(0, level, false);
  }

  //----------------------------------------------------------------------------
  @Override
  public void onClick(View v)
  //----------------------------------------------------------------------------
  {
    if (v == feedButton)
    {
      // Toggles from the button's own selected state and stores 1 or 0 in the slot's feed control.
      boolean select = !feedButton.isSelected();
      feedButton.setSelected(select);
      engine.setControl(RDEngine.CONTROL_FX_FEED, index, 0, select ? 1.0f : 0.0f);
    }
  }

  //----------------------------------------------------------------------------
  public void setEngine(RDEngine newEngine, boolean defaults)
  //----------------------------------------------------------------------------
  {
    engine = newEngine;
    fxSelector.setEngine(engine);
    // refresh builds the panel from the engine's type. The next line then hands that panel the
    // engine again, this time with the caller's defaults flag.
    refresh();
    effect.setEngine(engine, defaults);
  }
  
}
