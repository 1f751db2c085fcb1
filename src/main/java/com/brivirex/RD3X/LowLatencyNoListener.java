package com.brivirex.RD3X;

import android.content.DialogInterface;

final class LowLatencyNoListener
    implements android.content.DialogInterface.OnClickListener
{

    LowLatencyNoListener(LowLatencyDialogTask lowlatencydialogtask)
    {
        task = lowlatencydialogtask;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Passes false, true to access$100, then calls access$1400 and restartAudio in that order.
        RDApp.access$100(task.app, false, true);
        RDApp.access$1400(task.app);
        task.app.restartAudio();
        dialoginterface.dismiss();
    }

    final LowLatencyDialogTask task;
}
