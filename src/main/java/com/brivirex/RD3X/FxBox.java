/*
 * Abstract effect panel: a FrameLayout bound to one engine slot, whose subclasses implement
 * refresh and setEngine; onParamChanged defaults to doing nothing.
 */
package com.brivirex.RD3X;

import android.content.Context;
import android.widget.FrameLayout;

import com.brivirex.rdengine.RDEngine;

public abstract class FxBox extends FrameLayout
{
    protected int slot;
    public FxBox(Context context,int slot)
    {
        super(context);
        this.slot = slot;
    }

    public abstract void refresh();

    public abstract void setEngine(RDEngine rdengine, boolean defaults);

    public void onParamChanged(int controlId, float value){
    }
}
