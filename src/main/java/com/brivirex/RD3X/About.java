/*
 * A frame view that inflates the about screen layout into itself and routes clicks on its homepage
 * and buy buttons to one handler. Each button opens a URL from string resources with an
 * ACTION_VIEW intent started from the view's context. The buy path first calls the host's
 * getLicenseState and ignores the result.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class About extends FrameLayout implements View.OnClickListener {
    /**
     * Host activity cast in the constructor, which throws ClassCastException if the activity is
     * not an RD3XApp.
     */
    private RD3XApp app;

    public About(Activity a) {
        super(a.getWindow().getContext());

        // Populate UI from layout description
        app = (RD3XApp) a;
        a.getLayoutInflater().inflate(Layouts.about, this);
        // Called by hand after inflating into this view; it is empty here.
        onFinishInflate();

        // Register event handler
        Button visitHomepage = (Button) findViewById(Ids.VisitHomepage);
        // If the layout lacks this button, no listener is registered and its clicks are never
        // handled.
        if (visitHomepage != null) {
            visitHomepage.setOnClickListener(this);
        }
        Button buy = (Button) findViewById(Ids.Buy);
        if (buy != null) {
            buy.setOnClickListener(this);
        }
    }

    @Override
    protected void onFinishInflate() {
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by view id, so another view with the same id would trigger the
        // same action.
        if (view.getId() == Ids.VisitHomepage) {
            String url = getContext().getString(Strings.url_homepage);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(i);
        } else if (view.getId() == Ids.Buy) {
            // The returned license state is discarded; the purchase URL opens whatever it is.
            app.getLicenseState();
            String url = getContext().getString(Strings.url_full_version);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(i);
        }
    }

}
