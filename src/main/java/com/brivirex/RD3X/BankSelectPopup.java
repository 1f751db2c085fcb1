/*
 * Drop-down popup for choosing bank A or B of one engine channel, shown under a label button that
 * always displays the current bank. Touching the label loads the engine's bank, highlights it and
 * shows the popup; clicking a bank button writes that bank to the engine and closes the popup.
 * setEngine and setChannel must be called before the label is touched, because onTouch reads the
 * engine for that channel. lastDismissTime is shared with PopupDismissListener, which stamps it
 * when the content is touched.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brivirex.rdengine.RDEngine;

public final class BankSelectPopup extends PopupWindow
        implements android.view.View.OnClickListener,
            android.view.View.OnTouchListener {

    private Button bankButtons[] = new Button[2];
    private int channel;
    private Button bankLabelButton;
    long lastDismissTime;
    private View contentView;
    private RDEngine engine;
    /**
     * Starts at -1, which matches neither bank, so the first selectBank always updates the
     * highlights and label.
     */
    private int selectedBank;

    public BankSelectPopup(Activity activity, Button button) {
        super(activity.getLayoutInflater().inflate(Layout.popup_bank_select, null));
        channel = 0;
        selectedBank = -1;
        bankLabelButton = button;
        contentView = getContentView();
        bankButtons[0] = (Button) contentView.findViewById(ResourceIds.SwitchBankA);
        bankButtons[1] = (Button) contentView.findViewById(ResourceIds.SwitchBankB);
        for (int i = 0; i < 2; i++) {
            bankButtons[i].setClickable(true);
            bankButtons[i].setOnClickListener(this);
        }

        // Sizes the window to its measured content before it is ever shown.
        contentView.measure(-2, -2);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
        setAnimationStyle(Styles.AnimationPopup);
        setTouchable(true);
        setOutsideTouchable(true);
        contentView.setOnTouchListener(new PopupDismissListener(this));
        // The label's touches open the popup; the content's touches close it.
        bankLabelButton.setOnTouchListener(this);
    }

    public final void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * newBank is 0 or 1, shown as "A" or "B". write also sends the choice to the engine. The label
     * and highlights change only when the selection differs.
     */
    protected final void selectBank(int newBank, boolean write) {
        // The write goes out even when newBank equals the current selection, so the engine always
        // receives the clicked bank.
        if (write)
            engine.selectBank(channel, newBank, true);
        if (selectedBank != newBank) {
            selectedBank = newBank;
            for (int j = 0; j < 2; j++)
                bankButtons[j].setSelected(newBank == j);

            bankLabelButton.setText(String.valueOf((char) ('A' + selectedBank)));
        }
    }

    public final void setEngine(RDEngine rdengine) {
        engine = rdengine;
    }

    public final void onClick(View view) {
        for (int i = 0; i < 2; i++)
            if (view == bankButtons[i]) {
                // Writes the clicked bank, then closes; the return skips the remaining buttons.
                selectBank(i, true);
                dismiss();
                return;
            }

    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        if (view == bankLabelButton && motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            // Ignore the touch that just dismissed the popup
            if (!isShowing() && System.currentTimeMillis() - lastDismissTime > 100L) {
                // Reads the engine's bank without writing it back, so the highlight matches before
                // the popup appears.
                selectBank(engine.getSelectedBank(channel), false);
                // The x offset centres the popup under the label: a 100-pixel label and a
                // 160-pixel popup give (100 - 160) / 2 = -30.
                showAsDropDown(bankLabelButton, (bankLabelButton.getWidth() - getWidth()) / 2, 0);
            }
        }
        // Returning false leaves the event to the button's own handling.
        return false;
    }
}
