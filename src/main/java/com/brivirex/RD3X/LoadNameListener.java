package com.brivirex.RD3X;

import android.content.DialogInterface;

/**
 * Dialog button handler that loads the song named in the dialog's text field, then closes the
 * dialog.
 */
final class LoadNameListener
        implements android.content.DialogInterface.OnClickListener {

    final com.brivirex.controls.AmountDialog dialog;
    final TabPolySynth tab;

    LoadNameListener(TabPolySynth tabpolysynth,
            com.brivirex.controls.AmountDialog amountdialog) {
        tab = tabpolysynth;
        dialog = amountdialog;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        tab.synth.loadSong(dialog.getText());
        dialog.dismiss();
    }
}
