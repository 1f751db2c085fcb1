/*
 * c() does nothing, so this listener leaves the held RDApp unchanged.
 */
package com.brivirex.RD3X;

final class ConnectionFailedListener
    implements com.google.android.gms.common.d
{

    ConnectionFailedListener(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void c()
    {
    }

    final RDApp app;
}
