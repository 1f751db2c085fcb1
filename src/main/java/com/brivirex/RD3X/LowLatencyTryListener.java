package com.brivirex.RD3X;

import android.content.DialogInterface;

final class LowLatencyTryListener
    implements android.content.DialogInterface.OnClickListener
{

    LowLatencyTryListener(LowLatencyDialogTask lowlatencydialogtask)
    {
        task = lowlatencydialogtask;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Passes true, false to setLowLatency, ends the setup for this run, then restarts audio.
        task.app.setLowLatency(true, false);
        task.app.lowLatencySetup = false;
        task.app.restartAudio();
        dialoginterface.dismiss();
    }

    final LowLatencyDialogTask task;
}
