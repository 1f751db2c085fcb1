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
  private int selectedBanks[] = new int[4];
  private Button patternButtons[][] = new Button[4][8];
  private int selectedPatterns[] = new int[4];
  PatternModePopup modeSelectors[] = new PatternModePopup[4];
  private ImageButton modeButtons[] = new ImageButton[4];
  private int patternModes[] = new int[4];
  private ImageButton songPosUpButton;
  private ImageButton songPosDownButton;
  private ImageButton songLengthUpButton;
  private ImageButton songLengthDownButton;
  private Button songModeButton;
  private SegmentDisplay songPosDisplay;
  private SegmentDisplay songLengthDisplay;
  protected RDApp app;

  public Sequencer(Activity paramRDApp)
  {
    super(paramRDApp);
    this.app = ((RDApp)paramRDApp);
    paramRDApp.getLayoutInflater().inflate(Layout.sequencer, this);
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

  private void updatePatternButtons(int paramInt)
  {
    this.selectedPatterns[paramInt] = this.engine.getSelectedPattern(paramInt);
    for (int i = 0; i < 8; i++)
      this.patternButtons[paramInt][i].setSelected(i == this.selectedPatterns[paramInt]);
  }

  private void addChannel(int paramInt1, int paramInt2, String paramString)
  {
    this.channelViews[paramInt1] = ((FrameLayout)this.app.getLayoutInflater().inflate(Layout.sequencer_channel, null));
    ((FrameLayout)findViewById(paramInt2)).addView(this.channelViews[paramInt1]);
    ((TextView)this.channelViews[paramInt1].findViewById(ResourceIds.ChannelLabel)).setText(paramString);
    this.bankButtons[paramInt1][0] = ((Button)this.channelViews[paramInt1].findViewById(ResourceIds.BankA));
    this.bankButtons[paramInt1][1] = ((Button)this.channelViews[paramInt1].findViewById(ResourceIds.BankB));
    for (int i = 0; i < 2; i++) {
      this.bankButtons[paramInt1][i].setOnClickListener(this);
    }
    updateBankButtons(paramInt1);
    this.patternButtons[paramInt1][0] = ((Button)this.channelViews[paramInt1].findViewById(ResourceIds.Pattern1));
    this.patternButtons[paramInt1][1] = ((Button)this.channelViews[paramInt1].findViewById(ResourceIds.Pattern2));
    this.patternButtons[paramInt1][2] = ((Button)this.channelViews[paramInt1].findViewById(ResourceIds.Pattern3));
    this.patternButtons[paramInt1][3] = ((Button)this.channelViews[paramInt1].findViewById(ResourceIds.Pattern4));
    this.patternButtons[paramInt1][4] = ((Button)this.channelViews[paramInt1].findViewById(ResourceIds.Pattern5));
    this.patternButtons[paramInt1][5] = ((Button)this.channelViews[paramInt1].findViewById(ResourceIds.Pattern6));
    this.patternButtons[paramInt1][6] = ((Button)this.channelViews[paramInt1].findViewById(ResourceIds.Pattern7));
    this.patternButtons[paramInt1][7] = ((Button)this.channelViews[paramInt1].findViewById(ResourceIds.Pattern8));
    for (int j = 0; j < 8; j++)
      this.patternButtons[paramInt1][j].setOnClickListener(this);
    this.modeButtons[paramInt1] = ((ImageButton)this.channelViews[paramInt1].findViewById(ResourceIds.ModeSelect));
    this.modeSelectors[paramInt1] = new PatternModePopup(this.app, this.modeButtons[paramInt1]);
    this.modeSelectors[paramInt1].setEngine(this.engine);
    this.modeSelectors[paramInt1].setTrack(paramInt1);
    setPatternMode(paramInt1, this.engine.getPatternMode(paramInt1), true);
  }

  private void updateBankButtons(int paramInt)
  {
    this.selectedBanks[paramInt] = this.engine.getSelectedBank(paramInt);
    for (int i = 0; i < 2; i++)
      this.bankButtons[paramInt][i].setSelected(i == this.selectedBanks[paramInt]);
  }

  private void applySongLength(int paramInt)
  {
    this.engine.setSongLength(paramInt);
    int i = this.engine.getSongLength();
    this.songLengthDisplay.setValue(i, false);
    this.songPosDisplay.setRange(1, i);
    if (this.songPosDisplay.getValue() > i)
      this.songPosDisplay.setValue(i, true);
  }

  public final void refreshAll()
  {
    for (int i = 0; i < 4; i++) {
      TextView localTextView = (TextView)this.channelViews[i].findViewById(ResourceIds.ChannelLabel);
      localTextView.setText(this.engine.getChannelName(i));
    }
    setSongMode(this.engine.getSongMode());
    this.songPosDisplay.setValue(1 + this.engine.getSongPos(), false);
    this.songPosDisplay.setRange(1, this.engine.getSongLength());
    this.songLengthDisplay.setValue(this.engine.getSongLength(), false);
  }

  public final void onSegmentChanged(SegmentDisplay paramDisplay, int paramInt)
  {
    if (paramDisplay == this.songPosDisplay)
      this.engine.setSongPos(paramInt - 1);
    else if (paramDisplay == this.songLengthDisplay)
      applySongLength(paramInt);
  }

  public final void syncWithEngine()
  {
    for (int i = 0; i < 4; i++) {
      int patternMode = this.engine.getPatternMode(i);
      if (this.patternModes[i] != patternMode)
        setPatternMode(i, patternMode, false);
      if (this.selectedPatterns[i] != this.engine.getSelectedPattern(i))
        updatePatternButtons(i);
      if (this.selectedBanks[i] != this.engine.getSelectedBank(i))
        updateBankButtons(i);
    }
    if ((this.engine.getSongMode()) && (!this.songPosDisplay.isActive2()))
      this.songPosDisplay.setValue(1 + this.engine.getSongPos(), false);
  }

  public void onClick(View paramView)
  {
    for (int i = 0; i < 4; i++)
    {
      for (int j = 0; j < 2; j++)
      {
        if (this.bankButtons[i][j] == paramView)
        {
          if (this.engine.getSongMode())
            this.engine.programSongStep(i, j, this.engine.getSelectedPattern(i));
          this.engine.selectBank(i, j, !this.engine.getSongMode());
          updateBankButtons(i);
          return;
        }
      }
      for (int k = 0; k < 8; k++)
      {
        if (this.patternButtons[i][k] == paramView)
        {
          if (this.engine.getSongMode())
            this.engine.programSongStep(i, this.engine.getSelectedBank(i), k);
          this.engine.selectPattern(i, k);
          updatePatternButtons(i);
          return;
        }
      }
    }
    if (paramView == this.songModeButton)
      setSongMode(!this.songModeButton.isSelected());
    else if (paramView == this.songPosUpButton)
    {
      this.engine.setSongPos(1 + this.engine.getSongPos());
      this.songPosDisplay.setValue(1 + this.engine.getSongPos(), false);
    }
    else if (paramView == this.songPosDownButton)
    {
      this.engine.setSongPos(-1 + this.engine.getSongPos());
      this.songPosDisplay.setValue(1 + this.engine.getSongPos(), false);
    }
    else if (paramView == this.songLengthUpButton)
    {
      applySongLength(1 + this.engine.getSongLength());
    }
    else if (paramView == this.songLengthDownButton)
      applySongLength(-1 + this.engine.getSongLength());
  }

  public void setEngine(RDEngine paramRDEngine)
  {
    this.engine = paramRDEngine;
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

  public void setPatternMode(int paramInt1, int paramInt2, boolean paramBoolean)
  {
    this.patternModes[paramInt1] = paramInt2;
    if (paramBoolean)
      if (this.engine != null)
        this.engine.setPatternMode(paramInt1, paramInt2);
    int mode = DrawableResources.tab_mode_single;
    switch (paramInt2) {
    case -8:
      mode = DrawableResources.tab_mode_random8;
      break;
    case -4:
      mode = DrawableResources.tab_mode_random4;
      break;
    case 0:
      mode = DrawableResources.tab_mode_single;
      break;
    case 1:
      mode = DrawableResources.tab_mode_1_2;
      break;
    case 2:
      mode = DrawableResources.tab_mode_1_3;
      break;
    case 3:
      mode = DrawableResources.tab_mode_1_4;
      break;
    case 4:
      mode = DrawableResources.tab_mode_1_5;
      break;
    case 5:
      mode = DrawableResources.tab_mode_1_6;
      break;
    case 6:
      mode = DrawableResources.tab_mode_1_7;
      break;
    case 7:
      mode = DrawableResources.tab_mode_1_8;
      break;
    }

    this.modeButtons[paramInt1].setImageResource(mode);
  }

  public void setSongMode(boolean paramBoolean)
  {
    this.engine.setSongMode(paramBoolean);
    this.songModeButton.setSelected(paramBoolean);
    for (int i = 0; i < 4; i++)
      this.modeButtons[i].setVisibility(paramBoolean ? View.INVISIBLE : View.VISIBLE);
  }
}
