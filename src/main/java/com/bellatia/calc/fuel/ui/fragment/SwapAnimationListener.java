/*
 * When the swap icon's pulse animation ends, exchanges the positions of the two spinners.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.animation.Animation;

final class SwapAnimationListener implements Animation.AnimationListener {
    final ExchangeFragment fragment;

    SwapAnimationListener(ExchangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The to position is saved first. For example, from 3 and to 7 become from 7 and to 3.
        // Each setSelection can trigger its spinner listener, which saves the code and
        // recalculates.
        int temp = fragment.toSpinner.getSelectedItemPosition();
        fragment.toSpinner.setSelection(fragment.fromSpinner.getSelectedItemPosition());
        fragment.fromSpinner.setSelection(temp);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
