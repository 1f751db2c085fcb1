package com.brivirex.RD3X;

import android.content.DialogInterface;

final class ConfigConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    ConfigConfirmListener(RDApp rdapp, ExportDialog exportdialog)
    {
        app = rdapp;
        dialog = exportdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        ((RDApp) app).audioIO.start();
        dialog.dismiss();
    }

    final RDApp app;
    final ExportDialog dialog;
}
