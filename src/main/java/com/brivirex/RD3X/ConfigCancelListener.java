package com.brivirex.RD3X;

import android.content.DialogInterface;

final class ConfigCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    ConfigCancelListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        ((RDApp) app).audioIO.start();
    }

    final RDApp app;
}
