/*
 * On click, passes false to app.saveSong, then dismisses the dialog.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

final class SaveSongAsListener
    implements android.content.DialogInterface.OnClickListener
{

    SaveSongAsListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        app.saveSong(false);
        dialoginterface.dismiss();
    }

    final RDApp app;
}
