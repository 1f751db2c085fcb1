/*
 * Loads the song named at the clicked position i of the names array, so the array order must match
 * the dialog's item order.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

final class ItemPickListener
    implements android.content.DialogInterface.OnClickListener
{

    ItemPickListener(RDApp rdapp, String names[])
    {
        app = rdapp;
        items = names;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        app.loadSong(items[i]);
    }

    final RDApp app;
    final String items[];
}
