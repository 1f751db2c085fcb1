/*
 * A dialog shell with a header (icon and title), a content area, and a button bar holding three
 * buttons and two spacers. The setters record which parts exist in the hasX flags, then call
 * updateHeader or updateButtons, which derive visibility from those flags. An empty header or bar
 * collapses. setContentView is overridden to append into the content area, so views added by
 * subclasses, setItems and setMessage stack below each other.
 */
package com.brivirex.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirex.RD3X.DrawableResources;
import com.brivirex.RD3X.Styles;
import com.brivirex.RD3X.Layout;
import com.brivirex.RD3X.ResourceIds;

public class ButtonDialog extends Dialog {

	DialogInterface.OnClickListener negativeListener;
	
	DialogInterface.OnClickListener neutralListener;
	
	DialogInterface.OnClickListener positiveListener;
	
	Button negativeButton;

	Button neutralButton;

	Button positiveButton;

	private ImageView iconView;
	
	private TextView titleView;

	private View header;

	private LinearLayout contentLayout;

	private View buttonBar;

	private boolean hasTitle, hasNegative, hasNeutral, hasPositive;

	private View spacer2;

	private View spacer1;

	/**
	 * Constructor
	 */
	public ButtonDialog(Activity parent) {
		// Uses the activity window's context with the Styles.Dialog theme.
		super(parent.getWindow().getContext(), Styles.Dialog);

		View mainLayout = parent.getLayoutInflater().inflate(
				Layout.custom_dialog, null);

		// Super's setContentView is needed here. This class's override appends to contentLayout,
		// which is not looked up until the next line.
		super.setContentView(mainLayout);

		contentLayout = (LinearLayout) mainLayout
				.findViewById(ResourceIds.Content);
		header = mainLayout
				.findViewById(ResourceIds.Header);
 

		titleView = (TextView) mainLayout.findViewById(ResourceIds.Title);
		iconView = (ImageView) mainLayout.findViewById(ResourceIds.Icon);

		buttonBar = mainLayout
				.findViewById(ResourceIds.ButtonBar);

		// A single listener serves all three buttons and tells them apart by view identity.
		View.OnClickListener listener = new ButtonClickListener(this, this);

		positiveButton = (Button) mainLayout
				.findViewById(ResourceIds.PositiveButton);
		positiveButton.setOnClickListener(listener);

		negativeButton = (Button) mainLayout
				.findViewById(ResourceIds.NegativeButton);
		negativeButton.setOnClickListener(listener);

		neutralButton = (Button) mainLayout
				.findViewById(ResourceIds.NeutralButton);
		neutralButton.setOnClickListener(listener);

		spacer1 = mainLayout.findViewById(ResourceIds.Spacer1);
		spacer2 = mainLayout.findViewById(ResourceIds.Spacer2);

		// All flags start false, so the header and the button bar start hidden.
		updateHeader();
		updateButtons();
	}

	/**
	 * Update header visibility.
	 */
	private void updateHeader() {
		header.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
	}

	/**
	 * Update button visibility.
	 */
	private void updateButtons() {
		// The bar is shown when at least one button is present.
		buttonBar.setVisibility(hasNeutral || hasPositive || hasNegative ? View.VISIBLE : View.GONE);
		neutralButton.setVisibility(hasNeutral ? View.VISIBLE : View.GONE);
		positiveButton.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
		negativeButton.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
		
		// spacer1 separates negative from positive. spacer2 appears when neutral shares the bar
		// with another button. Positive plus neutral alone shows spacer2 but not spacer1.
		spacer1.setVisibility(hasNegative && hasPositive ? View.VISIBLE : View.GONE);
		spacer2.setVisibility(hasNeutral && (hasNegative || hasPositive) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Set up the icon.
	 */
	public final void setIcon(int resId) {
		iconView.setImageResource(resId);
		// A resId of 0 hides the icon.
		iconView.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Set up the neutral button.
	 */
	public final void setNeutralButton(int textId,
			DialogInterface.OnClickListener listener) {
		this.setNeutralButton(getContext().getString(textId), listener);
	}

	/**
	 * Set up the neutral button.
	 */
	public final void setNeutralButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		neutralButton.setText(text);
		neutralListener = listener;
		// Null text hides the button. The listener is still stored.
		hasNeutral = text != null;
		updateButtons();
	}

	/**
	 * Set up list items.
	 */
	public final void setItems(CharSequence[] items,
			DialogInterface.OnClickListener listener) {
		// Each call appends another list to the content area. A click on an item dismisses the
		// dialog, then reports the item's position.
		ListView list = new ListView(getContext());
		list.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
				Layout.custom_dialog_item, items));
		list.setSelector(DrawableResources.list_selection);
		list.setOnItemClickListener(new ListItemClickListener(this, this,
				listener));
		setContentView(list);
	}

	/**
	 * Set up the message.
	 */
	public final void setMessage(int messageId) {
		this.setMessage(getContext().getString(messageId));
	}

	/**
	 * Set up the negative button.
	 */
	public final void setNegativeButton(int textId,
			DialogInterface.OnClickListener listener) {
		this.setNegativeButton(getContext().getString(textId), listener);
	}

	/**
	 * Set up the negative button.
	 */
	public final void setNegativeButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		negativeButton.setText(text);
		negativeListener = listener;
		hasNegative = text != null;
		updateButtons();
	}

	/**
	 * Set up the positive button.
	 */
	public final void setPositiveButton(int textId,
			DialogInterface.OnClickListener listener) {
		this.setPositiveButton(getContext().getString(textId), listener);
	}

	/**
	 * Set up the positive button.
	 */
	public final void setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		positiveButton.setText(text);
		positiveListener = listener;
		hasPositive = text != null;
		updateButtons();
	}

	/**
	 * Set up the message.
	 */
	public final void setMessage(String message) {
		// A second setMessage reuses the message view inflated by the first call.
		TextView messageView = (TextView) contentLayout.findViewById(ResourceIds.Message);
		
		if (messageView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a root attaches the view and returns that root, so findViewById is
			// needed to reach the new message view.
			messageView = (TextView) inflater.inflate(Layout.custom_dialog_message, contentLayout).findViewById(ResourceIds.Message);
		}
		
		messageView.setText(message);
	}

	/* ---- Overrides ---- */

	@Override
	public void setContentView(View view) {
		// Views are only added, never removed.
		contentLayout.addView(view);
	}

	@Override
	public void setTitle(int textId) {
		setTitle(getContext().getString(textId));
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null title hides the header. Any non-null title, even an empty one, shows it.
		hasTitle = title != null;
		titleView.setText(title);
		updateHeader();
	}
}
