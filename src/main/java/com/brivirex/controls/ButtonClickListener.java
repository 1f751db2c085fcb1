/*
 * Routes clicks on a ButtonDialog's three buttons to the listener stored for each, passing the
 * matching DialogInterface button constant. With no listener, the neutral button cancels the
 * dialog, while the positive and negative buttons dismiss it.
 */
package com.brivirex.controls;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	
	final ButtonDialog buttonDialog;
	
	/**
	 * This is the dialog handed to the listeners. ButtonDialog passes itself as both arguments.
	 */
	final Dialog dialog;
	
	ButtonClickListener(ButtonDialog buttonDialog, Dialog dialog) {
		this.buttonDialog = buttonDialog;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (v == buttonDialog.neutralButton) {
			if (this.buttonDialog.neutralListener != null) {
				this.buttonDialog.neutralListener.onClick(dialog,
						DialogInterface.BUTTON_NEUTRAL);
			} else {
				buttonDialog.cancel();
			}
		} else if (v == this.buttonDialog.positiveButton) {
			if (this.buttonDialog.positiveListener != null) {
				this.buttonDialog.positiveListener.onClick(dialog,
						DialogInterface.BUTTON_POSITIVE);
			} else {
				buttonDialog.dismiss();
			}
		}

		else if (v == buttonDialog.negativeButton) {
			if (buttonDialog.negativeListener != null) {
				buttonDialog.negativeListener.onClick(dialog,
						DialogInterface.BUTTON_NEGATIVE);
			} else {
				buttonDialog.dismiss();
			}
		}
	}
}
