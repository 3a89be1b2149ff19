/*
 * Forwards all four DrawerLayout events to MainActivity's drawerListener, skipping it when null.
 * The field is read at each event, so a listener the activity swaps in gets the very next
 * callback.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.bellatia.libjee.utils.DeviceUtils;

// hands the drawer events on to the listener of the shown calculator
final class MainDrawerListener implements DrawerLayout.DrawerListener {
    final MainActivity activity;

    MainDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (activity.drawerListener != null) {
            activity.drawerListener.onDrawerSlide(drawerView, slideOffset);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The soft keyboard is hidden on every open, even when no drawerListener is set, before
        // the event is passed on.
        DeviceUtils.hideSoftKeyboard(drawerView);
        if (activity.drawerListener != null) {
            activity.drawerListener.onDrawerOpened(drawerView);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (activity.drawerListener != null) {
            activity.drawerListener.onDrawerClosed(drawerView);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        if (activity.drawerListener != null) {
            activity.drawerListener.onDrawerStateChanged(newState);
        }
    }
}
