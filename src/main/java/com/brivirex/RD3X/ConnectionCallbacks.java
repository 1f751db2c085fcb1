/*
 * a() sets the shared RDApp's plusEnabled flag to true, and b() sets it back to false.
 */
package com.brivirex.RD3X;

final class ConnectionCallbacks
    implements com.google.android.gms.common.c
{

    ConnectionCallbacks(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void a()
    {
        app.plusEnabled = true;
    }

    @Override
    public final void b()
    {
        app.plusEnabled = false;
    }

    final RDApp app;
}
