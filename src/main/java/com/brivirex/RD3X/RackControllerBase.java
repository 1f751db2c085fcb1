package com.brivirex.RD3X;

/**
 * Base of the main screen's controllers (MixerNavigator, SequencerTabController,
 * TransportControls): the activity drives whichever one buildLayout chose through these members.
 */
public abstract class RackControllerBase {
    protected RDApp app;

    public abstract void refresh();

    public abstract void setMode(int mode);

    public abstract void updateChannelNames();

    public abstract void updatePlayState();

    public abstract void updateTempoText();

    public abstract void updateDisplay();
}
