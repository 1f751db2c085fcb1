/*
 * Applies an AmountDialog's amount to the tab's synth as a pattern transposition on a button
 * click; which button was clicked is ignored, and the amount is read only when the click arrives.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

import com.brivirex.controls.AmountDialog;

final class AnalogSynthTransposeListener
    implements android.content.DialogInterface.OnClickListener
{

    AnalogSynthTransposeListener(TabAnalogSynth tabAnalogSynth, AmountDialog amountdialog)
    {
        tab = tabAnalogSynth;
        dialog = amountdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Passes the amount dialog's value to transposePattern, then dismisses the dialog.
        tab.synth.transposePattern(dialog.getValue());
        dialog.dismiss();
    }

    final AmountDialog dialog;
    final TabAnalogSynth tab;
}
