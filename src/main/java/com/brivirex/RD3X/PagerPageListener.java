package com.brivirex.RD3X;

import android.support.v4.view.bo;

import com.brivirex.touch.TouchRouter;

final class PagerPageListener
    implements bo
{

    PagerPageListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void a(int i)
    {
        // Switches screens only when i differs from currentScreen.
        if (app.currentScreen != i)
            app.showScreen(i);
    }

    @Override
    public final void a(int i, float f)
    {
    }

    @Override
    public final void b(int i)
    {
        // Only the value 1 tells TouchRouter a page drag began. Other values are ignored.
        if (i == 1)
            TouchRouter.getInstance().onPageDragStarted();
    }

    final RDApp app;
}
