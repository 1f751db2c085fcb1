/*
 * Handles a click on an item in a dialog's list. It dismisses the dialog first, then passes the
 * dialog and the clicked position to the listener. The listener must not be null, because it is
 * called unconditionally.
 */
package com.brivirex.controls;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
	
	final ButtonDialog dialog;
	
	final ButtonDialog dialogOwner;
	
	final DialogInterface.OnClickListener listener;
	
	ListItemClickListener(ButtonDialog dialogOwner, ButtonDialog dialog, DialogInterface.OnClickListener listener) {
		this.dialogOwner = dialogOwner;
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		dialog.dismiss();
		this.listener.onClick(dialog, position);
	}
}
