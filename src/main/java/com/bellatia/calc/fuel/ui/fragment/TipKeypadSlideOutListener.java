/*
 * Finishes the animated keypad hide started by TipFragment.updateKeypadVisibility: once the
 * slide-out ends it removes the keypad, shows the back button and fades the result panel in over
 * 300 ms.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class TipKeypadSlideOutListener implements Animation.AnimationListener {
    private final TipFragment fragment;

    TipKeypadSlideOutListener(TipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        fragment.keypadView.setVisibility(View.GONE);
        fragment.keypadBackButton.setVisibility(View.VISIBLE);

        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);
        // The panel is made VISIBLE before the fade starts, since a GONE view is not drawn.
        fragment.resultLayout.setVisibility(View.VISIBLE);
        fragment.resultLayout.startAnimation(fadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }
}
