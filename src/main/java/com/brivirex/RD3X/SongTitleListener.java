/*
 * Writes the song under the text typed into the given EditText, read at click time, then dismisses
 * the dialog. An empty field passes an empty name.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;
import android.widget.EditText;

final class SongTitleListener
    implements android.content.DialogInterface.OnClickListener
{

    SongTitleListener(RDApp rdapp, EditText edittext)
    {
        app = rdapp;
        input = edittext;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        app.writeSongFile(input.getText().toString());
        dialoginterface.dismiss();
    }

    final RDApp app;
    final EditText input;
}
