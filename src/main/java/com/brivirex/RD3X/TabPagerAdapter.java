package com.brivirex.RD3X;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies seven fixed ViewPager pages, all views held by RDApp: mixer, sequencer, four channel
 * views and the fx rack. Each page object is the view itself. It is added to the container in
 * instantiateItem and removed in destroyItem.
 */
final class TabPagerAdapter extends android.support.v4.view.PagerAdapter
{

    TabPagerAdapter(RDApp rdapp)
    {
        super();
        app = rdapp;
    }

    @Override
    public final int getCount()
    {
        // Must stay equal to the positions handled in instantiateItem and the screen numbers 0–6
        // used by FrameTicker.
        return 7;
    }

    @Override
    public final int getItemPosition(Object obj)
    {
        // Channel views report their fixed positions 2–5. Mixer, sequencer and fxRack stay where
        // they are, and any other object is dropped.
        if (obj == app.mixer || obj == app.sequencer)
            return POSITION_UNCHANGED;
        // Channel views report their own positions, so channelViews[k] always maps back to page k
        // + 2.
        if (obj == app.channelViews[0])
            return 2;
        if (obj == app.channelViews[1])
            return 3;
        if (obj == app.channelViews[2])
            return 4;
        if (obj == app.channelViews[3])
            return 5;
        if (obj == app.fxRack)
            return POSITION_UNCHANGED;
        return POSITION_NONE;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewgroup, int position)
    {
        Object page;
        switch (position)
        {
        default:
            // Positions outside 0–6 yield null, and the count of 7 keeps the pager from requesting
            // them.
            page = null;
            break;

        case 0:
            page = app.mixer;
            break;

        case 1:
            page = app.sequencer;
            break;

        case 2:
        case 3:
        case 4:
        case 5:
            // Positions 2–5 map to channelViews[0] through [3]. For example, position 4 gives
            // channelViews[2].
            page = app.channelViews[position - 2];
            break;

        case 6:
            page = app.fxRack;
            break;
        }
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        viewgroup.addView((View)page);
        return page;
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        // obj is the view returned by instantiateItem, so it can be removed from the container
        // directly.
        viewgroup.removeView((View)obj);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj)
    {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == obj;
    }

    final RDApp app;
}
