/*
 * Cancel handler with an empty body, so cancelling a dialog it is attached to triggers no RDApp
 * action.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;

final class EmptyCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    EmptyCancelListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
    }

    final RDApp app;
}
