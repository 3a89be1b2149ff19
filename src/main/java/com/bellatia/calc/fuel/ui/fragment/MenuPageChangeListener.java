package com.bellatia.calc.fuel.ui.fragment;

final class MenuPageChangeListener implements android.support.v4.view.am {

    final MainMenuFragment owner;

    MenuPageChangeListener(final MainMenuFragment mainMenuFrag) {
        owner = mainMenuFrag;
    }

    @Override
    public void a(int i, float v, int i1) {
    }

    @Override
    public void a(int i) {
    }

    @Override
    public void b(int i) {
    }
}
