/*
 * Applies the amount shown in an AmountDialog to the tab's synth as a pattern shift when a dialog
 * button is clicked; the amount is read at click time, not when the listener is built.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

import com.brivirex.controls.AmountDialog;

final class AnalogSynthShiftListener
    implements android.content.DialogInterface.OnClickListener
{

    AnalogSynthShiftListener(TabAnalogSynth tabAnalogSynth, AmountDialog amountdialog)
    {
        tab = tabAnalogSynth;
        dialog = amountdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Passes the amount dialog's value to shiftPattern, then dismisses the dialog.
        tab.synth.shiftPattern(dialog.getValue());
        dialog.dismiss();
    }

    final AmountDialog dialog;
    final TabAnalogSynth tab;
}
