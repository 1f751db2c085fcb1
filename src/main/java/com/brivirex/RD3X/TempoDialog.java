/*
 * Edits the tempo by typing, by 0.1 nudges or by tapping, and toggles the engine's external MIDI
 * clock. Every change goes through applyTempo, which clamps the value to 20–250, stores it in
 * tempo and shows it with a color chosen by its source. The app receives the value only from the
 * set or OK buttons. bindEngine must be called before the clock checkbox is clicked, because
 * engine starts null.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivirex.controls.ButtonDialog;
import com.brivirex.controls.ControlListener;
import com.brivirex.controls.TapButton;
import com.brivirex.rdengine.RDEngine;

public final class TempoDialog extends ButtonDialog
    implements android.content.DialogInterface.OnClickListener, android.view.View.OnClickListener, android.widget.TextView.OnEditorActionListener, ControlListener
{

    public TempoDialog(Activity activity)
    {
        super(activity);
        // The activity must be an RDApp, or this cast throws ClassCastException.
        app = (RDApp)activity;
        setTitle(Strings.edit_tempo);
        setPositiveButton(activity.getString(Strings.ok), this);
        setNegativeButton(activity.getString(Strings.set), this);
        setNeutralButton(activity.getString(Strings.cancel), this);
        view = activity.getLayoutInflater().inflate(Layout.edit_tempo, null);
        setContentView(view);
        tempoField = (EditText)view.findViewById(ResourceIds.Tempo);
        tempoField.setOnEditorActionListener(this);
        tempoField.setSelectAllOnFocus(true);
        tempoUpButton = (Button)view.findViewById(ResourceIds.TempoUp);
        tempoUpButton.setOnClickListener(this);
        tempoDownButton = (Button)view.findViewById(ResourceIds.TempoDown);
        tempoDownButton.setOnClickListener(this);
        tapButton = (TapButton)view.findViewById(ResourceIds.TapButton);
        tapButton.setListener(this);
        // Runs before clockCheckBox is looked up, which is fine because it touches only tapButton
        // and tempoField.
        updateTapTempo();
        clockCheckBox = (CheckBox)view.findViewById(ResourceIds.CheckReceiveMidiClock);
        clockCheckBox.setOnClickListener(this);
    }

    /**
     * Shows the current tap rate without sending it to the app. State 2 is used only after more
     * than two taps with a rate strictly between 20 and 250, and state 1 otherwise. For example, a
     * rate of 300 after five taps gets state 1 and is shown as 250.0.
     */
    private void updateTapTempo()
    {
        float rate = tapButton.getTapRate();
        int state = 1;
        if (tapButton.getTapCount() > 2 && rate > 20F && rate < 250F)
            state = 2;
        applyTempo(rate, state, false);
    }

    /**
     * Clamps and shows one decimal: 123.46 shows as "123.5", and 7 shows as " 20.0". The value
     * reaches the app only when apply is set.
     */
    private void applyTempo(float value, int state, boolean apply)
    {
        int color;
        if (value < 20F)
            value = 20F;
        if (value > 250F)
            value = 250F;
        // The clamped value held here is what the set and OK buttons later apply.
        tempo = value;
        // The state selects one of three text colors: 0 for typed, nudged or engine values, 2 for
        // a tap rate that passed the checks, and any other value for the remaining tap readings.
        if (state == 0)
            color = -986896;
        else
        if (state == 2)
            color = -16716288;
        else
            color = -1179648;
        // Replacing a locale comma with a dot keeps the field readable by Float.parseFloat when
        // the text is committed later.
        tempoField.setText(String.format("%5.1f", value).replace(",", "."));
        tempoField.setTextColor(color);
        if (apply)
            app.setTempo(value);
    }

    /**
     * Unparsable text leaves tempo unchanged while the field keeps what was typed. Focus is
     * cleared and the soft keyboard hidden in either case.
     */
    private void commitTypedTempo()
    {
        try
        {
            applyTempo(Float.parseFloat(tempoField.getText().toString()), 0, false);
        }
        catch (NumberFormatException ignored) { }
        tempoField.clearFocus();
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(tempoField.getWindowToken(), 0);
    }

    @Override
    public final void onKnobChanged(View view, float value)
    {
        // The tap button reports each tap here, so the shown rate refreshes on every tap.
        updateTapTempo();
    }

    public final void bindEngine(RDEngine rdengine)
    {
        engine = rdengine;
        // The field starts from the engine's clamped tempo in state 0, and the checkbox mirrors
        // the engine's clock setting.
        applyTempo(engine.getTempo(), 0, false);
        clockCheckBox.setChecked(engine.isExternalClockEnabled());
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        // Neutral cancels, negative applies and stays open, and positive applies and closes. A
        // focused field is committed first so unconfirmed typing counts.
        switch (which)
        {
        case DialogInterface.BUTTON_NEUTRAL:
            cancel();
            break;

        case DialogInterface.BUTTON_NEGATIVE:
            if (tempoField.isFocused())
                commitTypedTempo();
            applyTempo(tempo, 0, true);
            break;

        case DialogInterface.BUTTON_POSITIVE:
            if (tempoField.isFocused())
                commitTypedTempo();
            // Committing before applying means text typed without confirming is still applied.
            // dismiss then closes without the cancel path used by the neutral button.
            applyTempo(tempo, 0, true);
            dismiss();
            break;
        }
    }

    @Override
    public final void onClick(View clicked)
    {
        // Nudges step from the stored tempo, not from the field text, and clamp at the limits. For
        // example, 250.0 + 0.1 stays 250.0.
        if (clicked.getId() == ResourceIds.TempoDown)
            applyTempo(tempo - 0.1F, 0, false);
        else
        if (clicked.getId() == ResourceIds.TempoUp)
            applyTempo(tempo + 0.1F, 0, false);
        else
        if (clicked == clockCheckBox)
        {
            // The new state is read from the engine rather than the checkbox, and the box is then
            // set to match, so the two stay in step.
            boolean enabled = !engine.isExternalClockEnabled();
            clockCheckBox.setChecked(enabled);
            engine.setExternalClockEnabled(enabled);
        }
    }

    @Override
    public final boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
    {
        // Any editor action on the tempo field, such as Done, commits the typed text. Returning
        // true marks the action as handled.
        if (textview == tempoField)
        {
            commitTypedTempo();
            return true;
        }
        return false;
    }

    private RDEngine engine;
    private RDApp app;
    private View view;
    private EditText tempoField;
    private Button tempoUpButton;
    private Button tempoDownButton;
    private TapButton tapButton;
    private float tempo;
    private CheckBox clockCheckBox;
}
