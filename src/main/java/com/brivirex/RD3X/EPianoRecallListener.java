package com.brivirex.RD3X;

import android.content.DialogInterface;

import com.brivirex.controls.AmountDialog;

final class EPianoRecallListener
    implements android.content.DialogInterface.OnClickListener
{

    EPianoRecallListener(TabEPiano tabepiano, AmountDialog amountdialog)
    {
        piano = tabepiano;
        dialog = amountdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Passes the amount dialog's value to shiftSequence, then dismisses the dialog.
        piano.piano.shiftSequence(dialog.getValue());
        dialog.dismiss();
    }

    final AmountDialog dialog;
    final TabEPiano piano;
}
