/*
 * Animation listener for the VAT keypad slide-in whose three callbacks are empty, so the animation
 * starting, repeating or ending changes no fragment state.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.animation.Animation;

final class VatKeypadSlideInListener implements Animation.AnimationListener
{
    final VatFragment fragment;

    VatKeypadSlideInListener(final VatFragment vatFragment)
    {
        this.fragment = vatFragment;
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
