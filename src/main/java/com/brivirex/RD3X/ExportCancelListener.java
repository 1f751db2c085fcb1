/*
 * Calls start on the app's audioIO whenever the dialog it listens to is cancelled, matching
 * ExportCancelClickListener.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

final class ExportCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    ExportCancelListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        app.audioIO.start();
    }

    final RDApp app;
}
