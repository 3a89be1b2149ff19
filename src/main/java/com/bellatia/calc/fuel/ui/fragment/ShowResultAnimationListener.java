/*
 * When the animation it listens to ends, it swaps the keypad for its back view and fades the
 * result layout in. This is the reveal that the hide listeners reverse.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class ShowResultAnimationListener implements Animation.AnimationListener {
    final DiscountFragment owner;

    ShowResultAnimationListener(DiscountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.keypadView.setVisibility(View.GONE);
        owner.keypadBackView.setVisibility(View.VISIBLE);

        // Fades from fully transparent to opaque over 300 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        // Made visible before the animation starts; a GONE view would not show the fade.
        owner.resultLayout.setVisibility(View.VISIBLE);
        owner.resultLayout.startAnimation(alphaAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
