/*
 * Sets the result layout to GONE once the animation it listens to ends, since the animation alone
 * leaves the view's visibility unchanged and it would reappear.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

final class InterestHideOnEndListener implements Animation.AnimationListener {
    final InterestFragment owner;

    InterestHideOnEndListener(InterestFragment owner) {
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
        owner.resultLayout.setVisibility(View.GONE);
    }
}
