/*
 * Closes whichever dialog delivers the click, whatever the button index i is. The held RDApp is
 * not touched.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

final class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    DismissDialogListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    final RDApp app;
}
