package com.brivirex.RD3X;

import android.content.DialogInterface;

/**
 * Dialog button handler that transposes the pattern by the amount set in the dialog, then closes
 * the dialog.
 */
final class PolySynthTransposeListener implements android.content.DialogInterface.OnClickListener {

    final com.brivirex.controls.AmountDialog dialog;
    final TabPolySynth tab;

    PolySynthTransposeListener(TabPolySynth tabpolysynth,
            com.brivirex.controls.AmountDialog amountdialog) {
        tab = tabpolysynth;
        dialog = amountdialog;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        tab.synth.transposePattern(dialog.getValue());
        dialog.dismiss();
    }
}
