/*
 * Eight-channel, sixteen-step drum panel that mirrors an RDEngine. Buttons and knobs write
 * per-channel controls and pattern steps into the engine, and refreshFromEngine reads them back to
 * update hit highlights, mute and FX labels and the step grid. The level knobs write control 202,
 * mute is control 203 and FX is control 210, each indexed by channel 0–7. The engine field stays
 * null until setRDEngine runs, so the refresh, load, save and click paths that use it need it set
 * first. loadState and saveState move channel settings through data streams, and loadKit reads a
 * kit file into the engine's channels.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.brivirex.controls.BeatButton;
import com.brivirex.controls.Knob;
import com.brivirex.controls.KnobListener;
import com.brivirex.rdengine.RDEngine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class DrumComputer extends FrameLayout implements View.OnClickListener, KnobListener {
    private RD3XApp host;
    private RDEngine engine;
    private ToggleButton[] channelSelects = new ToggleButton[8];
    /**
     * Per-channel countdown that keeps a select button highlighted for two more refreshes after
     * its beat bit clears, so short hits stay visible: a hit sets 2, then refreshes show 1, 0 and
     * then off.
     */
    private int[] hitTimers = new int[8];
    private Knob[] levelKnobs = new Knob[8];
    private BeatButton[] stepButtons = new BeatButton[16];
    private Button[] muteButtons = new Button[8];
    /**
     * Last mute state shown per channel, so refreshMute touches a button only when the engine
     * value changes.
     */
    private boolean[] muted = new boolean[8];
    private Button[] fxButtons = new Button[8];
    private FxMenu fxMenu;
    /**
     * Last FX value shown per channel; setRDEngine sets these to -1 so the next refreshFx redraws
     * every button.
     */
    private int[] fxValues = new int[8];
    private int currentStep = 0;
    /**
     * -1 means no channel is checked yet, which tells selectChannel there is nothing to uncheck.
     */
    private int selectedChannel = -1;
    /**
     * -1 until setRDEngine sets 0; after that each refreshFromEngine copies it from the engine's
     * editPattern.
     */
    private int selectedPattern = -1;
    /**
     * Scratch buffer the engine fills with the selected channel's 16 step values on each refresh.
     */
    private byte stepBuffer[] = new byte[16];

    public DrumComputer(Activity a) {
        super(a.getWindow().getContext());

        // Populate UI from layout description
        host = (RD3XApp) a;
        a.getLayoutInflater().inflate(Layouts.drum_computer, this);
        onFinishInflate();
    }

    /**
     * A ToggleButton flips its own state before onClick, so clicking the already checked channel
     * unchecks it; setting it checked again here keeps exactly one channel checked. There is no
     * bounds check, so channel must be 0–7.
     */
    private void selectChannel(int channel) {
        if (selectedChannel != -1) {
            channelSelects[selectedChannel].setChecked(false);
        }
        selectedChannel = channel;
        channelSelects[selectedChannel].setChecked(true);
    }

    private void bindStepButton(int idx, int btnId) {
        stepButtons[idx] = (BeatButton) findViewById(btnId);
        // Steps are grouped in fours with alternating off images: steps 0–3 and 8–11 use off1, 4–7
        // and 12–15 use off2. For example, idx 6 gives 6/4 = 1, which is odd, so off2.
        if (((idx / 4) % 2) == 0) {
            stepButtons[idx].setStateDrawable(0, Drawables.btn_beat_off1, Drawables.btn_beat_off1_selected);
        } else {
            stepButtons[idx].setStateDrawable(0, Drawables.btn_beat_off2, Drawables.btn_beat_off2_selected);
        }
        // States 1 and 2 are the half and full images that refreshFromEngine selects from step
        // values.
        stepButtons[idx].setStateDrawable(1, Drawables.btn_beat_half_on, Drawables.btn_beat_half_on_selected);
        stepButtons[idx].setStateDrawable(2, Drawables.btn_beat_on, Drawables.btn_beat_on_selected);
        stepButtons[idx].setOnClickListener(this);
    }

    private void bindChannel(int idx, String label, int selectId, int levelKnobId, int muteBtnId, int fxBtnId) {
        // Channel select
        channelSelects[idx] = (ToggleButton) findViewById(selectId);
        // The on and off texts are set to the same label, so toggling never swaps the channel's
        // caption.
        channelSelects[idx].setText(label);
        channelSelects[idx].setTextOn(label);
        channelSelects[idx].setTextOff(label);
        channelSelects[idx].setOnClickListener(this);

        // Channel level
        levelKnobs[idx] = (Knob) findViewById(levelKnobId);
        levelKnobs[idx].setKnobImage(Drawables.knob_small_gray);
        levelKnobs[idx].setKnobListener(this);
        levelKnobs[idx].setParentFrame(this);

        // Mute button
        muteButtons[idx] = (Button) findViewById(muteBtnId);
        muteButtons[idx].setOnClickListener(this);

        // FX button
        fxButtons[idx] = (Button) findViewById(fxBtnId);
        fxButtons[idx].setOnClickListener(this);
    }

    /**
     * Reads the FX control truncated to int and redraws only on change. 0 shows "Fx" unselected; 3
     * shows "Fx3" selected.
     */
    private void refreshFx(int channel) {
        int fx = (int) engine.getControl(210, channel);
        if (fxValues[channel] != fx) {
            fxValues[channel] = fx;

            String label = "Fx";
            if (fx > 0) {
                label = label + fx;
            }
            fxButtons[channel].setSelected(fx != 0);
            fxButtons[channel].setText(label);
        }
    }

    /**
     * Refreshes right after writing so the button matches the new value without waiting for a
     * refresh tick.
     */
    private void setFx(int channel, int fx) {
        engine.setControl(210, channel, fx);
        refreshFx(channel);
    }

    /**
     * Any nonzero engine value counts as muted, shown as a selected button with red text.
     */
    private void refreshMute(int channel) {
        final float mute = engine.getControl(203, channel);
        final boolean isMuted = (mute != 0.0f);
        if (isMuted != muted[channel]) {
            muted[channel] = isMuted;
            muteButtons[channel].setSelected(isMuted);
            muteButtons[channel].setTextColor(isMuted ? Color.RED : Color.BLACK);
        }
    }

    /**
     * Reads channel settings in one of two layouts and applies them only when set is true. With
     * set false the same bytes are still consumed, so the caller can pass over this block and keep
     * reading. Returns false on any IOException, and settings read before the failure may already
     * be applied.
     */
    public final Boolean loadState(DataInputStream istr, int version, boolean set, boolean newFormat) {
        try {
            String kitName = "808";
            if (newFormat) {
                // New-format streams below version 3 hold no channel data here, so the kit stays
                // "808".
                if (version >= 3) {
                    kitName = istr.readUTF();

                    // Channel level knobs, only read when applied
                    if (set) levelKnobs[0].setPosition(istr.readFloat());
                    if (set) levelKnobs[2].setPosition(istr.readFloat());
                    if (set) levelKnobs[3].setPosition(istr.readFloat());
                    if (set) levelKnobs[4].setPosition(istr.readFloat());
                    if (set) levelKnobs[5].setPosition(istr.readFloat());
                    if (set) levelKnobs[7].setPosition(istr.readFloat());
                    // Otherwise their six floats are passed over, so later reads stay aligned
                    if (!set) istr.readFully(new byte[6 * 4]);
                }

                // Reset FX
                if (set) for (int i = 0; i < 8; ++i) {
                    // No FX values exist in the new format, so FX is cleared on every channel when
                    // applying.
                    setFx(i, 0);
                }
            } else {
                // Channel settings
                kitName = istr.readUTF();
                for (int i = 0; i < 8; ++i) {
                    final float level = istr.readFloat();
                    if (set) levelKnobs[i].setPosition(level);
                    int fx = istr.readInt();
                    // Versions before 2 stored FX 3 as 2
                    if ((version < 2) && (fx == 2)) fx = 3;
                    if (set) setFx(i, fx);
                    // Only version 3 and later carry the mute byte; reading it from older data
                    // would shift every later channel's fields.
                    if (version > 2) {
                        final boolean mute = istr.readBoolean();
                        if (set) engine.setControl(203, i, mute ? 1.0f : 0.0f);
                    }
                }
            }
            // Load kit samples
            if (set) {
                // The kit is chosen only after every read succeeded, because a failure returns
                // from the catch before reaching this.
                host.selectKit(kitName);
            }
        } catch (IOException e) {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }

    /**
     * Writes the old layout that loadState reads with newFormat false: the kit name, then eight
     * records of level, FX and mute. Mute is always written and loadState reads it only when
     * version is above 2, so this data must be read back with such a version.
     */
    public final Boolean saveState(DataOutputStream ostr) {
        try {
            // Selected kit
            ostr.writeUTF(engine.kitName);
            for (int i = 0; i < 8; ++i) {
                // Channel settings
                ostr.writeFloat(levelKnobs[i].getPosition());
                final int fx = (int) engine.getControl(210, i);
                ostr.writeInt(fx);
                final float mute = engine.getControl(203, i);
                ostr.writeBoolean(mute != 0.0f);
            }
        } catch (IOException e) {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }

    /**
     * Each call moves the playhead highlight, updates the hit flashes and the mute and FX buttons,
     * then redraws the step grid for the selected channel and pattern.
     */
    public final void refreshFromEngine() {
        // Tick UI from engine state
        final int step = engine.getStepPosition();
        // The old step is cleared before the new one is lit; the engine's step position must be
        // 0–15.
        stepButtons[currentStep].setSelected(false);
        stepButtons[step].setSelected(true);
        currentStep = step;
        int beats = engine.currentBeatState();
        for (int i = 0; i < 8; ++i) {
            // Bit i marks channel i as hit; for example, beats 0b101 hits channels 0 and 2.
            boolean selected = ((1 << i) & beats) != 0;
            boolean isHit = selected;
            if (isHit) {
                hitTimers[i] = 2;
            } else if (hitTimers[i] > 0) {
                isHit = true;
                hitTimers[i]--;
            }
            // Selection is only set when it differs, which avoids redundant view updates on every
            // tick.
            if (channelSelects[i].isSelected() != isHit) {
                channelSelects[i].setSelected(isHit);
            }

            // Update mute button from engine state
            refreshMute(i);
            // Update FX button from engine state
            refreshFx(i);
        }
        // With follow on, the edited pattern tracks the one the engine is playing.
        if (engine.followPlayback) {
            engine.editPattern = engine.currentBeatPattern();
        }
        selectedPattern = engine.editPattern;
        engine.getBeatPattern(selectedPattern, selectedChannel, stepBuffer);
        for (int i = 0; i < 16; ++i) {
            int state = 0;
            // Values above 64 show full, 1–64 show half, and 0 or below show off; for example, 127
            // gives 2 and 64 gives 1.
            if (stepBuffer[i] > 64) {
                state = 2;
            } else if (stepBuffer[i] > 0) {
                state = 1;
            }
            if (stepButtons[i].getState() != state) {
                stepButtons[i].setState(state);
            }
        }
    }

    @Override
    public final void onKnobChanged(View knob, float value) {
        // Finds the knob's channel by identity; knobs that are not in levelKnobs are ignored.
        for (int i = 0; i < 8; ++i) {
            if (knob == levelKnobs[i]) {
                engine.setControl(202, i, value);
                break;
            }
        }
    }

    /**
     * Reads a .kitx kit from assets when the name is built in, otherwise from RD3/kits under
     * external storage. Each channel record is a UTF name, an int byte length and that many sample
     * bytes, passed on as length/2 samples (1000 bytes gives 500). Returns true only if all eight
     * channels load. After a failure, channels already read keep their new names and samples, and
     * kitName is left unchanged.
     */
    public final boolean loadKit(String kitName) {

        Boolean success = false;
        ArrayList<String> builtinKits = new ArrayList<String>();
        builtinKits.addAll(Arrays.asList(RD3XApp.builtinKits));
        final boolean builtin = builtinKits.contains(kitName);

        InputStream istr = null;
        try {
            // Load from external storage unless the kit is a built-in asset
            if (!builtin) {
                File extStorage = Environment.getExternalStorageDirectory();
                File path = new File(extStorage, "RD3/kits/");
                File file = new File(path, kitName);
                // The file's path string gets ".kitx" appended, so kit "Rock" opens
                // RD3/kits/Rock.kitx.
                istr = new FileInputStream(file + ".kitx");
            } else {
                istr = getContext().getAssets().open(kitName + ".kitx");
            }
            DataInputStream is = new DataInputStream(istr);
            // Skip the first four bytes
            is.readFully(new byte[4]);
            for (int i = 0; i < 8; ++i) {
                final String channelName = is.readUTF();
                channelSelects[i].setTextOn(channelName);
                channelSelects[i].setTextOff(channelName);
                channelSelects[i].setText(channelName);
                final int sampleSize = is.readInt();
                byte[] sampleData = new byte[sampleSize];
                is.readFully(sampleData);
                engine.loadBeatChannel(i, sampleData, sampleSize / 2);
            }
            istr.close();
            // kitName is updated only after all channels are read, so saveState never records a
            // kit that is half loaded.
            engine.kitName = kitName;
            success = true;
        } catch (IOException e) {
            success = false;
            // A failed read still closes the kit's stream.
            try {
                if (istr != null) istr.close();
            } catch (IOException closeError) {
            }
        }
        return success;
    }

    /**
     * These three act on selectedPattern, which is -1 until setRDEngine or a refresh sets it.
     */
    public final void copyPattern() {
        engine.copyBeatPattern(selectedPattern);
    }

    public final void pastePattern() {
        engine.pasteBeatPattern(selectedPattern);
    }

    public final void clearPattern() {
        engine.clearBeatPattern(selectedPattern);
    }

    /**
     * Dispatches by view identity: channel, mute and FX buttons first, then step buttons, then the
     * kit demo button by id. Each match returns at once.
     */
    @Override
    public void onClick(View view) {
        // Handle channel select buttons
        for (int i = 0; i < 8; ++i) {
            if (view == channelSelects[i]) {
                selectChannel(i);
                return;
            } else if (view == muteButtons[i]) {
                // Mute/unmute channel
                boolean mute = (engine.getControl(203, i) == 0.0f);
                engine.setControl(203, i, mute ? 1.0f : 0.0f);
                refreshMute(i);
                return;
            } else if (view == fxButtons[i]) {
                // Open FX menu
                if (!fxMenu.isOpenFor(fxButtons[i])) {
                    fxMenu.show(fxButtons[i], i);
                }
                return;
            }
        }

        // Handle step buttons
        for (int i = 0; i < 16; ++i) {
            if (view == stepButtons[i]) {
                // The step buttons are not redrawn here; the new value appears on the next
                // refreshFromEngine.
                int value = engine.getBeatStep(selectedPattern, selectedChannel, i);
                // Click order: Accented -> On -> Off -> Accented
                if (engine.accentMode) {
                    // Traced: 0 becomes 127, 127 becomes 64 and 64 becomes 0; any other value
                    // above 64 drops to 64, and 1–63 drop to 0. Without accent mode, any set step
                    // clears and an empty step becomes 127.
                    value = (value == 0) ? 127 : ((value > 64) ? 64 : 0);
                } else {
                    value = (value > 0) ? 0 : 127;
                }
                engine.setBeatStep(selectedPattern, selectedChannel, i, value);
                return;
            }
        }

        // Handle kit selection button
        if (view.getId() == Ids.SelectKitDemo) {
            host.selectKitDemo();
        }
    }

    /**
     * Called explicitly from the constructor. It binds all channel and step views, creates the FX
     * menu and checks channel 0, so selectedChannel is 0–7 from then on.
     */
    @Override
    protected void onFinishInflate() {
        // Setup channel-related UI
        bindChannel(0, "Bass", Ids.SelectChan0, Ids.KnobLevelChan0, Ids.MuteChan0, Ids.FxChan0);
        bindChannel(1, "Snare", Ids.SelectChan1, Ids.KnobLevelChan1, Ids.MuteChan1, Ids.FxChan1);
        bindChannel(2, "Claps", Ids.SelectChan2, Ids.KnobLevelChan2, Ids.MuteChan2, Ids.FxChan2);
        bindChannel(3, "Rim", Ids.SelectChan3, Ids.KnobLevelChan3, Ids.MuteChan3, Ids.FxChan3);
        bindChannel(4, "HiHat", Ids.SelectChan4, Ids.KnobLevelChan4, Ids.MuteChan4, Ids.FxChan4);
        bindChannel(5, "Cymbal", Ids.SelectChan5, Ids.KnobLevelChan5, Ids.MuteChan5, Ids.FxChan5);
        bindChannel(6, "Cymbal", Ids.SelectChan6, Ids.KnobLevelChan6, Ids.MuteChan6, Ids.FxChan6);
        bindChannel(7, "Cymbal", Ids.SelectChan7, Ids.KnobLevelChan7, Ids.MuteChan7, Ids.FxChan7);

        // Setup beat step buttons
        bindStepButton(0, Ids.StepButton0);
        bindStepButton(1, Ids.StepButton1);
        bindStepButton(2, Ids.StepButton2);
        bindStepButton(3, Ids.StepButton3);
        bindStepButton(4, Ids.StepButton4);
        bindStepButton(5, Ids.StepButton5);
        bindStepButton(6, Ids.StepButton6);
        bindStepButton(7, Ids.StepButton7);
        bindStepButton(8, Ids.StepButton8);
        bindStepButton(9, Ids.StepButton9);
        bindStepButton(10, Ids.StepButton10);
        bindStepButton(11, Ids.StepButton11);
        bindStepButton(12, Ids.StepButton12);
        bindStepButton(13, Ids.StepButton13);
        bindStepButton(14, Ids.StepButton14);
        bindStepButton(15, Ids.StepButton15);

        // Setup fx menu
        fxMenu = new FxMenu(host);

        // Select channel to be shown on startup
        selectChannel(0);
    }

    /**
     * Attaches the engine and pulls the starting UI state from it; an empty kit name falls back to
     * "808".
     */
    public void setRDEngine(RDEngine engine) {
        this.engine = engine;

        // Set kit name
        String kit = this.engine.kitName;
        if (kit.compareTo("") == 0) {
            kit = "808";
        }
        host.selectKit(kit);

        // Update channel levels and FX
        for (int i = 0; i < 8; ++i) {
            // Setting -1 forces refreshFx to redraw even when the engine's FX value matches the
            // stale cache.
            fxValues[i] = -1;
            levelKnobs[i].setPosition(this.engine.getControl(202, i), false);
            refreshFx(i);
        }
        selectedPattern = 0;
        fxMenu.setEngine(engine);
    }
}
