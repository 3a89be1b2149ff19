/*
 * Picks the photo source from the tapped option: index 0 starts the camera and any other index
 * opens the picker. A plain tap does nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.libjee.ui.TapListener;

final class PhotoSourceListener implements TapListener {
    final DdayEditFragment owner;

    PhotoSourceListener(DdayEditFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onTapIndex(int index) {
        if (index == 0) {
            owner.launchCamera();
        } else {
            owner.launchPicker();
        }
    }

    @Override
    public void onTap() {

    }
}
