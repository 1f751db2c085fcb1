/*
 * Shows an untitled dialog that fills its window and has buttons that open web pages through
 * ACTION_VIEW intents. When the app reports a plus client, the constructor also builds a plus-one
 * button, places it in a frame of the layout and binds it with refreshPlusOne. Button clicks come
 * back to this dialog's onClick. refreshPlusOne can be called again later to rebind the button to
 * the app's current client.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.plus.PlusOneButton;

public final class AboutDialog extends Dialog
	implements android.view.View.OnClickListener
{
	private PlusOneButton plusOneButton;
	private RDApp app;
	
	public AboutDialog (Activity parent)
	{
		super (parent, Styles.AboutDialog);
		// The parent must be the RDApp activity, or this cast throws ClassCastException; app
		// supplies the plus client and the link hook used below.
		app = (RDApp)parent;
		
		// Inflate dialog
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = parent.getLayoutInflater();
		View v = inflater.inflate (Layout.about, null);
		setContentView (v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Setup homepage button
		Button button = (Button) v.findViewById (ResourceIds.VisitHomepage);
		// findViewById returns null when the layout lacks the view, so each button is wired only
		// if the layout has it.
		if (button != null)
			button.setOnClickListener(this);

		// Setup buy button
		button = (Button) v.findViewById (ResourceIds.Buy);
		if (button != null)
			button.setOnClickListener(this);
			
		// Setup google plus button
		if (app.getPlusClient() != null)
		{
			plusOneButton = new PlusOneButton(parent);
			plusOneButton.setAnnotation(0);
			plusOneButton.setSize(3);

		    FrameLayout frameLayout = (FrameLayout)v.findViewById(ResourceIds.PlusButtonFrame);
		    // If the frame is missing, the button is built but never added to the layout or
		    // refreshed.
		    if (frameLayout != null)
			{
				frameLayout.addView (plusOneButton);
				
				refreshPlusOne();
			}
		}
	}

	public final void refreshPlusOne()
	{
		if (plusOneButton != null)
		{
			com.google.android.gms.plus.b plusClient = app.getPlusClient();
			app.getLayoutId();
			plusOneButton.a (plusClient, "https://play.google.com/store/apps/details?id=com.brivirex.RD3X");
		}
	}
	
	@Override
	public final void onClick(View v)
	{
		// Only these two ids are handled; a click on any other view does nothing.
		if (v.getId() == ResourceIds.VisitHomepage)
		{
			String s = getContext().getString(Strings.url_homepage);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
			getContext().startActivity(i);
		}
		else if (v.getId() == ResourceIds.Buy)
		{
			// The external-link hook getLayoutId runs before this link, as in refreshPlusOne; the
			// homepage link skips it.
			app.getLayoutId();
			String s = getContext().getString(Strings.url_full_version);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
			getContext().startActivity(i);
		}
	}
}
