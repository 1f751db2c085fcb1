package com.brivirex.RD3X;

import android.content.DialogInterface;

import com.brivirex.controls.AmountDialog;

final class EPianoStoreListener
    implements android.content.DialogInterface.OnClickListener
{

    EPianoStoreListener(TabEPiano tabepiano, AmountDialog amountdialog)
    {
        piano = tabepiano;
        dialog = amountdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Passes the amount dialog's value to transposePattern, then dismisses the dialog.
        piano.piano.transposePattern(dialog.getValue());
        dialog.dismiss();
    }

    final AmountDialog dialog;
    final TabEPiano piano;
}
