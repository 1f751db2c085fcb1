package com.brivirex.RD3X;

import android.support.v4.view.ViewPager;

import com.brivirex.touch.TouchRouter;

final class PagerPageListener
    implements ViewPager.OnPageChangeListener
{

    PagerPageListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void onPageSelected(int i)
    {
        // Switches screens only when i differs from currentScreen.
        if (app.currentScreen != i)
            app.showScreen(i);
    }

    @Override
    public final void onPageScrolled(int i, float f, int pixels)
    {
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
        // Only the value 1 (a page drag began) clears TouchRouter's listeners. Other values are ignored.
        if (i == 1)
            TouchRouter.getInstance().clearListeners();
    }

    final RDApp app;
}
