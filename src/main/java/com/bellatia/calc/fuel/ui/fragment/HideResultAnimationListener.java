/*
 * Sets the HealthFragment resultLayout to GONE when its animation finishes. The start and repeat
 * callbacks are empty.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

final class HideResultAnimationListener implements Animation.AnimationListener {
    final HealthFragment fragment;

    HideResultAnimationListener(HealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Done at the end so the outgoing animation can play fully first.
        fragment.resultLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
