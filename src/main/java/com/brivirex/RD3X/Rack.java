/*
 * A scrolling rack view that inflates the rack layout into itself and hosts four instrument slots
 * plus an FX area. Each slot has a body frame and a tab frame. Channel labels are filled from
 * RDEngine channel names on request. Every scroll change clears all listeners on the shared
 * TouchRouter.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivirex.rdengine.RDEngine;
import com.brivirex.touch.TouchRouter;

public class Rack extends ScrollView
{
  RDEngine engine;
  /**
   * Index 0-3 is the channel number, the same index passed to engine.getChannelName.
   */
  TextView[] channelLabels = new TextView[4];

  public Rack(Activity activity, RDEngine rdEngine)
  {
    super(activity.getWindow().getContext());
    this.engine = rdEngine;
    // attachToRoot is true, so the inflated views become children of this ScrollView and the
    // findViewById calls below can find them right away.
    activity.getLayoutInflater().inflate(Layout.rack, this, true);
    this.channelLabels[0] = ((TextView)findViewById(ResourceIds.LabelInstrument1));
    this.channelLabels[1] = ((TextView)findViewById(ResourceIds.LabelInstrument2));
    this.channelLabels[2] = ((TextView)findViewById(ResourceIds.LabelInstrument3));
    this.channelLabels[3] = ((TextView)findViewById(ResourceIds.LabelInstrument4));
  }

  public final void updateLabels()
  {
    // Assumes all four labels were found in the layout; a missing id would leave a null slot here.
    for (int i = 0; i < 4; i++)
      this.channelLabels[i].setText(this.engine.getChannelName(i));
  }

  protected void onScrollChanged(int left, int top, int oldLeft, int oldTop)
  {
    super.onScrollChanged(left, top, oldLeft, oldTop);
    // Runs on every scroll offset change, not just at the end of a fling, dropping every listener
    // registered with the TouchRouter singleton.
    TouchRouter.getInstance().clearListeners();
  }

  public void setFx(FxRackView fxRack)
  {
    ((FrameLayout)findViewById(ResourceIds.FxView)).addView(fxRack);
  }

  public void setInstrument(int channel, InstrumentViewBase instrument)
  {
    FrameLayout viewFrame;
    FrameLayout tabFrame;
    if (channel == 0) {
      viewFrame = (FrameLayout)findViewById(ResourceIds.ViewInstrument1);
      tabFrame = (FrameLayout)findViewById(ResourceIds.TabInstrument1);
    }
    else if (channel == 1) {
      viewFrame = (FrameLayout)findViewById(ResourceIds.ViewInstrument2);
      tabFrame = (FrameLayout)findViewById(ResourceIds.TabInstrument2);
    }
    else if (channel == 2) {
      viewFrame = (FrameLayout)findViewById(ResourceIds.ViewInstrument3);
      tabFrame = (FrameLayout)findViewById(ResourceIds.TabInstrument3);
    }
    else if (channel == 3) {
      viewFrame = (FrameLayout)findViewById(ResourceIds.ViewInstrument4);
      tabFrame = (FrameLayout)findViewById(ResourceIds.TabInstrument4);
    } else {
      viewFrame = null;
      tabFrame = null;
    }
    // Channels outside 0-3 leave both frames null, so the call does nothing.
    if (viewFrame != null)
    {
      // Both frames are emptied first, so passing a null instrument simply clears the slot.
      viewFrame.removeAllViews();
      tabFrame.removeAllViews();
      if (instrument != null)
      {
        viewFrame.addView(instrument);
        // The instrument body goes in the view frame and its tab strip in the tab frame.
        tabFrame.addView(instrument.getTabBase());
      }
    }
  }
}
