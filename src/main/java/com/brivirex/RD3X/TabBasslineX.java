/*
 * Bassline tab variant that shows its menu as a PopupMenu anchored on the menu button. The menu is
 * built on first use and reused afterwards. Item clicks go to the activity's
 * onOptionsItemSelected.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class TabBasslineX extends TabBassline implements PopupMenu.OnMenuItemClickListener {

	private PopupMenu popupMenu;

	public TabBasslineX(Activity a, int engineId) {
		super(a, engineId);

	}

	@Override
	public final void showPopupMenu(int menu) {
		// Menu 0 maps to target 1 and any other value to 2; the target is set before the menu is
		// shown.
		app.setMenuTarget(menu == 0 ? 1 : 2);
		if (this.popupMenu == null) {
			View menuButton = findViewById(Ids.MenuButton);
			this.popupMenu = new PopupMenu(this.app, menuButton);
			Menu menuInterface = this.popupMenu.getMenu();
			this.popupMenu.getMenuInflater().inflate(Menus.bassline_menu, menuInterface);
			this.popupMenu.setOnMenuItemClickListener(this);
		}
		this.popupMenu.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		return app.onOptionsItemSelected(menuItem);
	}

}
