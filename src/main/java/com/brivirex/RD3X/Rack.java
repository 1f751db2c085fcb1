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
  TextView[] channelLabels = new TextView[4];

  public Rack(Activity paramActivity, RDEngine paramRDEngine)
  {
    super(paramActivity.getWindow().getContext());
    this.engine = paramRDEngine;
    paramActivity.getLayoutInflater().inflate(Layout.rack, this, true);
    this.channelLabels[0] = ((TextView)findViewById(ResourceIds.LabelInstrument1));
    this.channelLabels[1] = ((TextView)findViewById(ResourceIds.LabelInstrument2));
    this.channelLabels[2] = ((TextView)findViewById(ResourceIds.LabelInstrument3));
    this.channelLabels[3] = ((TextView)findViewById(ResourceIds.LabelInstrument4));
  }

  public final void updateLabels()
  {
    for (int i = 0; i < 4; i++)
      this.channelLabels[i].setText(this.engine.getChannelName(i));
  }

  protected void onScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    TouchRouter.getInstance().clearListeners();
  }

  public void setFx(FxRackView paramFxRackView)
  {
    ((FrameLayout)findViewById(ResourceIds.FxView)).addView(paramFxRackView);
  }

  public void setInstrument(int paramInt, InstrumentViewBase paramInstrumentViewBase)
  {
    FrameLayout localFrameLayout1;
    FrameLayout localFrameLayout2;
    if (paramInt == 0) {
      localFrameLayout1 = (FrameLayout)findViewById(ResourceIds.ViewInstrument1);
      localFrameLayout2 = (FrameLayout)findViewById(ResourceIds.TabInstrument1);
    }
    else if (paramInt == 1) {
      localFrameLayout1 = (FrameLayout)findViewById(ResourceIds.ViewInstrument2);
      localFrameLayout2 = (FrameLayout)findViewById(ResourceIds.TabInstrument2);
    }
    else if (paramInt == 2) {
      localFrameLayout1 = (FrameLayout)findViewById(ResourceIds.ViewInstrument3);
      localFrameLayout2 = (FrameLayout)findViewById(ResourceIds.TabInstrument3);
    }
    else if (paramInt == 3) {
      localFrameLayout1 = (FrameLayout)findViewById(ResourceIds.ViewInstrument4);
      localFrameLayout2 = (FrameLayout)findViewById(ResourceIds.TabInstrument4);
    } else {
      localFrameLayout1 = null;
      localFrameLayout2 = null;
    }
    if (localFrameLayout1 != null)
    {
      localFrameLayout1.removeAllViews();
      localFrameLayout2.removeAllViews();
      if (paramInstrumentViewBase != null)
      {
        localFrameLayout1.addView(paramInstrumentViewBase);
        localFrameLayout2.addView(paramInstrumentViewBase.getTabBase());
      }
    }
  }
}
