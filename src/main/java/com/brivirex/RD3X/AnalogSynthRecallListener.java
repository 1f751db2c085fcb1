package com.brivirex.RD3X;

import android.content.DialogInterface;

import com.brivirex.controls.AmountDialog;

final class AnalogSynthRecallListener
    implements android.content.DialogInterface.OnClickListener
{

    AnalogSynthRecallListener(TabAnalogSynth tab, AmountDialog amountdialog)
    {
        synth = tab;
        dialog = amountdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Passes the amount dialog's value to shiftPattern, then dismisses the dialog.
        synth.synth.shiftPattern(dialog.getValue());
        dialog.dismiss();
    }

    final AmountDialog dialog;
    final TabAnalogSynth synth;
}
