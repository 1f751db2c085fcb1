/*
 * Builds and shows a dialog titled from the low latency setup strings, with yes, no and try-it
 * buttons. Each button's listener is given this task so that it can reach app.
 */
package com.brivirex.RD3X;

import android.app.Activity;

import com.brivirex.controls.ButtonDialog;

final class LowLatencyDialogTask
    implements Runnable
{

    LowLatencyDialogTask(RDApp rdapp, Activity activity1)
    {
        app = rdapp;
        activity = activity1;
    }

    @Override
    public final void run()
    {
        ButtonDialog buttondialog = new ButtonDialog(activity);
        buttondialog.setTitle(Strings.low_latency_setup_title);
        buttondialog.setIcon(DrawableResources.dialog_icon_info);
        buttondialog.setMessage(Strings.low_latency_setup_message);
        // Not cancelable, so the dialog closes only through one of the three buttons, and each of
        // them ends the setup and restarts audio.
        buttondialog.setCancelable(false);
        buttondialog.setPositiveButton(Strings.yes, new LowLatencyYesListener(this));
        buttondialog.setNegativeButton(Strings.no, new LowLatencyNoListener(this));
        buttondialog.setNeutralButton(Strings.try_it, new LowLatencyTryListener(this));
        buttondialog.show();
    }

    final Activity activity;
    final RDApp app;
}
