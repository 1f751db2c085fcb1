/*
 * Passes an ExportDialog's file title and its send and upload choices to the app's exportWav when
 * a button is clicked, then closes the dialog; the button index is ignored.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

final class ExportConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    ExportConfirmListener(RDApp rdapp, ExportDialog exportdialog)
    {
        app = rdapp;
        dialog = exportdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The three dialog values are read before the dialog is dismissed.
        app.exportWav(dialog.getFileTitle(), dialog.isSendSelected(), dialog.isUploadSelected());
        dialog.dismiss();
    }

    final RDApp app;
    final ExportDialog dialog;
}
