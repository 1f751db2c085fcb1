/*
 * Ends the RDApp activity by calling finish() on any button click of its dialog, whatever the
 * button index.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

final class FinishClickListener
    implements android.content.DialogInterface.OnClickListener
{

    FinishClickListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        app.finish();
    }

    final RDApp app;
}
