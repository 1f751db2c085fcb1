/*
 * Passes the index fixed at construction and the name at the clicked position of names to
 * app.loadDrumKit. The clicked position must stay within names.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

final class SelectOptionListener
    implements android.content.DialogInterface.OnClickListener
{

    SelectOptionListener(RDApp rdapp, String names[], int i)
    {
        app = rdapp;
        items = names;
        index = i;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        app.loadDrumKit(index, items[i]);
    }

    final RDApp app;
    final int index;
    final String items[];
}
