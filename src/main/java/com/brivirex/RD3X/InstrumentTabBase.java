/*
 * Base for an instrument tab's header: pattern choice, pattern mode, bank, follow and MIDI focus
 * controls above a frame for the instrument's edit view. attachTo inflates the layout and builds
 * whichever controls it finds, either a pattern popup or eight pattern buttons. attachTo must run
 * before setEngine, which hands the engine to the popups it created. refresh is then called
 * repeatedly to pull the engine's edit pattern, playing pattern, mode, bank and follow flag into
 * the widgets, recoloring or swapping images only on change. Clicks write back to the engine.
 * Subclasses supply menu handling and may reshape the follow toggle through resolveFollow.
 */
package com.brivirex.RD3X;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brivirex.rdengine.RDEngine;

public abstract class InstrumentTabBase extends LinearLayout implements View.OnClickListener
{
  /**
   * Starts at -1 so the first selection always repaints the buttons.
   */
  protected int     selectedEditPattern = -1;
  protected int     tabIndex;
  protected int     playingPattern = -1;
  /**
   * Filled only when the layout has no PatternSelect button; otherwise every entry stays null.
   */
  protected Button[] patternButtons = new Button[8];

  protected ImageButton midiFocusButton;
  protected Button      followButton;
  protected Button patternSelect;
  protected Button bankSelect;

  protected RDApp     app;
  protected RDEngine    engine;
  private ImageButton patternModeButton;

  protected PatternSelectPopup patternSelector;

  private PatternModePopup patternModeControl;
  
  private BankSelectPopup bankControl;
  
  //----------------------------------------------------------------------------
  public InstrumentTabBase(Context context)
  //----------------------------------------------------------------------------
  {
    super(context);            
  }
  
  //----------------------------------------------------------------------------
  private void selectEditPattern(int index, boolean changeSelectedPattern)
  //----------------------------------------------------------------------------
  {
    // Clicks pass true: the choice is stored as the tab's edit pattern and, with follow on, also
    // becomes the playing pattern. refresh passes false to mirror the engine without writing to
    // it.
    if (changeSelectedPattern)
    {
      if (followButton.isSelected())
        engine.selectPattern(tabIndex, index);
      engine.mPatternEditSelect[tabIndex] = index;
    }
    
    // Skips repainting when the edit pattern is unchanged, which is the usual case during repeated
    // refreshes.
    if (index != selectedEditPattern)
    {
      selectedEditPattern = index;
      for (int b = 0; b < 8; b++)
        patternButtons[b].setSelected(b == selectedEditPattern);
    }
  }
  
  //--------------------------------------------------------------------------
  public void refresh()
  //--------------------------------------------------------------------------
  {
    // The popup layout refreshes itself, while the button layout is updated directly below.
    if (patternSelector != null)
    {
      patternSelector.refresh();
    }
    else
    {
      selectEditPattern(engine.mPatternEditSelect[tabIndex], false);
            
      int newPlayingPattern = engine.getSelectedPattern(tabIndex);
      // The playing pattern's text turns red and the rest turn white, done only when the playing
      // pattern changes.
      if (playingPattern != newPlayingPattern)
      {
        playingPattern = newPlayingPattern;
        for (int b = 0; b < 8; b++)
          patternButtons[b].setTextColor(b == playingPattern ? 0xFFFF0000 : 0xFFFFFFFF);
      }
      // Blinks by flipping every three counts of RDApp.frameCount: counts 0 to 2 are white, 3
      // to 5 red. playingPattern indexes the buttons directly, so it must be 0..7 here.
      if (engine.isRecordingSequence(tabIndex))
      {
        // blink the playing pattern while recording
        boolean active = ((RDApp.frameCount / 3) & 1) != 0;
        patternButtons[playingPattern].setTextColor(active ? 0xFFFF0000 : 0xFFFFFFFF);
      }
    }
    if (patternModeButton != null)
    {
      int mode = engine.getPatternMode(tabIndex);
      // The image changes only when the mode differs from the last one seen. Mode 0 is single, and
      // -4 and -8 select the random images. A mode n from 1 to 7 picks tab_mode_1_(n+1), so mode 3
      // shows tab_mode_1_4. Any other value keeps the old image but is still remembered.
      if (lastPatternMode != mode)
      {
        lastPatternMode = mode;
        switch (lastPatternMode)
        {
          case 0:
            patternModeButton.setImageResource(DrawableResources.tab_mode_single);
            break;
          case -4:
            patternModeButton.setImageResource(DrawableResources.tab_mode_random4);
            break;
          case -8:
            patternModeButton.setImageResource(DrawableResources.tab_mode_random8);
            break;

          case 1:
            patternModeButton.setImageResource(DrawableResources.tab_mode_1_2);
            break;
          case 2:
            patternModeButton.setImageResource(DrawableResources.tab_mode_1_3);
            break;
          case 3:
            patternModeButton.setImageResource(DrawableResources.tab_mode_1_4);
            break;
          case 4:
            patternModeButton.setImageResource(DrawableResources.tab_mode_1_5);
            break;
          case 5:
            patternModeButton.setImageResource(DrawableResources.tab_mode_1_6);
            break;
          case 6:
            patternModeButton.setImageResource(DrawableResources.tab_mode_1_7);
            break;
          case 7:
            patternModeButton.setImageResource(DrawableResources.tab_mode_1_8);
            break;
        }
      }
    }
    if (bankControl != null)
    {
      // Sent again on every refresh with false, mirroring the engine's selected bank for this tab.
      bankControl.selectBank(engine.getSelectedBank(tabIndex), false);
    }      
    
    // Updates the follow button only when it disagrees with the engine's flag.
    if (followButton.isSelected() != engine.mPatternFollow[tabIndex])
      followButton.setSelected(engine.mPatternFollow[tabIndex]);
  }
  /**
   * -1 matches none of the mode cases above, so the first refresh that reads a real mode always
   * sets the image.
   */
  private int lastPatternMode = -1;
    
  //--------------------------------------------------------------------------
  public final void attachTo(RDApp parent, int index, View instrumentEditView)
  //--------------------------------------------------------------------------
  {
    app = parent;
    // tabIndex selects this tab's entries in the engine's per-track arrays and controls.
    tabIndex = index;

    app.getLayoutInflater().inflate(Layout.tab_instrument, this);

    // The edit view is optional; with null the frame stays empty.
    if (instrumentEditView != null)
    {
      FrameLayout instContainer = (FrameLayout)findViewById(ResourceIds.InstrumentTabFrame);
      instContainer.addView(instrumentEditView);
    }

    followButton = (Button)findViewById(ResourceIds.Follow);
    followButton.setOnClickListener(this);

    // Pattern mode, bank and pattern select are each optional in the layout. Their popups exist
    // only when the button is found, and later code checks each popup for null.
    patternModeButton = (ImageButton) findViewById(ResourceIds.PatternMode);
    if (patternModeButton != null)    
    {
      patternModeControl = new PatternModePopup(app, patternModeButton);
      patternModeControl.setTrack(tabIndex);
    }
    bankSelect = (Button) findViewById(ResourceIds.BankSelect);
    if (bankSelect != null)
    {
      bankControl = new BankSelectPopup(app, bankSelect);
      bankControl.setChannel(tabIndex);
    }
    
    patternSelect = (Button)findViewById(ResourceIds.PatternSelect);
    if (patternSelect != null)
    {      
      // The last argument tells the popup whether the layout lacks a separate pattern mode button.
      patternSelector = new PatternSelectPopup(parent, patternSelect, patternModeButton == null); 
      patternSelector.setSlot(tabIndex);
    }
    else
    {
      patternButtons[0] = (Button)findViewById(ResourceIds.Pattern1);
      patternButtons[0].setOnClickListener(this);
      patternButtons[1] = (Button)findViewById(ResourceIds.Pattern2);
      patternButtons[1].setOnClickListener(this);
      patternButtons[2] = (Button)findViewById(ResourceIds.Pattern3);
      patternButtons[2].setOnClickListener(this);
      patternButtons[3] = (Button)findViewById(ResourceIds.Pattern4);
      patternButtons[3].setOnClickListener(this);
      patternButtons[4] = (Button)findViewById(ResourceIds.Pattern5);
      patternButtons[4].setOnClickListener(this);
      patternButtons[5] = (Button)findViewById(ResourceIds.Pattern6);
      patternButtons[5].setOnClickListener(this);
      patternButtons[6] = (Button)findViewById(ResourceIds.Pattern7);
      patternButtons[6].setOnClickListener(this);
      patternButtons[7] = (Button)findViewById(ResourceIds.Pattern8);
      patternButtons[7].setOnClickListener(this);
    }  
    midiFocusButton = (ImageButton)findViewById(ResourceIds.MidiFocus);
    midiFocusButton.setOnClickListener(this);
  }

  /**
   * onClick passes the toggled follow state through this hook; this base returns it unchanged.
   */
  protected boolean resolveFollow(boolean checked)
  {
    return checked;
  }
  
  //----------------------------------------------------------------------------
  public final void setMidiFocus(boolean midiFocus)
  //----------------------------------------------------------------------------
  {
    // Focus is shown only while MIDI is open. Otherwise the button is forced off, whatever was
    // asked.
    if (!app.isMidiOpen())
      midiFocus = false;      
    midiFocusButton.setSelected(midiFocus);
  }

  //----------------------------------------------------------------------------
  public abstract boolean onMenuItemClick(MenuItem item);
  //----------------------------------------------------------------------------
 
  //----------------------------------------------------------------------------
  @Override
  public void onClick(View v)
  {
    if (v == followButton)
    {
      // Toggles the engine's follow flag, passes it through resolveFollow, and makes the button
      // reflect the result.
      engine.mPatternFollow[tabIndex] = resolveFollow(!engine.mPatternFollow[tabIndex]);
      followButton.setSelected(engine.mPatternFollow[tabIndex]);
    }
    else if (v == midiFocusButton)
    {
      if (app.isMidiOpen())
      {
        // With MIDI open, the tab claims focus in the engine under its tabIndex. Without MIDI, the
        // app shows its MIDI focus dialog instead.
        midiFocusButton.setSelected(true);
        // control 5: instrument with midi focus
        engine.setControl(RDEngine.CONTROL_MIDI_FOCUS, 0, 0, tabIndex, true);
        setMidiFocus(true);
      }
      else
        app.showMidiFocusDialog();
    }
    else
    {
      // Any other view is matched against the pattern buttons, and a match becomes the edit
      // pattern written to the engine.
      for (int i = 0; i < 8; i++)
        if (patternButtons[i] == v)
          selectEditPattern(i, true);
    }
  }
  
  //----------------------------------------------------------------------------
  public void setEngine(RDEngine newEngine)
  //----------------------------------------------------------------------------
  {
    // The engine field is what refresh and onClick read; the popups are handed the engine too.
    engine = newEngine;
    // Only popups already created by attachTo receive the engine, so attachTo has to come first.
    if (patternSelector != null)
      patternSelector.setEngine(newEngine);
    if (patternModeControl != null)
      patternModeControl.setEngine(newEngine);
    if (bankControl != null)
      bankControl.setEngine(newEngine);
  }

}
