/*
 * One-method callback that AnimationEndListener runs when its animation ends.
 */
package com.bellatia.calc.fuel.ui.fragment;

public interface AnimationCallback {
    void onDone();
}
