/*
 * Drum tab variant that replaces showMenu with a PopupMenu anchored on the menu button, inflated
 * from drum_computer_menu on the first call and reused afterwards. Like the base method it sets
 * menu target 3, and it forwards item clicks to the activity's onOptionsItemSelected.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class TabDrumComputerX extends TabDrumComputer implements
		PopupMenu.OnMenuItemClickListener {

	private PopupMenu popupMenu;

	public TabDrumComputerX(Activity a) {
		super(a);
	}

	@Override
	public final void showMenu() {
		app.setMenuTarget(3);
		if (this.popupMenu == null) {
			View menuButton = findViewById(Ids.MenuButton);
			this.popupMenu = new PopupMenu(this.app, menuButton);
			Menu menuInterface = this.popupMenu.getMenu();
			this.popupMenu.getMenuInflater().inflate(Menus.drum_computer_menu,
					menuInterface);
			this.popupMenu.setOnMenuItemClickListener(this);
		}
		this.popupMenu.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		return this.app.onOptionsItemSelected(menuItem);
	}

}
