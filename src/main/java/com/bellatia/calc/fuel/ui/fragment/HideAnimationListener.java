/*
 * Animation listener that hides LoanFragment's result layout once its animation finishes, so the
 * layout stays visible while it animates. Start and repeat events are ignored.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {

    final LoanFragment owner;

    HideAnimationListener(final LoanFragment loanFrag) {
        owner = loanFrag;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.resultLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
