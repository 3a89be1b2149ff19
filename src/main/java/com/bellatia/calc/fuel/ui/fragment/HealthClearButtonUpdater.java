/*
 * Runnable that sets the HealthFragment keypad's clear-button state. It is 1 when the focused
 * measurement field has text and 0 otherwise. Fields are checked in order: age, height in cm, feet
 * and inches, weight, waist, neck, hip.
 */
package com.bellatia.calc.fuel.ui.fragment;

final class HealthClearButtonUpdater implements Runnable {
    final HealthFragment fragment;

    HealthClearButtonUpdater(HealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int clearState;
        boolean shouldCheckOther;

        // Starts at 0 and becomes 1 only when age is focused and non-empty. shouldCheckOther just
        // splits that test in two.
        clearState = 0;
        shouldCheckOther = true;
        if (fragment.ageEdit == null || !fragment.ageEdit.isFocused() || fragment.ageEdit.length() == 0)
            shouldCheckOther = false;
        if (shouldCheckOther)
            clearState = 1;

        // Each focused field below overwrites the result, so the last one checked decides. For
        // example, a focused empty hip field gives 0 whatever age held.
        if (fragment.heightCmEdit != null && fragment.heightCmEdit.isFocused())
            clearState = fragment.heightCmEdit.length() == 0 ? 0 : 1;
        if (fragment.heightFtEdit != null && fragment.heightFtEdit.isFocused())
            clearState = fragment.heightFtEdit.length() == 0 ? 0 : 1;
        if (fragment.heightInEdit != null && fragment.heightInEdit.isFocused())
            clearState = (fragment.heightInEdit.length() == 0) ? 0 : 1;

        if (fragment.weightEdit != null && fragment.weightEdit.isFocused())
            clearState = fragment.weightEdit.length() == 0 ? 0 : 1;

        if (fragment.waistEdit != null && fragment.waistEdit.isFocused())
            clearState = fragment.waistEdit.length() == 0 ? 0 : 1;

        if (fragment.neckEdit != null && fragment.neckEdit.isFocused())
            clearState = fragment.neckEdit.length() == 0 ? 0 : 1;

        if (fragment.hipEdit != null && fragment.hipEdit.isFocused())
            clearState = fragment.hipEdit.length() == 0 ? 0 : 1;

        // With state 0, a CLEAR press in HealthKeypadListener clears every field instead of
        // reaching the focused one.
        if (fragment.keypad != null)
            fragment.keypad.setClearButtonState(clearState);
    }
}
