/*
 * Opens the address stored in the Strings.url_midi_more_info resource with ACTION_VIEW, then
 * dismisses the dialog. startActivity throws if no activity can handle the intent.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MidiInfoListener
    implements android.content.DialogInterface.OnClickListener
{

    MidiInfoListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(Strings.url_midi_more_info))));
        dialoginterface.dismiss();
    }

    final RDApp app;
}
