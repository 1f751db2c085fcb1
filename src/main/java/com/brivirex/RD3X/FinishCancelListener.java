/*
 * Ends the RDApp activity by calling finish() whenever the dialog it is attached to is cancelled.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

final class FinishCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    FinishCancelListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        app.finish();
    }

    final RDApp app;
}
