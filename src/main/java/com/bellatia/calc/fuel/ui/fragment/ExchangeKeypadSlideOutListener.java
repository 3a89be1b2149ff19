/*
 * Animation callback that, once the keypad slide-out finishes, hides the owning fragment's keypad
 * and shows its back view in its place.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

final class ExchangeKeypadSlideOutListener implements Animation.AnimationListener {
    final ExchangeFragment owner;

    ExchangeKeypadSlideOutListener(ExchangeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the keypad's layout space reserved.
        owner.keypadView.setVisibility(View.INVISIBLE);
        owner.keypadBackView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
