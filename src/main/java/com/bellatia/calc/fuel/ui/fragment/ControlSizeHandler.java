/*
 * Handler that polls until CalculatorFragment's formula field has a measured width, then resizes
 * its text. It re-posts the same message at 10 ms intervals.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.bellatia.calc.fuel.log.AppLog;

final class ControlSizeHandler extends Handler {

    final CalculatorFragment owner;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it.
     */
    ControlSizeHandler(final CalculatorFragment calcFrag) {
        super();
        owner = calcFrag;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == owner.updateMessageId) {
            // give up after a few retries
            if (owner.sizeCheckRetries > 3) {
                return;
            }

            // A width of 0 means the view has not been measured yet, so the check is retried
            // later.
            if (owner.formulaEditText.getWidth() == 0) {
                AppLog.log("CalculatorFragment", "handleMessage, MSG_CHECK_CONTROL_SIZE");
                owner.handler.sendEmptyMessageDelayed(owner.updateMessageId, 10);

                owner.sizeCheckRetries += 1;
            } else {
                owner.formulaEditText.resizeText();
            }
        }

        super.handleMessage(msg);
    }
}
