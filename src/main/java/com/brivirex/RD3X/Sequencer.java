/*
 * Builds the sequencer panel: for each of four channels, bank A/B buttons, eight pattern buttons
 * and a pattern-mode popup, plus a song-mode toggle and seven-segment displays for song position
 * and length. Construction only wires the song buttons. setEngine must follow, since it wires the
 * displays, inflates the four channel rows and calls refreshAll, and most other methods
 * dereference engine and the displays. User input is sent to the engine first, and the buttons are
 * then repainted from what the engine reports. syncWithEngine compares the cached bank, pattern
 * and mode arrays with the engine and repaints only what differs. Song position is shown 1-based
 * while the engine's is 0-based.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivirex.controls.SegmentDisplay;
import com.brivirex.controls.SegmentListener;
import com.brivirex.rdengine.RDEngine;

public class Sequencer extends FrameLayout
  implements View.OnClickListener, SegmentListener
{
  private RDEngine engine;
  private FrameLayout[] channelViews = new FrameLayout[4];
  private Button bankButtons[][] = new Button[4][2];
  /**
   * Last bank index read from the engine per channel; syncWithEngine compares against it.
   */
  private int selectedBanks[] = new int[4];
  private Button patternButtons[][] = new Button[4][8];
  /**
   * Last pattern index read from the engine per channel. The -1 set in the constructor differs
   * from any button index 0-7.
   */
  private int selectedPatterns[] = new int[4];
  PatternModePopup modeSelectors[] = new PatternModePopup[4];
  private ImageButton modeButtons[] = new ImageButton[4];
  /**
   * Last mode applied by setPatternMode; syncWithEngine compares against it.
   */
  private int patternModes[] = new int[4];
  private ImageButton songPosUpButton;
  private ImageButton songPosDownButton;
  private ImageButton songLengthUpButton;
  private ImageButton songLengthDownButton;
  private Button songModeButton;
  private SegmentDisplay songPosDisplay;
  private SegmentDisplay songLengthDisplay;
  protected RDApp app;

  public Sequencer(Activity activity)
  {
    super(activity);
    this.app = ((RDApp)activity);
    activity.getLayoutInflater().inflate(Layout.sequencer, this);
    for (int i = 0; i < 4; i++)
      this.selectedPatterns[i] = -1;
    for (int j = 0; j < 4; j++)
      this.selectedBanks[j] = 0;

    this.songModeButton = ((Button)findViewById(ResourceIds.SongMode));
    this.songModeButton.setOnClickListener(this);
    this.songPosUpButton = ((ImageButton)findViewById(ResourceIds.SongPosUp));
    this.songPosUpButton.setOnClickListener(this);
    this.songPosDownButton = ((ImageButton)findViewById(ResourceIds.SongPosDown));
    this.songPosDownButton.setOnClickListener(this);
    this.songLengthUpButton = ((ImageButton)findViewById(ResourceIds.SongLengthUp));
    this.songLengthUpButton.setOnClickListener(this);
    this.songLengthDownButton = ((ImageButton)findViewById(ResourceIds.SongLengthDown));
    this.songLengthDownButton.setOnClickListener(this);
  }

  private void updatePatternButtons(int channel)
  {
    this.selectedPatterns[channel] = this.engine.getSelectedPattern(channel);
    // Highlights only the button whose index equals the engine's pattern; an index outside 0-7
    // leaves all eight unselected.
    for (int i = 0; i < 8; i++)
      this.patternButtons[channel][i].setSelected(i == this.selectedPatterns[channel]);
  }

  private void addChannel(int channel, int containerId, String name)
  {
    // Inflated with no parent, then added to the container with the given id. Every later lookup
    // searches this row, so ids repeated across rows stay separate.
    this.channelViews[channel] = ((FrameLayout)this.app.getLayoutInflater().inflate(Layout.sequencer_channel, null));
    ((FrameLayout)findViewById(containerId)).addView(this.channelViews[channel]);
    ((TextView)this.channelViews[channel].findViewById(ResourceIds.ChannelLabel)).setText(name);
    this.bankButtons[channel][0] = ((Button)this.channelViews[channel].findViewById(ResourceIds.BankA));
    this.bankButtons[channel][1] = ((Button)this.channelViews[channel].findViewById(ResourceIds.BankB));
    for (int i = 0; i < 2; i++) {
      this.bankButtons[channel][i].setOnClickListener(this);
    }
    // Bank buttons are painted immediately from the engine, unlike pattern buttons.
    updateBankButtons(channel);
    this.patternButtons[channel][0] = ((Button)this.channelViews[channel].findViewById(ResourceIds.Pattern1));
    this.patternButtons[channel][1] = ((Button)this.channelViews[channel].findViewById(ResourceIds.Pattern2));
    this.patternButtons[channel][2] = ((Button)this.channelViews[channel].findViewById(ResourceIds.Pattern3));
    this.patternButtons[channel][3] = ((Button)this.channelViews[channel].findViewById(ResourceIds.Pattern4));
    this.patternButtons[channel][4] = ((Button)this.channelViews[channel].findViewById(ResourceIds.Pattern5));
    this.patternButtons[channel][5] = ((Button)this.channelViews[channel].findViewById(ResourceIds.Pattern6));
    this.patternButtons[channel][6] = ((Button)this.channelViews[channel].findViewById(ResourceIds.Pattern7));
    this.patternButtons[channel][7] = ((Button)this.channelViews[channel].findViewById(ResourceIds.Pattern8));
    for (int j = 0; j < 8; j++)
      this.patternButtons[channel][j].setOnClickListener(this);
    this.modeButtons[channel] = ((ImageButton)this.channelViews[channel].findViewById(ResourceIds.ModeSelect));
    this.modeSelectors[channel] = new PatternModePopup(this.app, this.modeButtons[channel]);
    this.modeSelectors[channel].setEngine(this.engine);
    this.modeSelectors[channel].setTrack(channel);
    // write=true stores the engine's own mode back into it, so this.engine must already be set;
    // setEngine assigns it before calling addChannel.
    setPatternMode(channel, this.engine.getPatternMode(channel), true);
  }

  private void updateBankButtons(int channel)
  {
    this.selectedBanks[channel] = this.engine.getSelectedBank(channel);
    for (int i = 0; i < 2; i++)
      this.bankButtons[channel][i].setSelected(i == this.selectedBanks[channel]);
  }

  private void applySongLength(int newLength)
  {
    // The length is read back instead of using newLength, so the display always shows the engine's
    // value.
    this.engine.setSongLength(newLength);
    int length = this.engine.getSongLength();
    this.songLengthDisplay.setValue(length, false);
    this.songPosDisplay.setRange(1, length);
    // The range is narrowed first, then an out-of-range position is pulled down. For example,
    // shrinking length from 8 to 7 while position shows 8 sets it to 7.
    if (this.songPosDisplay.getValue() > length)
      this.songPosDisplay.setValue(length, true);
  }

  public final void refreshAll()
  {
    for (int i = 0; i < 4; i++) {
      ((TextView)this.channelViews[i].findViewById(ResourceIds.ChannelLabel)).setText(this.engine.getChannelName(i));
    }
    setSongMode(this.engine.getSongMode());
    // The engine's 0-based position plus one, e.g. engine position 0 displays as 1.
    this.songPosDisplay.setValue(1 + this.engine.getSongPos(), false);
    this.songPosDisplay.setRange(1, this.engine.getSongLength());
    this.songLengthDisplay.setValue(this.engine.getSongLength(), false);
  }

  public final void onSegmentChanged(SegmentDisplay display, int value)
  {
    // The display is 1-based, so a value of 3 sets engine position 2.
    if (display == this.songPosDisplay)
      this.engine.setSongPos(value - 1);
    else if (display == this.songLengthDisplay)
      applySongLength(value);
  }

  public final void syncWithEngine()
  {
    // Repaints each part only when the engine's value differs from the cache; the update methods
    // refresh the cache as they paint.
    for (int i = 0; i < 4; i++) {
      int patternMode = this.engine.getPatternMode(i);
      if (this.patternModes[i] != patternMode)
        setPatternMode(i, patternMode, false);
      if (this.selectedPatterns[i] != this.engine.getSelectedPattern(i))
        updatePatternButtons(i);
      if (this.selectedBanks[i] != this.engine.getSelectedBank(i))
        updateBankButtons(i);
    }
    // The position display follows playback only in song mode and only while it isn't being
    // touched, so a user's drag isn't overwritten.
    if ((this.engine.getSongMode()) && (!this.songPosDisplay.isTouched()))
      this.songPosDisplay.setValue(1 + this.engine.getSongPos(), false);
  }

  public void onClick(View view)
  {
    // Scans every channel's two bank and eight pattern buttons; the first match handles the click
    // and returns.
    for (int i = 0; i < 4; i++)
    {
      for (int j = 0; j < 2; j++)
      {
        if (this.bankButtons[i][j] == view)
        {
          // In song mode the current song step is programmed with the new bank and the channel's
          // current pattern before the bank is selected. selectBank's third argument is false in
          // song mode.
          if (this.engine.getSongMode())
            this.engine.programSongStep(i, j, this.engine.getSelectedPattern(i));
          this.engine.selectBank(i, j, !this.engine.getSongMode());
          updateBankButtons(i);
          return;
        }
      }
      for (int k = 0; k < 8; k++)
      {
        if (this.patternButtons[i][k] == view)
        {
          // In song mode the step is programmed with the channel's current bank and the clicked
          // pattern k before that pattern is selected.
          if (this.engine.getSongMode())
            this.engine.programSongStep(i, this.engine.getSelectedBank(i), k);
          this.engine.selectPattern(i, k);
          updatePatternButtons(i);
          return;
        }
      }
    }
    if (view == this.songModeButton)
      setSongMode(!this.songModeButton.isSelected());
    else if (view == this.songPosUpButton)
    {
      // The display is set from the position read back from the engine, not from the requested
      // value.
      this.engine.setSongPos(1 + this.engine.getSongPos());
      this.songPosDisplay.setValue(1 + this.engine.getSongPos(), false);
    }
    else if (view == this.songPosDownButton)
    {
      this.engine.setSongPos(-1 + this.engine.getSongPos());
      this.songPosDisplay.setValue(1 + this.engine.getSongPos(), false);
    }
    else if (view == this.songLengthUpButton)
    {
      applySongLength(1 + this.engine.getSongLength());
    }
    else if (view == this.songLengthDownButton)
      applySongLength(-1 + this.engine.getSongLength());
  }

  public void setEngine(RDEngine rdEngine)
  {
    this.engine = rdEngine;
    this.songPosDisplay = ((SegmentDisplay)findViewById(ResourceIds.SongPos));
    this.songPosDisplay.setImage(DrawableResources.display_7segment, 99);
    this.songPosDisplay.setValue(1, false);
    this.songPosDisplay.setChangeListener(this);
    this.songLengthDisplay = ((SegmentDisplay)findViewById(ResourceIds.SongLength));
    this.songLengthDisplay.setImage(DrawableResources.display_7segment, 99);
    this.songLengthDisplay.setValue(1, false);
    this.songLengthDisplay.setChangeListener(this);
    addChannel(0, ResourceIds.SequencerChan0, this.engine.getChannelName(0));
    addChannel(1, ResourceIds.SequencerChan1, this.engine.getChannelName(1));
    addChannel(2, ResourceIds.SequencerChan2, this.engine.getChannelName(2));
    addChannel(3, ResourceIds.SequencerChan3, this.engine.getChannelName(3));
    refreshAll();
  }

  public void setPatternMode(int channel, int mode, boolean write)
  {
    this.patternModes[channel] = mode;
    // Only writes to the engine when asked and an engine exists; syncWithEngine passes false
    // because the mode came from the engine.
    if (write)
      if (this.engine != null)
        this.engine.setPatternMode(channel, mode);
    int image = DrawableResources.tab_mode_single;
    // Mode 0 shows the single icon and modes 1-7 show tab_mode_1_2 to tab_mode_1_8, so mode n uses
    // icon 1_(n+1). Modes -4 and -8 show the random icons; any other value keeps the single icon.
    switch (mode) {
    case -8:
      image = DrawableResources.tab_mode_random8;
      break;
    case -4:
      image = DrawableResources.tab_mode_random4;
      break;
    case 0:
      image = DrawableResources.tab_mode_single;
      break;
    case 1:
      image = DrawableResources.tab_mode_1_2;
      break;
    case 2:
      image = DrawableResources.tab_mode_1_3;
      break;
    case 3:
      image = DrawableResources.tab_mode_1_4;
      break;
    case 4:
      image = DrawableResources.tab_mode_1_5;
      break;
    case 5:
      image = DrawableResources.tab_mode_1_6;
      break;
    case 6:
      image = DrawableResources.tab_mode_1_7;
      break;
    case 7:
      image = DrawableResources.tab_mode_1_8;
      break;
    }

    this.modeButtons[channel].setImageResource(image);
  }

  public void setSongMode(boolean on)
  {
    this.engine.setSongMode(on);
    this.songModeButton.setSelected(on);
    for (int i = 0; i < 4; i++)
      this.modeButtons[i].setVisibility(on ? View.INVISIBLE : View.VISIBLE);
  }
}
