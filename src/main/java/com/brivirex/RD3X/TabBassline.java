package com.brivirex.RD3X;

import android.app.Activity;
import android.view.Menu;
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

  public TabBassline(Activity paramRDApp, Bassline paramBassline, int paramInt)
  {
    super(paramRDApp);
    this.bassline = paramBassline;
    attachTo((RDApp)paramRDApp, paramInt, null);
    this.menuButton = ((ImageButton)findViewById(ResourceIds.MenuButton));
    this.menuButton.setOnClickListener(this);
  }

  public void onClick(View paramView)
  {
    if (paramView == this.menuButton) {
      if (this.menu == null) {
        View localView = findViewById(ResourceIds.MenuButton);
        this.menu = new PopupMenu(this.app, localView);
        Menu localMenu = this.menu.getMenu();
        this.menu.getMenuInflater().inflate(Menus.bassline_menu, localMenu);
        this.menu.setOnMenuItemClickListener(this);
      }
      this.menu.show();
    }
    else {
      super.onClick(paramView); 
    }
  }

  public boolean onMenuItemClick(MenuItem paramMenuItem) {
    boolean ret = true;
    int i = paramMenuItem.getItemId();
    if (i == ResourceIds.pattern_cut) {
      this.bassline.copyPattern();
      this.bassline.clearPattern();
    }
    else if (i == ResourceIds.pattern_copy) {
      this.bassline.copyPattern();
    }
    else if (i == ResourceIds.pattern_paste) {
      this.bassline.pastePattern();
    }
    else {
      ret = this.app.onOptionsItemSelected(paramMenuItem);
    }
    return ret;
  }

  public void setEngine(RDEngine paramRDEngine)
  {
    this.engine = paramRDEngine;
    super.setEngine(paramRDEngine);
    refresh();
  }
}
