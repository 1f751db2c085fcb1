/*
 * A dialog for picking an integer between min and max, either with increment and decrement buttons
 * or by typing into an edit field. Every change goes through setValue, which clamps the value and
 * rewrites the field's text. Typed text is applied only by commitTypedValue. getValue, both
 * buttons and the editor action call it first, so a pending edit is folded in before the value is
 * read or stepped.
 */
package com.brivirex.controls;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivirex.RD3X.Layout;
import com.brivirex.RD3X.ResourceIds;

public final class AmountDialog extends ButtonDialog implements
		View.OnClickListener, TextView.OnEditorActionListener {

	protected int max = 100;

	protected int min = 0, value;

	private Button incButton, decButton;

	private EditText valueEdit;

	private Button focusCatcher;

	public AmountDialog(Activity parent, int min, int max) {
		super(parent);

		this.min = min;
		this.max = max;

		// ButtonDialog overrides setContentView to append this layout into its content area below
		// the header.
		setContentView(parent.getLayoutInflater().inflate(
				Layout.custom_dialog_amount, null));

		incButton = (Button) findViewById(ResourceIds.Inc);
		incButton.setOnClickListener(this);
		incButton.setFocusable(true);

		decButton = (Button) findViewById(ResourceIds.Dec);
		decButton.setOnClickListener(this);
		decButton.setFocusable(true);

		valueEdit = (EditText) findViewById(ResourceIds.Value);
		valueEdit.setOnEditorActionListener(this);
		valueEdit.setSelectAllOnFocus(true);

		focusCatcher = (Button) findViewById(ResourceIds.FocusCatcher);
		focusCatcher.setFocusable(true);
		focusCatcher.setFocusableInTouchMode(true);
		// Focus starts on the focus catcher, so the edit field is not focused when the dialog
		// opens.
		focusCatcher.requestFocus();

		// The value is clamped on the way in. With min 5 and max 10, the field shows 5.
		setValue(0);
	}

	private void setValue(int value) {
		if (value < min) {
			value = min;
		}

		// Max is checked last, so it wins when min > max. With min 10 and max 5, an input of 0
		// becomes 10 and then 5.
		if (value > max) {
			value = max;
		}

		this.value = value;

		valueEdit.setText(String.valueOf(this.value));
	}

	private void commitTypedValue() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// When the input method reports no active view, the typed text is not parsed.
		if (imm.isActive()) {
			String text = valueEdit.getText().toString();

			try {
				// A sign is accepted, so "-4" parses and is then clamped. Text out of int range
				// throws and is ignored.
				final int textValue = Integer.parseInt(text);
				setValue(textValue);
			} catch (NumberFormatException ex) {
				// invalid input keeps the previous value
			}

			valueEdit.clearFocus();

			imm.hideSoftInputFromWindow(valueEdit.getWindowToken(), 0);

			// After a commit, focus and the keyboard leave the field.
			focusCatcher.requestFocus();
		}
	}

	// --------------------------------------------------------------------------------------------
	// class AmountDialog

	/**
	 * @return the value
	 */
	public final int getValue() {
		commitTypedValue();
		return value;
	}

	// --------------------------------------------------------------------------------------------
	// class View.OnClickListener

	@Override
	public final void onClick(View v) {
		if (v == incButton) {
			commitTypedValue();
			setValue(value + 1);
		} else if (v == decButton) {
			commitTypedValue();
			setValue(value - 1);
		}
	}

	// --------------------------------------------------------------------------------------------
	// class OnEditorActionListener

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;

		if (v == valueEdit) {
			commitTypedValue();
			result = true;
		}

		return result;
	}
}
