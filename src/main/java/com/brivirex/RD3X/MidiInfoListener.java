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
        // Opens the address from string resources through a view intent, then closes the dialog.
        String s = app.getString(Strings.url_midi_more_info);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
        app.startActivity(intent);
        dialoginterface.dismiss();
    }

    final RDApp app;
}
