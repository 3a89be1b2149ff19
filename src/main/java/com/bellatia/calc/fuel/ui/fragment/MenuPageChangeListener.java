/*
 * Page-change listener attached to the main menu pager. All three callbacks are empty, so
 * scrolling and selecting pages trigger nothing.
 */
package com.bellatia.calc.fuel.ui.fragment;

final class MenuPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final MainMenuFragment owner;

    MenuPageChangeListener(final MainMenuFragment mainMenuFrag) {
        owner = mainMenuFrag;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
