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
        // Passes false, true to setLowLatency, ends the setup for this run, then restarts audio.
        task.app.setLowLatency(false, true);
        task.app.lowLatencySetup = false;
        task.app.restartAudio();
        dialoginterface.dismiss();
    }

    final LowLatencyDialogTask task;
}
