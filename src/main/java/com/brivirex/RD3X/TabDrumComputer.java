/*
 * Drum tab toolbar with pattern A–D buttons, follow and accent toggles, a kit selector and a menu
 * button, all acting on the RDEngine passed to setEngine. Clicks write engine fields directly, and
 * refresh reads them back to update selections, the red playing-pattern label and the pattern mode
 * icon. The kit selector is a Spinner fed by getKitNames when the full version runs on API 11 or
 * later; otherwise it is a button that opens the kit list. The engine is null until setEngine, so
 * refresh and the engine-writing click branches need it set first.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.brivirex.rdengine.RDEngine;

public class TabDrumComputer extends LinearLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    protected RDEngine engine;
    protected RD3XApp app;
    private Button followButton;
    private Button accentButton;
    private Button[] patternButtons = new Button[4];
    private View kitSelector;
    private ImageButton patternModeButton;
    private ImageButton menuButton;
    /**
     * These caches start at -1, so the first refresh always redraws the pattern buttons and mode
     * icon.
     */
    private int selectedPattern = -1;
    private int playingPattern = -1;
    private int patternMode = -1;
    private PatternModeController patternModeController;
    private ArrayAdapter kitAdapter;

    public TabDrumComputer(Activity a) {
        super(a.getWindow().getContext());

        // Populate UI from layout description
        app = (RD3XApp) a;
        a.getLayoutInflater().inflate(Layouts.tab_drum_computer, this);

        // Link pattern selection buttons
        followButton = (Button) findViewById(Ids.Follow);
        followButton.setOnClickListener(this);
        patternButtons[0] = (Button) findViewById(Ids.PatternA);
        patternButtons[0].setOnClickListener(this);
        patternButtons[1] = (Button) findViewById(Ids.PatternB);
        patternButtons[1].setOnClickListener(this);
        patternButtons[2] = (Button) findViewById(Ids.PatternC);
        patternButtons[2].setOnClickListener(this);
        patternButtons[3] = (Button) findViewById(Ids.PatternD);
        patternButtons[3].setOnClickListener(this);
        accentButton = (Button) findViewById(Ids.Accent);
        accentButton.setOnClickListener(this);

        // Link kit selector
        app.isLicenseCheckRequired();
        Spinner selectKit = (Spinner) findViewById(Ids.SelectKit);
        // Reuse spinner from layout on API 11+
        if (app.isFullVersion() && (Build.VERSION.SDK_INT >= 11)) {
            kitSelector = selectKit;
            kitAdapter = new ArrayAdapter(app, android.R.layout.simple_spinner_item);
            kitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selectKit.setAdapter(kitAdapter);
            selectKit.setOnItemSelectedListener(this);
            // Hide kit selector button
            View button = findViewById(Ids.SelectKitDemo);
            button.setVisibility(View.GONE);
        } else {
            // Hide kit selector spinner
            selectKit.setVisibility(View.GONE);
            // Reuse button from layout
            kitSelector = findViewById(Ids.SelectKitDemo);
            kitSelector.setOnClickListener(this);
        }

        // Link menu button
        menuButton = (ImageButton) findViewById(Ids.MenuButton);
        menuButton.setOnClickListener(this);

        // Setup pattern mode button
        patternModeButton = (ImageButton) findViewById(Ids.PatternMode);
        if (app.isFullVersion() && app.patternModeSupported) {
            patternModeController = new PatternModeController(app, patternModeButton);
            patternModeController.setTarget(2);
        } else {
            // Hide unused button
            patternModeButton.setVisibility(View.GONE);
        }
    }

    /**
     * With select true, the engine's edit pattern changes, and selectBeatPattern is also called if
     * follow is on; with false it only redraws. Highlights are rewritten only when the pattern
     * differs from the cached one.
     */
    private void selectPattern(int pattern, boolean select) {
        if (select) {
            if (followButton.isSelected()) {
                engine.selectBeatPattern(pattern);
            }
            engine.editPattern = pattern;
        }
        if (pattern != selectedPattern) {
            selectedPattern = pattern;
            for (int i = 0; i < 4; ++i) {
                patternButtons[i].setSelected(i == pattern);
            }
        }
    }

    public final void refresh() {
        // Update pattern, pattern mode and play mode buttons from engine state
        selectPattern(engine.editPattern, false);
        setPlayingPattern(engine.currentBeatPattern());
        setPatternMode(engine.getBeatPatternMode(), false);
        // Flags are copied only when they differ, which picks up engine-side changes without
        // redundant updates.
        if (followButton.isSelected() != engine.followPlayback) {
            followButton.setSelected(engine.followPlayback);
        }
        if (accentButton.isSelected() != engine.accentMode) {
            accentButton.setSelected(engine.accentMode);
        }
    }

    /**
     * Returns early before an engine is attached, so setEngine is where the selector is first
     * filled.
     */
    public final void refreshKitSelector() {
        // Update kit button from engine state
        if (engine == null) {
            return;
        }

        // Reuse as spinner on API 11+
        if ((Build.VERSION.SDK_INT >= 11) && (kitAdapter != null)) {
            // The list is rebuilt on each call; if the engine's kit is not among the names, index
            // stays -1.
            final String[] kits = RD3XApp.getKitNames();
            int index = -1;
            kitAdapter.clear();
            for (int i = 0; i < kits.length; ++i) {
                kitAdapter.add(kits[i]);
                if (engine.kitName.compareTo(kits[i]) == 0) {
                    index = i;
                }
            }
            ((Spinner) kitSelector).setSelection(index);
        } else {
            // Use as regular button otherwise
            ((Button) kitSelector).setText(engine.kitName);
        }
    }

    public void showMenu() {
        app.setMenuTarget(3);
        app.openMenu();
    }

    @Override
    public void onClick(View view) {
        if (view == menuButton) {
            showMenu();
        } else if (view == kitSelector) {
            app.isLicenseCheckRequired();
            app.showKitList();
        } else if (view == followButton) {
            engine.followPlayback = !engine.followPlayback;
            followButton.setSelected(engine.followPlayback);
        } else if (view == accentButton) {
            engine.accentMode = !engine.accentMode;
            accentButton.setSelected(engine.accentMode);
        } else {
            // A click that matches no pattern button falls through this loop and does nothing.
            for (int i = 0; i < 4; ++i) {
                if (patternButtons[i] == view) {
                    selectPattern(i, true);
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The adapter holds kit name strings, so the selected item is used directly as the kit
        // name.
        String kit = (String) parent.getSelectedItem();
        app.selectKit(kit);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * The pattern mode controller exists only when that button is shown, hence the null check.
     */
    public void setEngine(RDEngine engine) {
        this.engine = engine;
        if (patternModeController != null) {
            patternModeController.setEngine(this.engine);
        }
        refreshKitSelector();
    }

    /**
     * Skips when unchanged, and only notify true pushes the mode to the engine. Modes 0, 1 and 2
     * pick the single, loop and shuffle icons; any other value keeps the current icon.
     */
    public void setPatternMode(int mode, boolean notify) {
        if (patternMode == mode) {
            return;
        }
        patternMode = mode;
        if (notify) {
            engine.setBeatPatternMode(patternMode);
        }
        switch (patternMode) {
            case 0:
                patternModeButton.setImageResource(Drawables.tab_mode_single);
                break;
            case 1:
                patternModeButton.setImageResource(Drawables.tab_mode_loop);
                break;
            case 2:
                patternModeButton.setImageResource(Drawables.tab_mode_shuffle);
                break;
            default:
                break;
        }
    }

    /**
     * The playing pattern's label turns red and the others white; a pattern outside 0–3 leaves all
     * of them white.
     */
    public void setPlayingPattern(int pattern) {
        if (playingPattern != pattern) {
            playingPattern = pattern;
            for (int i = 0; i < 4; ++i) {
                patternButtons[i].setTextColor((i == pattern) ? Color.RED : Color.WHITE);
            }
        }
    }
}
