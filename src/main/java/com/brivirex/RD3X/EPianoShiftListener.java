/*
 * Shifts the tab's piano sequence by the amount in an AmountDialog when a dialog button is
 * clicked; both references are fixed at construction and the button index is ignored.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

import com.brivirex.controls.AmountDialog;

final class EPianoShiftListener
    implements android.content.DialogInterface.OnClickListener
{

    EPianoShiftListener(TabEPiano tabepiano, AmountDialog amountdialog)
    {
        tab = tabepiano;
        dialog = amountdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Passes the amount dialog's value to shiftSequence, then dismisses the dialog.
        tab.piano.shiftSequence(dialog.getValue());
        dialog.dismiss();
    }

    final AmountDialog dialog;
    final TabEPiano tab;
}
