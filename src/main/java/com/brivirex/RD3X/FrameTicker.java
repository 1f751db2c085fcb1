/*
 * Drives the app's periodic refresh by posting itself back on app.uiHandler until the activity is
 * finishing. A tick with pendingStart set only starts the engine. Every later tick advances the
 * engine frame and refreshes the views for the current screen, or every view when the full layout
 * is off. It then forwards MIDI output, drains the engine's queued control changes into the
 * matching views or app state, and pushes any tempo change to the app. Each tick ends by calling
 * app.isAudioReady().
 */
package com.brivirex.RD3X;

import com.brivirex.rdengine.RDEngine;

final class FrameTicker
    implements Runnable
{

    FrameTicker(RDApp rdapp)
    {
        app = rdapp;
    }

    @Override
    public final void run()
    {
        // Re-schedules itself every 50 ms while the activity is alive
        if (!app.isFinishing())
            app.uiHandler.postDelayed(this, 50L);
        // A pending start uses up the whole tick. The flag is cleared before startEngine so the
        // next tick does not start it again, and no frame update happens on this tick.
        if (app.pendingStart)
        {
            app.pendingStart = false;
            app.startEngine();
        } else
        {
            // frameCount is static, so it counts frames across every RDApp instance, not per
            // activity.
            RDApp.frameCount++;
            app.engine.updateFrame();
            if (app.mainView != null)
                app.mainView.updateDisplay();
            if (app.fullLayout)
            {
                // Only the shown screen is refreshed. Screens 0 and 1 also update the record time,
                // and screens 2–5 map to channelViews 0–3. For example, currentScreen 4 refreshes
                // channelViews[2]. Values outside 0–6 refresh nothing.
                switch (app.currentScreen)
                {
                case 0:
                    if (app.tabMixer != null)
                        app.tabMixer.updateRecordTime();
                    app.mixer.updateLevels();
                    break;

                case 1:
                    if (app.tabMixer != null)
                        app.tabMixer.updateRecordTime();
                    app.sequencer.syncWithEngine();
                    break;

                case 2:
                case 3:
                case 4:
                case 5:
                    app.channelViews[app.currentScreen - 2].refresh();
                    break;

                case 6:
                    app.fxRack.updateVisibleLevels();
                    break;
                }
            } else
            {
                // Without the full layout, all four channel views and the fx rack refresh on every
                // tick, plus the sequencer when it is shown or the mixer otherwise.
                if (app.sequencer.isShown())
                    app.sequencer.syncWithEngine();
                else
                    app.mixer.updateLevels();
                for (int j = 0; j < 4; j++)
                    app.channelViews[j].refresh();

                app.fxRack.updateVisibleLevels();
            }
            if (app.midiIO.canSendMidiOut())
                app.engine.processMidiOutput(app.midiIO);
            // Out-parameters filled by fetchControlChange. They are allocated once per tick and
            // overwritten by each fetched change.
            float floatArgs[] = new float[1];
            int intArgs[] = new int[2];
            // Drain the control changes queued by the engine
            for (int i = app.engine.fetchControlChange(intArgs, floatArgs); i >= 0; i = app.engine.fetchControlChange(intArgs, floatArgs))
            {
                // fetchControlChange returns the control id, and a negative value ends the loop.
                // intArgs[0] selects the target channel, fx unit or mixer channel, and
                // floatArgs[0] carries the value.
                switch (i)
                {
                case RDEngine.CONTROL_RUN_STOP:
                    // Any non-zero value starts playback. Only exactly 0.0 stops it.
                    app.setPlaybackRunning(floatArgs[0] != 0.0F);
                    break;

                case RDEngine.CONTROL_MIDI_FOCUS:
                    // MIDI focus goes to all four channel views and the tab mixer, not to one
                    // channel.
                    for (int k = 0; k < 4; k++)
                        app.getChannelView(k).onControlChanged(i, intArgs[1], floatArgs[0]);

                    if (app.tabMixer != null)
                        app.tabMixer.onControlChanged(i, floatArgs[0]);
                    break;

                case RDEngine.CONTROL_MIDI_VIEW:
                    // View value 0 shows screen 0, and values 1–4 show screens 2–5. For example, 3
                    // gives (3 + 2) - 1 = 4, which is channelViews[2]. Any other value is ignored.
                    switch ((int)floatArgs[0])
                    {
                    case 0:
                        app.showScreen(0);
                        break;

                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        app.showScreen(((int)floatArgs[0] + 2) - 1);
                        break;
                    }
                    break;

                case RDEngine.CONTROL_FX_KNOB1: 
                case RDEngine.CONTROL_FX_KNOB2: 
                case RDEngine.CONTROL_FX_KNOB3: 
                case RDEngine.CONTROL_FX_MODE_SELECT: 
                    app.fxRack.setFxParam(i, intArgs[0], floatArgs[0]);
                    break;

                case RDEngine.CONTROL_MIXER_VOLUME:
                case RDEngine.CONTROL_MIXER_MUTE:
                    app.mixer.setChannelParam(i, intArgs[0], floatArgs[0]);
                    break;

                default:
                    // Every other control id goes to the channel view picked by intArgs[0], with
                    // intArgs[1] as its second argument.
                    app.getChannelView(intArgs[0]).onControlChanged(i, intArgs[1], floatArgs[0]);
                    break;
                }
            }

            // Compared against the app's cached tempo so that setTempo runs only on a change. For
            // example, if the engine reports 120.0 while app.tempo is 118.0, setTempo is called.
            float tempo = app.engine.getTempo();
            if (tempo != app.tempo)
                app.setTempo(tempo);
        }
        // Runs on every tick, including one that only started the engine. Its return value is
        // discarded.
        app.isAudioReady();
    }

    final RDApp app;
}
