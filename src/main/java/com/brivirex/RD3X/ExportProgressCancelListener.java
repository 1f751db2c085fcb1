/*
 * When its dialog is cancelled, calls cancel() on the RDApp's exportTask, so exportTask must be
 * non-null at that moment.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

final class ExportProgressCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    ExportProgressCancelListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        app.exportTask.cancel();
    }

    final RDApp app;
}
