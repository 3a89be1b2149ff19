/*
 * Animation listener for LoanFragment. When its animation ends, it hides the keypad, shows the
 * keypad back view, runs an optional callback and then reveals the result layout. Start and repeat
 * events are ignored.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {

    final LoanFragment owner;
    final AnimationCallback callback;

    AnimationEndListener(final LoanFragment loanFrag, final AnimationCallback callbackRef) {
        owner = loanFrag;
        callback = callbackRef;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        owner.keypadView.setVisibility(View.GONE);
        owner.keypadBackView.setVisibility(View.VISIBLE);
        // The callback may be null. It runs before resultLayout becomes visible, so a
        // ResultsAction fills the list before the results appear.
        if (callback != null)
            callback.onDone();
        owner.resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
