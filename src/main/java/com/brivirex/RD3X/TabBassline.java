/*
 * Tab strip for the bassline. It relies on InstrumentTabBase for its shared controls and adds a
 * popup menu offering pattern cut, copy and paste, with other items passed to the activity.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.brivirex.rdengine.RDEngine;

public class TabBassline extends InstrumentTabBase
  implements PopupMenu.OnMenuItemClickListener
{
  private PopupMenu menu;
  private ImageButton menuButton;
  private Bassline bassline;

  public TabBassline(Activity activity, Bassline basslineView, int index)
  {
    super(activity);
    this.bassline = basslineView;
    // Passes no view to attachTo, unlike the analog synth tab, which inflates its own.
    attachTo((RDApp)activity, index, null);
    this.menuButton = ((ImageButton)findViewById(ResourceIds.MenuButton));
    this.menuButton.setOnClickListener(this);
  }

  public void onClick(View view)
  {
    if (view == this.menuButton) {
      // The menu is built and inflated only once, then reused on each click.
      if (this.menu == null) {
        this.menu = new PopupMenu(this.app, findViewById(ResourceIds.MenuButton));
        this.menu.getMenuInflater().inflate(Menus.bassline_menu, this.menu.getMenu());
        this.menu.setOnMenuItemClickListener(this);
      }
      this.menu.show();
    }
    else {
      super.onClick(view); 
    }
  }

  public boolean onMenuItemClick(MenuItem item) {
    boolean ret = true;
    int itemId = item.getItemId();
    if (itemId == ResourceIds.pattern_cut) {
      this.bassline.copyPattern();
      // Cut copies before clearing so the clipboard gets the pattern first.
      this.bassline.clearPattern();
    }
    else if (itemId == ResourceIds.pattern_copy) {
      this.bassline.copyPattern();
    }
    else if (itemId == ResourceIds.pattern_paste) {
      this.bassline.pastePattern();
    }
    else {
      // Unhandled items go to the activity's options handler, and its result is returned.
      ret = this.app.onOptionsItemSelected(item);
    }
    return ret;
  }

  public void setEngine(RDEngine rdEngine)
  {
    // Assigned before the base call and refresh, which may read it.
    this.engine = rdEngine;
    super.setEngine(rdEngine);
    refresh();
  }
}
