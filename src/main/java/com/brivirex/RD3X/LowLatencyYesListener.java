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
        // Passes true, true to setLowLatency, ends the setup for this run, then restarts audio.
        task.app.setLowLatency(true, true);
        task.app.lowLatencySetup = false;
        task.app.restartAudio();
        dialoginterface.dismiss();
    }

    final LowLatencyDialogTask task;
}
