/*
 * On click, writes the song file under the app's current currentSongName instead of asking for a
 * new name, then dismisses the dialog.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

final class OverwriteSongListener
    implements android.content.DialogInterface.OnClickListener
{

    OverwriteSongListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        app.writeSongFile(app.currentSongName);
        dialoginterface.dismiss();
    }

    final RDApp app;
}
