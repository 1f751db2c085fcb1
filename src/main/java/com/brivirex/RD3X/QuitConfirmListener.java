package com.brivirex.RD3X;

import android.content.DialogInterface;

final class QuitConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    QuitConfirmListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // If the engine never started, isAudioReady runs once before the activity finishes.
        if (!app.engineStarted)
            app.isAudioReady();
        app.finish();
    }

    final RDApp app;
}
