/*
 * Touch handler for the bank popup's content: any touch stamps the popup's lastDismissTime, closes
 * the popup and consumes the event.
 */
package com.brivirex.RD3X;

import android.view.MotionEvent;
import android.view.View;

final class PopupDismissListener implements android.view.View.OnTouchListener {

    final BankSelectPopup popup;

    PopupDismissListener(BankSelectPopup bankselectpopup) {
        popup = bankselectpopup;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        popup.lastDismissTime = System.currentTimeMillis();
        popup.dismiss();
        return true;
    }
}
