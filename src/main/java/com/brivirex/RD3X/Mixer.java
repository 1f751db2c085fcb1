/*
 * Four-channel mixer. Each channel strip has a volume slider that also shows the live level, mute
 * and solo buttons, four effect-assignment buttons, a name label that opens the channel's screen,
 * and an instrument popup. The strips are built in setEngine, so nothing works before it is
 * called. After that, refresh and updateLevels pull volume, mute, level and assignment from the
 * engine. Solo is not stored in the engine: setMute derives it from the mute pattern, and setSolo
 * works by muting or unmuting every channel.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirex.controls.ControlListener;
import com.brivirex.controls.Slider;
import com.brivirex.rdengine.RDEngine;

public class Mixer extends FrameLayout implements View.OnClickListener, ControlListener
{
  protected RDApp app;
  private RDEngine engine;

  private Button[][] fxAssignButtons = new Button[4][4];
  /**
   * Last known assignment per channel. updateLevels compares against it so setAssignment runs only
   * when the engine's value changes.
   */
  private int[]       assignments = new int[4];

  private TextView[] channelLabels = new TextView[4];

  private LinearLayout[] channelViews = new LinearLayout[4];

  private Button[] muteButtons = new Button[4];

  private Button[] soloButtons = new Button[4];

  private InstrumentSelectPopup[]   instrumentSelectors = new InstrumentSelectPopup[4];

  private Slider[] levelSliders = new Slider[4];

  /**
   * Channel shown as soloed, or -1 for none.
   */
  private int soloChannel = -1;

  
  //----------------------------------------------------------------------------
  public Mixer(Activity activity)
  //----------------------------------------------------------------------------
  {
    super(activity);
    app = (RDApp)activity;

    // Only the outer layout is inflated here. The channel strips need the engine's channel names
    // and are added in setEngine.
    activity.getLayoutInflater().inflate(Layout.mixer, this);
  }

  //----------------------------------------------------------------------------
  private void setAssignment(int channel, int assign)
  //----------------------------------------------------------------------------
  {
    assignments[channel] = assign;
    // control 20: fx assignment of a channel (0 = none, 1..4 = fx)
    engine.setControl(RDEngine.CONTROL_MIXER_FX_ASSIGN, channel, 0, assign);
    // At most one button per channel is selected: assignment 2 lights button index 1, and 0 lights
    // none.
    fxAssignButtons[channel][0].setSelected(assignments[channel] == 1);
    fxAssignButtons[channel][1].setSelected(assignments[channel] == 2);
    fxAssignButtons[channel][2].setSelected(assignments[channel] == 3);
    fxAssignButtons[channel][3].setSelected(assignments[channel] == 4);
  }

  //----------------------------------------------------------------------------
  private void addChannel(int index, int id, String name)
  //----------------------------------------------------------------------------
  {
    // Each strip is inflated with no parent and then placed into its own frame from the mixer
    // layout.
    channelViews[index] = (LinearLayout)app.getLayoutInflater().inflate(Layout.mixer_channel, null);
    FrameLayout frame = (FrameLayout)findViewById(id);
    frame.addView(channelViews[index]);

    levelSliders[index] = (Slider)channelViews[index].findViewById(ResourceIds.LevelSlider);
    levelSliders[index].setDisplayMode(3);
    levelSliders[index].setThumbImage(DrawableResources.slider_thumb_mixer);
    levelSliders[index].setAnimationImage(DrawableResources.level_green, 1);
    levelSliders[index].setListener(this);

    muteButtons[index] = (Button)channelViews[index].findViewById(ResourceIds.MuteButton);
    muteButtons[index].setOnClickListener(this);
    
    soloButtons[index] = (Button)channelViews[index].findViewById(ResourceIds.SoloButton);
    soloButtons[index].setOnClickListener(this);
    
    fxAssignButtons[index][0] = (Button)channelViews[index].findViewById(ResourceIds.AssignFx1);
    fxAssignButtons[index][0].setOnClickListener(this);
    fxAssignButtons[index][1] = (Button)channelViews[index].findViewById(ResourceIds.AssignFx2);
    fxAssignButtons[index][1].setOnClickListener(this);
    fxAssignButtons[index][2] = (Button)channelViews[index].findViewById(ResourceIds.AssignFx3);
    fxAssignButtons[index][2].setOnClickListener(this);
    fxAssignButtons[index][3] = (Button)channelViews[index].findViewById(ResourceIds.AssignFx4);
    fxAssignButtons[index][3].setOnClickListener(this);

    channelLabels[index] = (TextView)channelViews[index].findViewById(ResourceIds.ChannelLabel);
    channelLabels[index].setText(name);
    channelLabels[index].setOnClickListener(this);

    View instrumentSelect = channelViews[index].findViewById(ResourceIds.InstrumentSelect);
    instrumentSelectors[index] = new InstrumentSelectPopup(app, index, instrumentSelect);
  }

  //----------------------------------------------------------------------------
  public final void refresh()
  //----------------------------------------------------------------------------
  {
    for (int channel = 0; channel < 4; channel++)
    {
      channelLabels[channel].setText(engine.getChannelName(channel));
      // control 10: channel volume, 11: channel mute
      if (!levelSliders[channel].isTouched())
        levelSliders[channel].setPosition(0, engine.getControl(RDEngine.CONTROL_MIXER_VOLUME, channel, 0), false);
      // setMute also writes the value back to the engine and recomputes the solo display.
      setMute(channel, engine.getControl(RDEngine.CONTROL_MIXER_MUTE, channel, 0) != 0);
      instrumentSelectors[channel].setEngine(engine);
    }
  }

  //----------------------------------------------------------------------------
  public final void setChannelParam(int id, int channel, float value)
  //----------------------------------------------------------------------------
  {
    // Only the mute and volume ids are handled; any other id is ignored.
    switch (id)
    {
      case RDEngine.CONTROL_MIXER_MUTE: 
        setMute(channel, value != 0);
        break;
      case RDEngine.CONTROL_MIXER_VOLUME: 
        levelSliders[channel].setPosition(0, value, false);
        break;
    }
  }

  //----------------------------------------------------------------------------
  public final void updateLevels()
  //----------------------------------------------------------------------------
  {
    for (int chan = 0; chan < 4; chan++)
    {
      // Slider position 1 shows the live level, while position 0 is the volume thumb.
      levelSliders[chan].setPosition(1, engine.getChanLevel(chan), false);
      int assign = (int)engine.getControl(RDEngine.CONTROL_MIXER_FX_ASSIGN, chan, 0); 
      if (assign != assignments[chan])
        setAssignment(chan, assign);
    }
  }

  @Override
  //----------------------------------------------------------------------------
  public final void onKnobChanged(View panel, float data)
  //----------------------------------------------------------------------------
  {
    for (int i = 0; i < 4; i++)
    {
      if (panel == levelSliders[i])
      {
        engine.setControl(RDEngine.CONTROL_MIXER_VOLUME, i, 0, data);
        break;
      }
    }
  }

  @Override
  //----------------------------------------------------------------------------
  public void onClick(View v)
  //----------------------------------------------------------------------------
  {
    for (int i = 0; i < 4; i++)
    {
      if (v == channelLabels[i])
      {
        // Channel labels open screens offset by two: channel 0 opens screen 2.
        app.showScreen(i + 2);
        return;
      }
      else if (v == soloButtons[i])
      {
        setSolo(i, !soloButtons[i].isSelected());
        return;
      }
      else if (v == muteButtons[i])
      {
        setMute(i, !muteButtons[i].isSelected());
        return;
      }                        
      else
      {
        for (int f = 0; f < 4; f++)
        {
          if (v == fxAssignButtons[i][f])
          {
            // Clicking the already assigned effect clears it. For example, a channel on assignment
            // 2 that gets a click on button index 1 is set to 0.
            int assign = f + 1;
            if (assignments[i] == assign)
              assign = 0;
            setAssignment(i, assign);
            return;
          }
        }
      }      
    }
  }

  //----------------------------------------------------------------------------
  public void setEngine(RDEngine parent)
  //----------------------------------------------------------------------------
  {
    engine = parent;

    addChannel(0, ResourceIds.MixerChan0, engine.getChannelName(0));
    addChannel(1, ResourceIds.MixerChan1, engine.getChannelName(1));
    addChannel(2, ResourceIds.MixerChan2, engine.getChannelName(2));
    addChannel(3, ResourceIds.MixerChan3, engine.getChannelName(3));

    refresh();
  }

  public void setMute(int channel, boolean mute)
  {
    muteButtons[channel].setSelected(mute);
    muteButtons[channel].setTextColor(mute ? 0xFFFF0000 : 0xFF000000);
    engine.setControl(RDEngine.CONTROL_MIXER_MUTE, channel, 0, mute ? 1.0f : 0.0f);
    // The solo display is derived from how many channels are muted in the engine after this write.
    int muteCount = 0;
    for (int i = 0; i < 4; i++)
      if (engine.getControl(RDEngine.CONTROL_MIXER_MUTE, i, 0) != 0.0f)
        muteCount++;
    int newSolo = -1;
    // Example: mutes 1, 1, 0, 1 count three, and the scan picks channel 2 as the solo.
    if (muteCount == 3) // means that 1 channel is unmuted
    {      
      for (int i = 0; i < 4; i++)
        if (engine.getControl(RDEngine.CONTROL_MIXER_MUTE, i, 0) == 0.0f)
        {
          newSolo = i;
          break;
        }
    }
    else newSolo = -1; // no solo    
    // Solo buttons are touched only when the derived solo channel changes.
    if (soloChannel != newSolo)
    {
      if (soloChannel != -1)
        soloButtons[soloChannel].setSelected(false);
      if (newSolo != -1)
        soloButtons[newSolo].setSelected(true);
      soloChannel = newSolo;
    }
  }

  public void setSolo(int channel, boolean solo)
  {
    // Soloing unmutes the chosen channel and mutes the other three. Each setMute recomputes
    // soloChannel along the way, and the explicit setSelected calls leave only the chosen solo
    // button lit.
    if (solo == true)
    {
      soloChannel = channel;
      for (int i = 0; i < 4; i++)
      {
        if (i == channel)
        {
          setMute(i, false);
          soloButtons[i].setSelected(true);
        }
        else
        {
          setMute(i, true);
          soloButtons[i].setSelected(false);
        }       
      }
    }
    else
    {
      // Unsoloing unmutes all four channels, so any earlier individual mutes are cleared as well.
      soloChannel = -1;
      for (int i = 0; i < 4; i++)
      {      
        setMute(i, false);
        soloButtons[i].setSelected(false);
      }
    }
  }
}
