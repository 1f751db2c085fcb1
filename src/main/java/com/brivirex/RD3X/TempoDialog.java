package com.brivirex.RD3X;

import android.app.Activity;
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

/**
 * Tempo editor with typed value, ±0.1 steps and tap tempo, all clamped to 20–250. Only the OK and
 * Set buttons push the tempo to the app.
 */
public final class TempoDialog extends ButtonDialog
    implements android.content.DialogInterface.OnClickListener, android.view.View.OnClickListener, android.widget.TextView.OnEditorActionListener, ControlListener
{

    public TempoDialog(Activity activity)
    {
        super(activity);
        app = (RDApp)activity;
        setTitle(Strings.edit_tempo);
        String s = activity.getString(Strings.ok);
        setPositiveButton(s, this);
        String s1 = activity.getString(Strings.set);
        setNegativeButton(s1, this);
        String s2 = activity.getString(Strings.cancel);
        setNeutralButton(s2, this);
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
        // This must follow the tapButton lookup because it reads the tap rate. bindEngine later
        // replaces this initial value.
        updateHeader();
        clockCheckBox = (CheckBox)view.findViewById(ResourceIds.CheckReceiveMidiClock);
        clockCheckBox.setOnClickListener(this);
    }

    /**
     * A tap rate counts as valid only after more than two taps and with a rate strictly between 20
     * and 250. State 2 marks a valid rate and state 1 an invalid one.
     */
    private void updateHeader()
    {
        float f = tapButton.getTapRate();
        boolean flag;
        byte state;
        if (tapButton.getTapCount() > 2 && f > 20F && f < 250F)
            flag = true;
        else
            flag = false;
        state = 1;
        if (flag)
            state = 2;
        applyTempo(f, state, false);
    }

    /**
     * Clamps and shows one decimal: 123.46 shows as "123.5", and 7 shows as " 20.0". The value
     * reaches the app only when flag is set.
     */
    private void applyTempo(float f, int i, boolean flag)
    {
        float f1;
        String s;
        int j;
        if (f < 20F)
            f1 = 20F;
        else
            f1 = f;
        if (f1 > 250F)
            f1 = 250F;
        tempo = f1;
        // A decimal comma from the locale is turned into a dot so parseFloat can read the text
        // back.
        s = String.format("%5.1f", new Object[] {
            Float.valueOf(f1)
        }).replace(",", ".");
        if (i == 0)
            j = -986896;
        else
        if (i == 2)
            j = -16716288;
        else
            j = -1179648;
        tempoField.setText(s);
        tempoField.setTextColor(j);
        if (flag)
            app.setTempo(f1);
    }

    /**
     * Commits the typed text. Unparsable text is ignored and tempo keeps its last value.
     * parseFloat accepts the leading spaces the format adds.
     */
    private void updateButtons()
    {
        String s = tempoField.getText().toString();
        try
        {
            applyTempo(Float.parseFloat(s), 0, false);
        }
        catch (NumberFormatException numberformatexception) { }
        tempoField.clearFocus();
        ((InputMethodManager)getContext().getSystemService("input_method")).hideSoftInputFromWindow(tempoField.getWindowToken(), 0);
    }

    @Override
    public final void onKnobChanged(View view1, float f)
    {
        updateHeader();
    }

    public final void bindEngine(RDEngine rdengine)
    {
        engine = rdengine;
        applyTempo(engine.getTempo(), 0, false);
        CheckBox checkbox = clockCheckBox;
        boolean flag = engine.isExternalClockEnabled();
        checkbox.setChecked(flag);
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // -3 (neutral) cancels, -2 (negative) applies and stays open, and -1 (positive) applies
        // and closes. A focused field is committed first so unconfirmed typing counts.
        switch (i)
        {
        case -3: 
            cancel();
            break;

        case -2: 
            if (tempoField.isFocused())
                updateButtons();
            applyTempo(tempo, 0, true);
            break;

        case -1: 
            if (tempoField.isFocused())
                updateButtons();
            applyTempo(tempo, 0, true);
            dismiss();
            break;
        }
    }

    @Override
    public final void onClick(View view1)
    {
        // Steps are clamped too, so stepping up at 250 stays at 250.
        if (view1.getId() == ResourceIds.TempoDown)
            applyTempo(tempo - 0.1F, 0, false);
        else
        if (view1.getId() == ResourceIds.TempoUp)
            applyTempo(tempo + 0.1F, 0, false);
        else
        if (view1 == clockCheckBox)
        {
            boolean flag;
            CheckBox checkbox;
            // Toggles from the engine's state, not the box's, so the box mirrors the engine.
            // bindEngine must have run first.
            if (!engine.isExternalClockEnabled())
                flag = true;
            else
                flag = false;
            checkbox = clockCheckBox;
            checkbox.setChecked(flag);
            engine.setExternalClockEnabled(flag);
        }
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // Consumes the editor action only for the tempo field.
        boolean flag = false;
        if (textview == tempoField)
        {
            updateButtons();
            flag = true;
        }
        return flag;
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
