/*
 * Drawer listener for the shopping screen that reacts only to drawer state changes. The opening,
 * sliding and closing callbacks do nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.bellatia.libjee.utils.DeviceCompat;

final class ShoppingDrawerListener implements DrawerLayout.DrawerListener {

    final ShoppingFragment fragment;

    ShoppingDrawerListener(ShoppingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // The keyboard is hidden as soon as the user starts dragging a drawer, not when the drawer
        // settles open or goes idle.
        if (newState == DrawerLayout.STATE_DRAGGING)
            DeviceCompat.hideSoftKeyboard(fragment.currentActivity().getCurrentFocus());
    }

    @Override
    public void onDrawerOpened(View drawerView) {}

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {}

    @Override
    public void onDrawerClosed(View drawerView) {}

}
