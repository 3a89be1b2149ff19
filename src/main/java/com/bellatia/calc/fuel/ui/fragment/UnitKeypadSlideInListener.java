/*
 * Animation listener for the unit keypad slide-in whose callbacks are all empty, so the visibility
 * that showKeypad sets before starting stays as it is.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.animation.Animation;

final class UnitKeypadSlideInListener implements Animation.AnimationListener
{
    final UnitFragment fragment;

    UnitKeypadSlideInListener(final UnitFragment unitFragment)
    {
        this.fragment = unitFragment;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {

    }

    @Override
    public void onAnimationEnd(Animation animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }
}
