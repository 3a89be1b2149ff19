/*
 * Listens to the keypad slide-in animation. All three callbacks are empty, so the visibility set
 * in showKeypad before the animation starts is the only effect.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.animation.Animation;

final class ExchangeKeypadSlideInListener implements Animation.AnimationListener {
    final ExchangeFragment fragment;

    ExchangeKeypadSlideInListener(ExchangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
