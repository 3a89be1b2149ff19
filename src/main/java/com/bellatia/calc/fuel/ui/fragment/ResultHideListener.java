/*
 * Sets TipFragment's result panel to GONE at the end of the keypad slide-in started by showKeypad,
 * so together with ResultFadeOutListener the panel is gone once both animations end.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

final class ResultHideListener implements Animation.AnimationListener {
    private final TipFragment fragment;

    ResultHideListener(TipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        fragment.resultLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }
}
