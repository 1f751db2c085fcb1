package com.brivirex.RD3X;

import android.content.DialogInterface;

final class LowLatencyYesListener
    implements android.content.DialogInterface.OnClickListener
{

    LowLatencyYesListener(LowLatencyDialogTask lowlatencydialogtask)
    {
        task = lowlatencydialogtask;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Passes true, true to access$100, then calls access$1400 and restartAudio in that order.
        RDApp.access$100(task.app, true, true);
        RDApp.access$1400(task.app);
        task.app.restartAudio();
        dialoginterface.dismiss();
    }

    final LowLatencyDialogTask task;
}
