/*
 * Hides the result layout once its animation finishes, so the whole fade-out is visible before it
 * goes.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

final class FadeOutEndListener implements Animation.AnimationListener {
    final DiscountFragment owner;

    FadeOutEndListener(DiscountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the layout also stops taking up space.
        owner.resultLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
