/*
 * Handles an export dialog button by calling start on the app's audioIO and then dismissing the
 * dialog; the button index is not read.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

final class ExportCancelClickListener
    implements android.content.DialogInterface.OnClickListener
{

    ExportCancelClickListener(RDApp rdapp, ExportDialog exportdialog)
    {
        app = rdapp;
        dialog = exportdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        app.audioIO.start();
        dialog.dismiss();
    }

    final RDApp app;
    final ExportDialog dialog;
}
