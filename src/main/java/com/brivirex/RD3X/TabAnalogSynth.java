/*
 * Tab strip for the analog synth, with edit, record, clear, quantize and menu buttons on top of
 * the InstrumentTabBase controls. It overrides the engine's per-tab pattern-follow flag,
 * engine.mPatternFollow[tabIndex], and keeps the user's value in savedPatternFollow. refresh turns
 * follow off while the synth reports canEdit and restores it afterwards. updateEditMode restores
 * the saved value on entering edit mode and forces follow on when leaving it. Both paths share
 * savedPatternFollow. Popup menu actions act on the synth, and unknown items fall through to the
 * activity.
 */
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
  /**
   * Last canEdit value seen by refresh; starts false, so refresh reacts only when the state
   * changes.
   */
  private boolean lastEditMode;
  /**
   * Holds the user's follow flag while it is overridden. It is written by both refresh and
   * updateEditMode.
   */
  private boolean savedPatternFollow;
  AnalogSynth synth;
  private PopupMenu menu;
  private ImageButton editButton;
  private ImageButton menuButton;
  private ImageButton recordButton;
  private Button quantizeButton;
  private Button clearButton;

  public TabAnalogSynth(Activity activity, AnalogSynth analogSynth, int index)
  {
    super(activity);
    this.synth = analogSynth;
    View view = activity.getLayoutInflater().inflate(Layout.tab_synth, null);
    attachTo((RDApp)activity, index, view);
    this.editButton = ((ImageButton)findViewById(ResourceIds.EditPattern));
    this.editButton.setOnClickListener(this);

    this.recordButton = ((ImageButton)findViewById(ResourceIds.RecordPattern));
    this.recordButton.setOnClickListener(this);
    this.clearButton = ((Button)findViewById(ResourceIds.Clear));
    // Clear and quantize start hidden; updateRecordMode and updateEditMode show them.
    this.clearButton.setVisibility(View.GONE);
    this.clearButton.setOnClickListener(this);
    this.quantizeButton = ((Button)findViewById(ResourceIds.Quantize));
    this.quantizeButton.setVisibility(View.GONE);
    this.quantizeButton.setOnClickListener(this);
    this.menuButton = ((ImageButton)findViewById(ResourceIds.MenuButton));
    this.menuButton.setOnClickListener(this);
  }

  private void setQuantizeLabel(boolean use16th)
  {
    // The label and the synth setting change together: true gives "1/16", false gives "1/32".
    this.quantizeButton.setText(use16th ? "1/16" : "1/32");
    this.synth.setQuantize(use16th);
  }

  public final void refresh() {
    if (this.synth.canEdit() != this.lastEditMode) {
      this.lastEditMode = this.synth.canEdit();
      if (this.lastEditMode) {
        // Entering canEdit saves the follow flag, then turns it off both in the engine and on the
        // button.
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
    // The base refresh runs after the follow flag has been settled.
    super.refresh();
  }

  protected final void updateEditMode(boolean editMode, boolean force) {
    // force lets setEngine paint the initial state even when the button already matches editMode.
    if ((force) || (this.editButton.isSelected() != editMode)) {
      this.editButton.setSelected(editMode);
      this.recordButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
      if (editMode) {
        this.engine.mPatternFollow[this.tabIndex] = this.savedPatternFollow;
      } else {
        this.savedPatternFollow = this.engine.mPatternFollow[this.tabIndex];
        // Leaving edit mode saves the current flag and forces follow on. The follow button is then
        // hidden below, so the user can't change it there.
        this.engine.mPatternFollow[this.tabIndex] = true;
      }
      this.followButton.setSelected(this.engine.mPatternFollow[this.tabIndex]);
      this.followButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
      this.quantizeButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
      // The record and MIDI-focus buttons show only outside edit mode; follow and quantize show
      // only inside it.
      this.midiFocusButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }
  }

  protected final boolean resolveFollow(boolean follow) {
    if (follow) {
      // A follow request resets the piano roll, then stays on only if the synth can't edit. A
      // false request passes through untouched.
      this.synth.resetPianoRoll();
      follow = !this.synth.canEdit();
    }
    return follow;
  }

  protected final void updateRecordMode(boolean recordMode)
  {
    this.recordButton.setSelected(recordMode);
    this.editButton.setVisibility(recordMode ? View.GONE : View.VISIBLE);
    this.clearButton.setVisibility(recordMode ? View.VISIBLE : View.GONE);
  }

  public void onClick(View view)
  {
    if (view == this.menuButton) {
      // The PopupMenu is created once. Its items are cleared and re-inflated on each open, so
      // items never accumulate.
      if (this.menu == null) {
        this.menu = new PopupMenu(this.app, findViewById(ResourceIds.MenuButton));
        this.menu.setOnMenuItemClickListener(this);
      }
      Menu popupMenu = this.menu.getMenu();
      popupMenu.clear();
      this.menu.getMenuInflater().inflate(Menus.analog_menu, popupMenu);
      this.menu.show();
    }
    else if (view == this.recordButton) {
      // Sends the opposite of the button's current state to the synth; the button itself is not
      // changed here.
      this.synth.setRecordMode(!this.recordButton.isSelected());
    }
    else if (view == this.editButton) {
      this.synth.setEditMode(!this.editButton.isSelected());
    }
    else if (view == this.clearButton) {
      this.synth.onDeactivate();
      // Clearing runs onDeactivate on the synth, then calls setRecordSendNotes for this tab with
      // both flags true.
      this.engine.setRecordSendNotes(this.tabIndex, true, true);
    }
    else if (view == this.quantizeButton) {
      // Toggles from the synth's own quantize state rather than the label.
      setQuantizeLabel(!this.synth.isQuantize());
    }
    else super.onClick(view); 
  }

  public boolean onMenuItemClick(MenuItem item)
  {
    boolean ret = true;
    int mnuItemId = item.getItemId();
    if (mnuItemId == ResourceIds.pattern_cut) {
      this.synth.copyPattern();
      // Cut copies first so the clipboard holds the pattern before it is cleared.
      this.synth.clearPattern();
    }
    else if (mnuItemId == ResourceIds.pattern_copy) {
      this.synth.copyPattern();
    }
    else if (mnuItemId == ResourceIds.pattern_paste) {
      this.synth.pastePattern();
    }
    else if (mnuItemId == ResourceIds.pattern_transpose) {
      // The amount is limited to -12..12. The listener receives the dialog so it can read the
      // chosen amount.
      AmountDialog transposeDialog = new AmountDialog(this.app, -12, 12);
      transposeDialog.setMessage(Strings.transpose_pattern_message);
      transposeDialog.setTitle(Strings.transpose_pattern);
      transposeDialog.setPositiveButton(Strings.ok, new AnalogSynthTransposeListener(this, transposeDialog));
      transposeDialog.setNegativeButton(Strings.cancel, null);
      transposeDialog.show();
    }
    else if (mnuItemId == ResourceIds.pattern_quantize) {
      this.synth.quantizePattern();
    }
    else if (mnuItemId == ResourceIds.sequence_shift) {
      // Shift amounts range -32..32.
      AmountDialog shiftDialog = new AmountDialog(this.app, -32, 32);
      shiftDialog.setMessage(Strings.shift_sequence_message);
      shiftDialog.setTitle(Strings.shift_sequence);
      shiftDialog.setPositiveButton(Strings.ok, new AnalogSynthShiftListener(this, shiftDialog));
      shiftDialog.setNegativeButton(Strings.cancel, null);
      shiftDialog.show();
    }
    else {
       // Any other item goes to the activity's options handler, and its result is returned.
       ret = this.app.onOptionsItemSelected(item);
    }
    
    return ret;
  }

  public void setEngine(RDEngine rdEngine)
  {
    // Set before the base call because updateEditMode and refresh below read this.engine.
    this.engine = rdEngine;
    super.setEngine(rdEngine);
    updateEditMode(false, true);
    // Defaults to 1/16 quantize, or 1/32 when the app reports tablet width.
    setQuantizeLabel(!this.app.isTabletWidth());
    refresh();
  }
}
