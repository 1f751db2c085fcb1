/*
 * Top bar for the sequencer layout: it owns the page selector popup, play, record and tempo
 * buttons, four effects slot buttons and a menu, and hosts the current instrument's tab in a
 * frame. setMode, given a screen from 0 to 6, rebuilds that frame, labels the page button and
 * decides which buttons are visible. While an instrument screen is active, menu items go to that
 * instrument's tab; otherwise they go to the app. updateDisplay keeps the elapsed recording time
 * on the record-time button in minutes and seconds.
 */
package com.brivirex.RD3X;

import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.brivirex.rdengine.RDEngine;

public final class SequencerTabController extends RackControllerBase
        implements
            android.view.View.OnClickListener,
            android.widget.PopupMenu.OnMenuItemClickListener {

    private PopupMenu menu;
    private int currentMode;
    private FxRackView fxRack;
    private Button pageButton;
    private PageSelectPopup pageSelector;
    private ImageButton playButton;
    private ImageButton recordButton;
    private Button recordTimeButton;
    /**
     * Starts at -1 so the first recording second always writes the label.
     */
    private int lastRecordSecond = -1;
    private Button tempoButton;
    private Button tapButton;
    private Button fxButtons[] = new Button[4];
    protected ImageButton menuButton;
    private ImageButton aboutButton;
    /**
     * Channel index 0 to 3 while an instrument screen is shown, otherwise -1.
     */
    private int selectedInstrument = -1;
    private FrameLayout contextTabFrame;
    private boolean wideLayout = false;
    protected RDEngine engine;

    public SequencerTabController(RDApp rdapp, RDEngine rdengine,
            FxRackView fxrackview) {
        app = rdapp;
        engine = rdengine;
        fxRack = fxrackview;
        DisplayMetrics dm = new DisplayMetrics();
        app.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Compares the width in density-independent units with 584: 1280 pixels at density 2 is
        // 640, so the layout is wide; 1080 at 2.625 is about 411, so it is narrow. Only a wide
        // layout shows the tap button.
        wideLayout = dm.widthPixels / dm.density > 584f;
        pageButton = (Button) app.findViewById(ResourceIds.SelectPage);
        if (pageButton != null)
            pageSelector = new PageSelectPopup(app, engine, pageButton);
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
        fxButtons[0] = (Button) app.findViewById(ResourceIds.SelectFx1);
        fxButtons[1] = (Button) app.findViewById(ResourceIds.SelectFx2);
        fxButtons[2] = (Button) app.findViewById(ResourceIds.SelectFx3);
        fxButtons[3] = (Button) app.findViewById(ResourceIds.SelectFx4);
        for (int i = 0; i < 4; i++)
            fxButtons[i].setOnClickListener(this);

        menuButton = (ImageButton) app.findViewById(ResourceIds.MainMenuButton);
        menuButton.setOnClickListener(this);
        aboutButton = (ImageButton) app.findViewById(ResourceIds.SwitchAbout);
        aboutButton.setOnClickListener(this);
        updateTempoText();
        updatePlayState();
        // Starts on effects slot 0, so fxRack must not be null here.
        selectFxSlot(0);
        // setMode needs this frame, so setMode must not run before construction finishes.
        contextTabFrame = (FrameLayout) app.findViewById(ResourceIds.ContextTabFrame);
    }

    private void toggleRecord(boolean on) {
        // The app decides the resulting state; the buttons follow what it returns, not the
        // requested value.
        boolean recording = app.toggleRecording(on);
        recordButton.setSelected(recording);
        recordTimeButton.setSelected(recording);
        // While recording, the record button is hidden and the time button, which stops recording
        // when tapped, takes its place.
        if (recording) {
            recordButton.setVisibility(View.GONE);
            recordTimeButton.setVisibility(View.VISIBLE);
        } else {
            recordTimeButton.setVisibility(ImageButton.GONE);
            recordButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the one slot equal to i and shows that slot in the rack; a value outside 0 to 3
     * highlights none.
     */
    private void selectFxSlot(int i) {
        fxButtons[0].setSelected(i == 0);
        fxButtons[1].setSelected(i == 1);
        fxButtons[2].setSelected(i == 2);
        fxButtons[3].setSelected(i == 3);
        fxRack.selectFx(i);
    }

    public final void onClick(View view) {
        if (view == menuButton) {
            // A new popup is built on every tap; menuRefresh is set before onPrepareOptionsMenu
            // fills the popup's menu.
            menu = new PopupMenu(app, menuButton);
            menu.setOnMenuItemClickListener(this);
            app.menuRefresh = true;
            app.onPrepareOptionsMenu(menu.getMenu());
            menu.show();
        } else if (view == playButton) {
            // A run/stop value of 0 means stopped, so a tap then starts playback after resetting
            // the clocks; a tap while running stops without a reset.
            boolean play = engine.getControl(RDEngine.CONTROL_RUN_STOP, 0, 0) == 0.0F;
            if (play)
                engine.resetClocks();
            app.setPlaybackRunning(play);
        } else if (view == aboutButton)
            app.showHelp();
        else if (view == tapButton || view == tempoButton)
            app.showTempoDialog();
        else if (view == recordButton)
            toggleRecord(true);
        else if (view == recordTimeButton)
            toggleRecord(false);
        else {
            // Every slot button equal to the view is selected; the loop does not stop early.
            for (int i = 0; i < 4; i++)
                if (fxButtons[i] == view)
                    selectFxSlot(i);
        }
    }

    public final boolean onMenuItemClick(MenuItem menuitem) {

        // Screens 2 to 5 are instrument screens, where selectedInstrument holds the channel set by
        // setMode.
        switch (currentMode) {
            default :
                return app.onOptionsItemSelected(menuitem);

            case 2 :
            case 3 :
            case 4 :
            case 5 :
                {
                    InstrumentViewBase instrumentviewbase = app.getChannelView(selectedInstrument);
                    if (instrumentviewbase != null) {
                        InstrumentTabBase instrumenttabbase = instrumentviewbase.getTabBase();
                        if (instrumenttabbase != null) {
                            return instrumenttabbase.onMenuItemClick(menuitem);
                        }
                    }
                }
        }
        // No instrument tab to handle it: fall back to the app menu
        return app.onOptionsItemSelected(menuitem);
    }

    public final void refresh() {
        updateTempoText();
        updatePlayState();
        pageSelector.refreshInstrumentLabels();
    }

    public final void setMode(int i) {
        // The frame is cleared first so it holds only the current instrument's tab; a view that
        // still had this frame as parent could not be added again.
        contextTabFrame.removeAllViews();
        selectedInstrument = -1;
        currentMode = i;
        // The menu, tempo and tap, record and play buttons all stay off in instrument, effects
        // and unknown modes.
        boolean showMenu = false;
        boolean showTempo = false;
        boolean showRecord = false;
        boolean showPlay = false;
        boolean showFxButtons = false;
        switch (i) {
            default :
                break;

            case 0 :
                pageButton.setText(app.getString(Strings.mixer));
                pageSelector.selectPage(0, false);
                showPlay = true;
                showRecord = true;
                showTempo = true;
                showMenu = true;
                break;

            case 1 :
                pageButton.setText(app.getString(Strings.sequencer));
                pageSelector.selectPage(1, false);
                showPlay = true;
                showRecord = true;
                showTempo = true;
                showMenu = true;
                break;

            case 2 :
            case 3 :
            case 4 :
            case 5 :
                {
                    // Screen 4, for example, selects channel 2, and the page selector gets page 4.
                    selectedInstrument = i - 2;
                    pageButton.setText(engine.getChannelName(selectedInstrument));
                    pageSelector.selectPage(selectedInstrument + 2, false);

                    InstrumentViewBase instrumentviewbase = app.getChannelView(selectedInstrument);
                    contextTabFrame.addView(instrumentviewbase.getTabBase());
                }
                break;

            case 6 :
                pageButton.setText(app.getString(Strings.fx));
                pageSelector.selectPage(6, false);
                showFxButtons = true;
                break;
        }

        // Tempo and tap share one flag, but tap also needs the wide layout.
        tempoButton.setVisibility(showTempo ? View.VISIBLE : View.GONE);
        tapButton.setVisibility(wideLayout && showTempo ? View.VISIBLE : View.GONE);
        // Exactly one of the two record buttons is visible on the mixer and sequencer screens,
        // chosen by whether the app is recording.
        boolean recording = app.isRecording();
        recordTimeButton.setVisibility(showRecord && recording ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(showRecord && !recording ? View.VISIBLE : View.GONE);
        playButton.setVisibility(showPlay ? View.VISIBLE : View.GONE);
        menuButton.setVisibility(showMenu ? View.VISIBLE : View.GONE);
        for (int j = 0; j < 4; j++) {
            fxButtons[j].setVisibility(showFxButtons ? View.VISIBLE : View.GONE);
        }
    }

    public final void updateChannelNames() {
        pageSelector.refreshInstrumentLabels();
    }

    public final void updatePlayState() {
        playButton.setSelected(engine.getControl(RDEngine.CONTROL_RUN_STOP, 0, 0) != 0.0F);
    }

    public final void updateTempoText() {
        // The number is padded to width 5 with one decimal, so 98.5 gives " 98.5"; locales that
        // use a decimal comma get a dot instead.
        tempoButton.setText(String.format("%5.1f", engine.getTempo()).replace(",", "."));
    }

    public final void updateDisplay() {
        if (app.isRecording()) {
            // Truncates to whole seconds and rewrites the label only when the second changes; 125
            // seconds shows as "2:05".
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
