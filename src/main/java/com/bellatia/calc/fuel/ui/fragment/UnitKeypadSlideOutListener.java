/*
 * Finishes hiding the unit keypad: when the slide-out ends, it makes the keypad invisible and
 * shows the back view, reversing what showKeypad set.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

final class UnitKeypadSlideOutListener implements Animation.AnimationListener
{
    final UnitFragment fragment;

    UnitKeypadSlideOutListener(final UnitFragment unitFragment)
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
        // Done at the end rather than the start so the keypad remains drawn during the slide.
        fragment.keypad.setVisibility(View.INVISIBLE);
        fragment.keypadBackView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }
}
