/*
 * Lays out four effect slots in two rows of two and picks how many show at once from the app's
 * screen shape: one slot, one row, or all four. selectFx shows and hides rows or single slots for
 * the current count. refresh, setFxParam and updateVisibleLevels pass calls on to the slot views.
 * setEngine hands one engine to every slot. The constructor must run first because it builds the
 * slots, and setNumFxVisible only takes effect on the next selectFx with a new index.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.brivirex.rdengine.RDEngine;
import com.brivirex.touch.TouchRouter;

public class FxRackView extends LinearLayout
{
  /**
   * Slots 0 and 1 live in topRow and slots 2 and 3 in bottomRow. The array index is also the slot
   * number each FxView is built with.
   */
  private FxView[] fxViews = new FxView[4];
  private int     selectedFx = -1;
  private int     numFxVisible = 2;
  
  private LinearLayout topRow;
  private LinearLayout bottomRow;

  /**
   * Static, so every rack in the process shares it. Once any rack has received an engine, later
   * racks pass false to their slots, and the slots read their settings from the engine instead of
   * applying defaults.
   */
  private static boolean engineReady = false;

  private RDApp   app;
  private RDEngine engine;

  //----------------------------------------------------------------------------
  public FxRackView(Activity parent)
  //----------------------------------------------------------------------------
  {
    super(parent.getWindow().getContext());
    app = (RDApp)parent;
    
    parent.getLayoutInflater().inflate(Layout.fx_rack, this);
    topRow = (LinearLayout)findViewById(ResourceIds.Row0);
    for (int fx = 0; fx < 2; fx++)
    {
      fxViews[fx] = new FxView(parent, fx);        
      topRow.addView(fxViews[fx], new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
    }
    
    bottomRow = (LinearLayout) findViewById(ResourceIds.Row1);
    for (int fx = 2; fx < 4; fx++)
    {
      fxViews[fx] = new FxView(parent, fx);
      bottomRow.addView(fxViews[fx], new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
    }
    // Wide tablets and portrait screens show all four slots. Other landscape screens show one row
    // of two on tablet widths and a single slot otherwise.
    if (!app.isWideTablet() && !app.isPortrait())
    {
      if (app.isTabletWidth())
        setNumFxVisible(2);
      else
        setNumFxVisible(1);
    }
    else
    {
      setNumFxVisible(4);
    }
    // selectedFx starts at -1, so this call always passes the change check and applies row
    // visibility for the count chosen above.
    selectFx(0);
  }

  //----------------------------------------------------------------------------
  public final void refresh()
  //----------------------------------------------------------------------------
  {
    for (int fx = 0; fx < 4; fx++)
      fxViews[fx].refresh();
  }

  //----------------------------------------------------------------------------
  public final void selectFx(int index)
  //----------------------------------------------------------------------------  
  {
    // With four slots visible neither branch below runs, so both rows keep whatever visibility
    // they already had.
    if (selectedFx != index)
    {
      TouchRouter.getInstance().clearListeners();
      selectedFx = index;
      if (numFxVisible == 1)
      {
        for (int fx = 0; fx < 4; fx++)
          setFxVisible(fx, fx == index);
        // Slots 0 and 1 sit in the top row and slots 2 and 3 in the bottom row, so the row holding
        // the chosen slot is the one left visible.
        if (selectedFx < 2)
        {
          bottomRow.setVisibility(GONE);
          topRow.setVisibility(VISIBLE);
        }          
        else
        {
          topRow.setVisibility(GONE);
          bottomRow.setVisibility(VISIBLE);
        }          
      }
      else if (numFxVisible == 2)
      {
        if (selectedFx < 2)
        {
          bottomRow.setVisibility(GONE);
          topRow.setVisibility(VISIBLE);
        }
        else
        {
          topRow.setVisibility(GONE);
          bottomRow.setVisibility(VISIBLE);
        }
      }
    }      
  }

  //----------------------------------------------------------------------------
  public final void setFxParam(int param, int index, float value)
  //----------------------------------------------------------------------------
  {
    // Indexes outside 0 to 3 are ignored without error.
    if (index >= 0 && index < 4)
      fxViews[index].setEffectParam(param, value);
  }
  
  //----------------------------------------------------------------------------
  public final void updateVisibleLevels()
  //----------------------------------------------------------------------------
  {
    // The visible slots start at the selected slot's row, or at the slot itself when one shows.
    if (selectedFx != -1) // selected?
      for (int fx = selectedFx - selectedFx % numFxVisible; fx < selectedFx - selectedFx % numFxVisible + numFxVisible; fx++)
        fxViews[fx].updateLevels();
  }

  //----------------------------------------------------------------------------
  public void setEngine(RDEngine newEngine)
  //----------------------------------------------------------------------------
  {
    engine = newEngine;

    // defaults are applied only the first time an engine is set
    for (int fx = 0; fx < 4; fx++)
      fxViews[fx].setEngine(engine, !engineReady);

    engineReady = true;
  }

  public void setFxVisible(int index, boolean visible)
  {
    fxViews[index].setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setNumFxVisible(int numfx)
  {
    // Only stores the count. Rows and slots are shown or hidden by selectFx, which acts only when
    // its index differs from the current selection.
    numFxVisible = numfx;
  }

}
