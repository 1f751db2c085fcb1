/*
 * Navigation bar for the mixer layout: its buttons switch the app between screens 0 to 6, where 0
 * and 1 both light the mixer button, 2 to 5 are the four instrument channels and 6 is the effects
 * rack. setMode, called with the current screen, highlights the matching button and, when an
 * effects rack was given, swaps the bar into an effects sub-bar with page and back buttons.
 * currentMode keeps the last non-effects screen so back can return to it. updateDisplay lights
 * each instrument button from its engine level compared with the previous call.
 */
package com.brivirex.RD3X;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.brivirex.rdengine.RDEngine;

public final class MixerNavigator extends RackControllerBase
        implements
            android.view.View.OnClickListener,
            android.widget.PopupMenu.OnMenuItemClickListener {

    private ImageButton backButton;
    /**
     * The last screen other than 6 passed to setMode; it is 0 until setMode runs.
     */
    private int currentMode;
    private FxRackView fxRack;
    private Button mixerButton;
    private Button instrumentButtons[] = new Button[4];
    /**
     * True while the effects sub-bar is shown, so leaving effects restores the normal buttons once
     * rather than on every setMode.
     */
    private boolean fxMode;
    private Button fxButton;
    private Button fx12Button;
    private Button fx34Button;
    private PopupMenu menu;
    private ImageButton menuButton;
    /**
     * Each channel's level from the previous updateDisplay, used to detect a rise.
     */
    private float levels[] = new float[4];
    private ImageButton aboutButton;
    private View separator1;
    private View separator2;
    private RDEngine engine;

    public MixerNavigator(RDApp rdapp, RDEngine rdengine,
            FxRackView fxrackview) {
        fxMode = false;
        app = rdapp;
        engine = rdengine;
        fxRack = fxrackview;
        mixerButton = (Button) app.findViewById(ResourceIds.SwitchMixer);
        // Buttons other than the four instrument buttons may be absent from the layout and are
        // null-checked; the instrument buttons must exist.
        if (mixerButton != null)
            mixerButton.setOnClickListener(this);
        instrumentButtons[0] = (Button) app
                .findViewById(ResourceIds.SwitchInstrument0);
        instrumentButtons[1] = (Button) app
                .findViewById(ResourceIds.SwitchInstrument1);
        instrumentButtons[2] = (Button) app
                .findViewById(ResourceIds.SwitchInstrument2);
        instrumentButtons[3] = (Button) app
                .findViewById(ResourceIds.SwitchInstrument3);
        for (int i = 0; i < 4; i++)
            instrumentButtons[i].setOnClickListener(this);

        fxButton = (Button) app.findViewById(ResourceIds.SwitchFx);
        if (fxButton != null)
            fxButton.setOnClickListener(this);
        fx12Button = (Button) app.findViewById(ResourceIds.SwitchFx12);
        if (fx12Button != null) {
            fx12Button.setOnClickListener(this);
            // Starts on the first pair of effects, matching slot 0, which the fx12 button selects.
            fx12Button.setSelected(true);
        }
        fx34Button = (Button) app.findViewById(ResourceIds.SwitchFx34);
        if (fx34Button != null)
            fx34Button.setOnClickListener(this);
        backButton = (ImageButton) app.findViewById(ResourceIds.SwitchBack);
        if (backButton != null)
            backButton.setOnClickListener(this);
        menuButton = (ImageButton) app.findViewById(ResourceIds.MenuButton);
        if (menuButton != null)
            menuButton.setOnClickListener(this);
        aboutButton = (ImageButton) app.findViewById(ResourceIds.SwitchAbout);
        if (aboutButton != null)
            aboutButton.setOnClickListener(this);
        separator1 = app.findViewById(ResourceIds.Separator1);
        separator2 = app.findViewById(ResourceIds.Separator2);
    }

    public final void onClick(View view) {
        if (view == menuButton) {
            // The popup menu is built on the first tap and reused after that.
            if (menu == null) {
                menu = new PopupMenu(app, app.findViewById(ResourceIds.MenuButton));
                menu.getMenuInflater().inflate(Menus.mixer_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(this);
            }
            menu.show();
        } else if (view == mixerButton)
            app.showScreen(0);
        else if (view == fxButton)
            app.showScreen(6);
        else if (view == aboutButton)
            app.showHelp();
        else if (view == backButton)
            app.showScreen(currentMode);
        else if (view == fx12Button) {
            fx12Button.setSelected(true);
            fx34Button.setSelected(false);
            // The two effects pages start at slots 0 and 2, one pair of slots each.
            fxRack.selectFx(0);
        } else if (view == fx34Button) {
            fx12Button.setSelected(false);
            fx34Button.setSelected(true);
            fxRack.selectFx(2);
        } else {
            for (int i = 0; i < 4; i++)
                if (view == instrumentButtons[i]) {
                    // Instrument button i opens screen i + 2; for example, button 1 opens screen
                    // 3.
                    app.showScreen(i + 2);
                    return;
                }

        }
    }

    public final boolean onMenuItemClick(MenuItem menuitem) {
        // Menu items go to the app's own options handler.
        return app.onOptionsItemSelected(menuitem);
    }

    public final void refresh() {
        updateChannelNames();
    }

    /**
     * The layout switches only when an effects rack was given; screen 6 leaves currentMode
     * unchanged, so back returns to the screen shown before effects.
     */
    public final void setMode(int i) {
        if (fxRack != null)
            if (i == 6) {
                mixerButton.setVisibility(View.GONE);
                instrumentButtons[0].setVisibility(View.GONE);
                instrumentButtons[1].setVisibility(View.GONE);
                instrumentButtons[2].setVisibility(View.GONE);
                instrumentButtons[3].setVisibility(View.GONE);
                fxButton.setVisibility(View.GONE);
                fx12Button.setVisibility(View.VISIBLE);
                fx34Button.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                if (separator1 != null)
                    separator1.setVisibility(View.GONE);
                if (separator2 != null)
                    separator2.setVisibility(View.GONE);
                fxMode = true;
            } else {
                // Restores the normal bar only when coming back from effects.
                if (fxMode) {
                    fxMode = false;
                    mixerButton.setVisibility(View.VISIBLE);
                    instrumentButtons[0].setVisibility(View.VISIBLE);
                    instrumentButtons[1].setVisibility(View.VISIBLE);
                    instrumentButtons[2].setVisibility(View.VISIBLE);
                    instrumentButtons[3].setVisibility(View.VISIBLE);
                    fxButton.setVisibility(View.VISIBLE);
                    fx12Button.setVisibility(View.GONE);
                    fx34Button.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    if (separator1 != null)
                        separator1.setVisibility(View.VISIBLE);
                    if (separator2 != null)
                        separator2.setVisibility(View.VISIBLE);
                }
                currentMode = i;
            }
        // Highlights are set for every mode whether or not the layout changed; a value outside 0
        // to 6 clears them all.
        mixerButton.setSelected(i == 0 || i == 1);
        instrumentButtons[0].setSelected(i == 2);
        instrumentButtons[1].setSelected(i == 3);
        instrumentButtons[2].setSelected(i == 4);
        instrumentButtons[3].setSelected(i == 5);
        fxButton.setSelected(i == 6);
    }

    public final void updateChannelNames() {
        for (int i = 0; i < 4; i++) {
            // Labels are read from the engine on every call, so renamed channels show after the
            // next update.
            instrumentButtons[i].setText(engine.getChannelName(i));
            instrumentButtons[i].invalidate();
        }

    }

    public final void updateDisplay() {
        for (int i = 0; i < 4; i++) {
            float level = engine.getChanLevel(i);
            // Active when loud or rising fast: previous 0.2 and now 0.3 gives a rise of 0.1, so
            // the button is active; previous 0.3 and now 0.32 is neither above 0.4 nor a rise over
            // 0.05, so it is not.
            boolean active = level > 0.4F || level - levels[i] > 0.05F;
            // setActivated is called only when the state changes.
            if (active != instrumentButtons[i].isActivated())
                instrumentButtons[i].setActivated(active);
            // Stores the level for the next comparison, whatever the outcome.
            levels[i] = level;
        }

    }

    public final void updatePlayState() {
    }

    public final void updateTempoText() {
    }
}
