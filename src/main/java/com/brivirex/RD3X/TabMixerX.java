/*
 * Shows the mixer's menu as a popup anchored to the menu button and passes each chosen item to the
 * activity's options handler, so popup and options-menu selections share one handling path.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class TabMixerX extends TabMixer implements PopupMenu.OnMenuItemClickListener {
	
	private PopupMenu popupMenu;

	public TabMixerX(Activity parentActivity) {
		super(parentActivity);
	}

	@Override
	public final void showMenu () {
		activity.setAlertBar(0);
		// The popup is built and inflated only on the first call and reused afterwards.
		if (popupMenu == null) {
			View		menuButton = findViewById(Ids.MenuButton);

			popupMenu = new PopupMenu (activity, menuButton);
			Menu		menu = popupMenu.getMenu();
			MenuInflater inflater = popupMenu.getMenuInflater();
			inflater.inflate(Menus.mixer_menu, menu);
			popupMenu.setOnMenuItemClickListener(this);
		}
		popupMenu.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return activity.onOptionsItemSelected(item);
	}

}
