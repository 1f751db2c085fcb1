package com.brivirex.RD3X;

import android.view.View;
import android.view.ViewGroup;

/**
 * Page positions follow FrameTicker's screen numbers: 0 mixer, 1 sequencer, 2–5 channelViews, 6
 * fxRack.
 */
final class TabPagerAdapter extends android.support.v4.view.PagerAdapter
{

    private TabPagerAdapter(RDApp rdapp)
    {
        super();
        app = rdapp;
    }

    /**
     * The byte argument is ignored.
     */
    TabPagerAdapter(RDApp rdapp, byte marker)
    {
        this(rdapp);
    }

    @Override
    public final int getCount()
    {
        return 7;
    }

    @Override
    public final int getItemPosition(Object obj)
    {
        // Channel views report their fixed positions 2–5. Mixer, sequencer and fxRack give -1, and
        // any other object gives -2.
        int i;
        if (obj == app.mixer || obj == app.sequencer)
            i = -1;
        else
        if (obj == app.channelViews[0])
            i = 2;
        else
        if (obj == app.channelViews[1])
            i = 3;
        else
        if (obj == app.channelViews[2])
            i = 4;
        else
        if (obj == app.channelViews[3])
            i = 5;
        else
        if (obj == app.fxRack)
            i = -1;
        else
            i = -2;
        return i;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewgroup, int i)
    {
        Object obj;
        switch (i)
        {
        default:
            obj = null;
            break;

        case 0:
            obj = app.mixer;
            break;

        case 1:
            obj = app.sequencer;
            break;

        case 2:
        case 3:
        case 4:
        case 5:
            obj = app.channelViews[i - 2];
            break;

        case 6:
            obj = app.fxRack;
            break;
        }
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        viewgroup.addView((View)obj);
        return obj;
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        viewgroup.removeView((View)obj);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj)
    {
        boolean flag;
        if (view == (View)obj)
            flag = true;
        else
            flag = false;
        return flag;
    }

    final RDApp app;
}
