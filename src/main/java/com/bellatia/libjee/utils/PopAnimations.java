/*
 * Builds a 300 ms pulse from three chained scale steps about the view's centre.
 */
package com.bellatia.libjee.utils;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public final class PopAnimations {

    // scales the view up to `up`, down to `down`, then back to its own size
    public static Animation createPulseAnimation(float up, float down) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scale(1f, up, 0));
        // Scales in a set multiply, so down / up takes the view from up to down, and 1 / down
        // brings it back to 1. E.g. up 1.2, down 0.9: 1.2, then ×0.75 = 0.9, then ×1.111 = 1.
        // Neither argument may be 0.
        set.addAnimation(scale(1f, down / up, 100));
        set.addAnimation(scale(1f, 1f / down, 200));
        // Keeps the final transform, which is the identity.
        set.setFillAfter(true);
        return set;
    }

    private static Animation scale(float from, float to, long startOffset) {
        ScaleAnimation anim = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(100);
        anim.setStartOffset(startOffset);
        return anim;
    }
}
