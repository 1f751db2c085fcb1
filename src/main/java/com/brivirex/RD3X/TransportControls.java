/*
 * Transport bar for the mixer layout, with play, record, tempo edit, tap, tempo nudge, sequencer
 * toggle, menu and about buttons, each forwarding to the app or engine. The sequencer button flips
 * the main view between its mixer and sequencer children. This controller has no screen modes, so
 * setMode and updateChannelNames do nothing; refresh re-reads the tempo and run state, and
 * updateDisplay shows the elapsed recording time.
 */
package com.brivirex.RD3X;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ViewFlipper;

import com.brivirex.rdengine.RDEngine;

public final class TransportControls extends RackControllerBase
        implements
            android.view.View.OnClickListener,
            android.widget.PopupMenu.OnMenuItemClickListener {

    private ImageButton playButton;
    private ImageButton recordButton;
    private Button recordTimeButton;
    /**
     * -1 matches no recorded second, so the first update while recording always writes the label.
     */
    private int lastRecordSecond = -1;
    private Button tempoButton;
    private Button tapButton;
    private Button sequencerButton;
    private ImageButton aboutButton;
    protected RDEngine engine;
    protected ImageButton menuButton;
    private PopupMenu menu;
    private Button tempoUpButton;
    private Button tempoDownButton;

    public TransportControls(RDApp rdapp, RDEngine rdengine) {
        app = rdapp;
        engine = rdengine;
        playButton = (ImageButton) app.findViewById(ResourceIds.PlayPause);
        playButton.setOnClickListener(this);
        recordButton = (ImageButton) app.findViewById(ResourceIds.RecordMain);
        recordButton.setOnClickListener(this);
        recordTimeButton = (Button) app.findViewById(ResourceIds.RecordPos);
        recordTimeButton.setOnClickListener(this);
        tempoButton = (Button) app.findViewById(ResourceIds.EditTempo);
        tempoButton.setOnClickListener(this);
        tapButton = (Button) app.findViewById(ResourceIds.TapTempo);
        tapButton.setOnClickListener(this);
        tempoUpButton = (Button) app.findViewById(ResourceIds.TempoUp);
        tempoUpButton.setOnClickListener(this);
        tempoDownButton = (Button) app.findViewById(ResourceIds.TempoDown);
        tempoDownButton.setOnClickListener(this);
        sequencerButton = (Button) app.findViewById(ResourceIds.SwitchSequencer);
        sequencerButton.setOnClickListener(this);
        menuButton = (ImageButton) app.findViewById(ResourceIds.MenuButton);
        menuButton.setOnClickListener(this);
        aboutButton = (ImageButton) app.findViewById(ResourceIds.SwitchAbout);
        aboutButton.setOnClickListener(this);
        updateTempoText();
        updatePlayState();
    }

    private void toggleRecord(boolean on) {
        // The button states follow the app's result, which may differ from the request.
        boolean recording = app.toggleRecording(on);
        recordButton.setSelected(recording);
        recordTimeButton.setSelected(recording);
        // The time button replaces the record button while recording, and tapping it stops
        // recording.
        if (recording) {
            recordButton.setVisibility(View.GONE);
            recordTimeButton.setVisibility(View.VISIBLE);
        } else {
            recordTimeButton.setVisibility(ImageButton.GONE);
            recordButton.setVisibility(View.VISIBLE);
        }
    }

    public final void onClick(View view) {
        if (view == sequencerButton) {
            // Selected means the sequencer child, index 1, is displayed; each tap flips between it
            // and the mixer child, index 0.
            boolean showSequencer = !sequencerButton.isSelected();
            sequencerButton.setSelected(showSequencer);
            ((ViewFlipper) app.findViewById(ResourceIds.MainMixer))
                    .setDisplayedChild(showSequencer ? 1 : 0);
        } else if (view == menuButton) {
            // A fresh popup is built on each tap, and menuRefresh is set before
            // onPrepareOptionsMenu fills it.
            menu = new PopupMenu(app, menuButton);
            menu.setOnMenuItemClickListener(this);
            app.menuRefresh = true;
            app.onPrepareOptionsMenu(menu.getMenu());
            menu.show();
        } else if (view == playButton) {
            // Playback starts only from a stopped run/stop value of 0, after a clock reset;
            // otherwise the tap stops it.
            boolean play = engine.getControl(RDEngine.CONTROL_RUN_STOP, 0, 0) == 0.0F;
            if (play)
                engine.resetClocks();
            app.setPlaybackRunning(play);
        } else if (view == aboutButton) {
            app.showHelp();
        } else if (view == tapButton || view == tempoButton) {
            app.showTempoDialog();
        } else if (view == tempoUpButton) {
            // Each tap moves the tempo by 0.1 through the app, for example 120.0 to 120.1.
            float tempo = engine.getTempo() + 0.1f;
            app.setTempo(tempo);
        } else if (view == tempoDownButton) {
            float tempo = engine.getTempo() - 0.1f;
            app.setTempo(tempo);
        } else if (view == recordButton) {
            toggleRecord(true);
        } else if (view == recordTimeButton) {
            toggleRecord(false);
        }
    }

    public final boolean onMenuItemClick(MenuItem menuitem) {
        return app.onOptionsItemSelected(menuitem);
    }

    public final void refresh() {
        updateTempoText();
        updatePlayState();
    }

    public final void setMode(int i) {}

    public final void updateChannelNames() {}

    public final void updatePlayState() {
        // Any nonzero run/stop value counts as playing.
        playButton.setSelected(engine.getControl(RDEngine.CONTROL_RUN_STOP, 0, 0) != 0.0F);
    }

    public final void updateTempoText() {
        // Width 5 with one decimal, with a decimal comma turned into a dot, so 120 shows as
        // "120.0".
        tempoButton.setText(String.format("%5.1f", engine.getTempo()).replace(",", "."));
    }

    public final void updateDisplay() {
        if (app.isRecording()) {
            // Whole seconds only; 59 shows as "0:59", and the label changes only when the second
            // changes.
            int time = (int) engine.getRecordOutputTime();
            if (time != lastRecordSecond) {
                lastRecordSecond = time;
                String seconds = String.valueOf(time % 60);
                if (seconds.length() == 1)
                    seconds = "0" + seconds;
                recordTimeButton.setText(time / 60 + ":" + seconds);
            }
        }
    }
}
