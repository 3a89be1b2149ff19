/*
 * When the animation it listens to ends, hides the keypad, shows the view behind it, and fades the
 * result layout in from transparent to opaque over 300 ms.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class InterestFadeInListener implements Animation.AnimationListener {
    final InterestFragment owner;

    InterestFadeInListener(InterestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.keypadView.setVisibility(View.GONE);
        owner.keypadBackView.setVisibility(View.VISIBLE);

        AlphaAnimation fadeAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeAnim.setDuration(300);
        // The layout must be visible before the fade starts, otherwise the animation would run on
        // a hidden view.
        owner.resultLayout.setVisibility(View.VISIBLE);
        owner.resultLayout.startAnimation(fadeAnim);
    }
}
