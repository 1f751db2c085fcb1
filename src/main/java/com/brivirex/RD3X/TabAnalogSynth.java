package com.brivirex.RD3X;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.brivirex.controls.AmountDialog;
import com.brivirex.rdengine.RDEngine;

public class TabAnalogSynth extends InstrumentTabBase
  implements PopupMenu.OnMenuItemClickListener
{
  private boolean lastEditMode;
  private boolean savedPatternFollow;
  AnalogSynth synth;
  private PopupMenu menu;
  private ImageButton editButton;
  private ImageButton menuButton;
  private ImageButton recordButton;
  private Button quantizeButton;
  private Button clearButton;

  public TabAnalogSynth(Activity paramRDApp, AnalogSynth paramAnalogSynth, int paramInt)
  {
    super(paramRDApp);
    this.synth = paramAnalogSynth;
    View localView = paramRDApp.getLayoutInflater().inflate(Layout.tab_synth, null);
    attachTo((RDApp)paramRDApp, paramInt, localView);
    this.editButton = ((ImageButton)findViewById(ResourceIds.EditPattern));
    this.editButton.setOnClickListener(this);

    this.recordButton = ((ImageButton)findViewById(ResourceIds.RecordPattern));
    this.recordButton.setOnClickListener(this);
    this.clearButton = ((Button)findViewById(ResourceIds.Clear));
    this.clearButton.setVisibility(View.GONE);
    this.clearButton.setOnClickListener(this);
    this.quantizeButton = ((Button)findViewById(ResourceIds.Quantize));
    this.quantizeButton.setVisibility(View.GONE);
    this.quantizeButton.setOnClickListener(this);
    this.menuButton = ((ImageButton)findViewById(ResourceIds.MenuButton));
    this.menuButton.setOnClickListener(this);
  }

  private void setQuantizeLabel(boolean paramBoolean)
  {
    this.quantizeButton.setText(paramBoolean ? "1/16" : "1/32");
    this.synth.setQuantize(paramBoolean);
  }

  public final void refresh() {
    if (this.synth.canEdit() != this.lastEditMode) {
      this.lastEditMode = this.synth.canEdit();
      if (this.lastEditMode) {
        this.savedPatternFollow = this.engine.mPatternFollow[this.tabIndex];
        this.engine.mPatternFollow[this.tabIndex] = false;
        this.followButton.setSelected(false);
      }
      else
      {
        this.engine.mPatternFollow[this.tabIndex] = this.savedPatternFollow;
        this.followButton.setSelected(this.savedPatternFollow);
      }
    }
    super.refresh();
  }

  protected final void updateEditMode(boolean paramBoolean1, boolean paramBoolean2) {
    if ((paramBoolean2) || (this.editButton.isSelected() != paramBoolean1)) {
      this.editButton.setSelected(paramBoolean1);
      this.recordButton.setVisibility(paramBoolean1 ? View.GONE : View.VISIBLE);
      if (paramBoolean1) {
        this.engine.mPatternFollow[this.tabIndex] = this.savedPatternFollow;
      } else {
        this.savedPatternFollow = this.engine.mPatternFollow[this.tabIndex];
        this.engine.mPatternFollow[this.tabIndex] = true;
      }
      this.followButton.setSelected(this.engine.mPatternFollow[this.tabIndex]);
      this.followButton.setVisibility(paramBoolean1 ? View.VISIBLE : View.GONE);
      this.quantizeButton.setVisibility(paramBoolean1 ? View.VISIBLE : View.GONE);
      this.midiFocusButton.setVisibility(paramBoolean1 ? View.GONE : View.VISIBLE);
    }
  }

  protected final boolean resolveFollow(boolean paramBoolean) {
    if (paramBoolean) {
      this.synth.resetPianoRoll();
      if (!this.synth.canEdit())
        paramBoolean = true;
      else
        paramBoolean = false;
    }
    return paramBoolean;
  }

  protected final void updateRecordMode(boolean paramBoolean)
  {
    this.recordButton.setSelected(paramBoolean);
    this.editButton.setVisibility(paramBoolean ? View.GONE : View.VISIBLE);
    this.clearButton.setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
  }

  public void onClick(View paramView)
  {
    if (paramView == this.menuButton) {
      if (this.menu == null) {
        View localView = findViewById(ResourceIds.MenuButton);
        this.menu = new PopupMenu(this.app, localView);
        this.menu.setOnMenuItemClickListener(this);
      }
      Menu localMenu = this.menu.getMenu();
      localMenu.clear();
      this.menu.getMenuInflater().inflate(Menus.analog_menu, localMenu);
      this.menu.show();
    }
    else if (paramView == this.recordButton) {
      boolean bool = !this.recordButton.isSelected();
      this.synth.setRecordMode(bool);
    }
    else if (paramView == this.editButton) {
      boolean bool2 = !this.editButton.isSelected();
      this.synth.setEditMode(bool2);
    }
    else if (paramView == this.clearButton) {
      this.synth.onDeactivate();
      this.engine.setRecordSendNotes(this.tabIndex, true, true);
    }
    else if (paramView == this.quantizeButton) {
      setQuantizeLabel(!this.synth.isPianoRollShifting());
    }
    else super.onClick(paramView); 
  }

  public boolean onMenuItemClick(MenuItem paramMenuItem)
  {
    boolean ret = true;
    int mnuItemId = paramMenuItem.getItemId();
    if (mnuItemId == ResourceIds.pattern_cut) {
      this.synth.copyPattern();
      this.synth.clearPattern();
    }
    else if (mnuItemId == ResourceIds.pattern_copy) {
      this.synth.copyPattern();
    }
    else if (mnuItemId == ResourceIds.pattern_paste) {
      this.synth.pastePattern();
    }
    else if (mnuItemId == ResourceIds.pattern_transpose) {
      AmountDialog localAmountDialog1 = new AmountDialog(this.app, -12, 12);
      localAmountDialog1.setMessage(Strings.transpose_pattern_message);
      localAmountDialog1.setTitle(Strings.transpose_pattern);
      localAmountDialog1.setPositiveButton(Strings.ok, new AnalogSynthStoreListener(this, localAmountDialog1));
      localAmountDialog1.setNegativeButton(Strings.cancel, null);
      localAmountDialog1.show();
    }
    else if (mnuItemId == ResourceIds.pattern_quantize) {
      this.synth.quantizePattern();
    }
    else if (mnuItemId == ResourceIds.sequence_shift) {
      AmountDialog localAmountDialog2 = new AmountDialog(this.app, -32, 32);
      localAmountDialog2.setMessage(Strings.shift_sequence_message);
      localAmountDialog2.setTitle(Strings.shift_sequence);
      localAmountDialog2.setPositiveButton(Strings.ok, new AnalogSynthRecallListener(this, localAmountDialog2));
      localAmountDialog2.setNegativeButton(Strings.cancel, null);
      localAmountDialog2.show();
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
    updateEditMode(false, true);
    setQuantizeLabel(!this.app.isTabletWidth());
    refresh();
  }
}
