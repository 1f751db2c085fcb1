/*
 * Base for an instrument's main view. Subclasses must supply refresh, defaults, engine hookup, a
 * menu id and their tab header. Activation, editing, recording, back-key and control-change hooks
 * default to doing nothing or returning false.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.widget.FrameLayout;

import com.brivirex.rdengine.RDEngine;

public abstract class InstrumentViewBase extends FrameLayout
{
  public InstrumentViewBase(Activity context)
  {
    super(context);
  }

  public abstract void refresh();
  public abstract InstrumentTabBase getTabBase();

  public void onActivate()
  {
  }
  public void onDeactivate()
  {
  }
  public abstract void setDefaults();

  public boolean canEdit()
  {
    return false;
  }
  public boolean handleBackKey()
  {
    return false;
  }
  /**
   * Overrides View.isInEditMode, so framework checks on these views always get false.
   */
  @Override
  public boolean isInEditMode()
  {
    return false;
  }
  public void setEditMode(boolean on)
  {
  }
  public void setRecordMode(boolean on)
  {

  }
  public void onControlChanged(int id, int tag, float value)
  {
  }
  
  public abstract void setEngine(RDEngine engine);
  public abstract int getMenuId();
}
