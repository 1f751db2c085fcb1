package com.brivirex.RD3X;

import android.content.DialogInterface;

import com.brivirex.controls.AmountDialog;

final class AnalogSynthStoreListener
    implements android.content.DialogInterface.OnClickListener
{

    AnalogSynthStoreListener(TabAnalogSynth tab, AmountDialog amountdialog)
    {
        synth = tab;
        dialog = amountdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Passes the amount dialog's value to transposePattern, then dismisses the dialog.
        synth.synth.transposePattern(dialog.getValue());
        dialog.dismiss();
    }

    final AmountDialog dialog;
    final TabAnalogSynth synth;
}
