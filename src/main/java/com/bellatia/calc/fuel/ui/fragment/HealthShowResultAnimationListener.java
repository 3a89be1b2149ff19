/*
 * On animation end, hides the HealthFragment keypad, shows keypadBackView, and fades resultLayout
 * in from alpha 0 to 1 over 300 ms. Start and repeat are ignored.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class HealthShowResultAnimationListener implements Animation.AnimationListener {
    final HealthFragment fragment;

    HealthShowResultAnimationListener(HealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        fragment.keypad.setVisibility(View.GONE);
        fragment.keypadBackView.setVisibility(View.VISIBLE);

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        // The layout must be VISIBLE before startAnimation, or the fade would run on an undrawn
        // view.
        fragment.resultLayout.setVisibility(View.VISIBLE);
        fragment.resultLayout.startAnimation(animation);
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }
}
