/*
 * Transposes the pattern of the tab's piano by an AmountDialog's amount on a button click; the
 * dialog's value is read when the click arrives, so whatever it holds at that moment is applied.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

import com.brivirex.controls.AmountDialog;

final class EPianoTransposeListener
    implements android.content.DialogInterface.OnClickListener
{

    EPianoTransposeListener(TabEPiano tabepiano, AmountDialog amountdialog)
    {
        tab = tabepiano;
        dialog = amountdialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Passes the amount dialog's value to transposePattern, then dismisses the dialog.
        tab.piano.transposePattern(dialog.getValue());
        dialog.dismiss();
    }

    final AmountDialog dialog;
    final TabEPiano tab;
}
