/*
 * Pages through the given vector of prebuilt keypad views, where page n is the view at index n. A
 * page is added to the container when instantiated and removed when destroyed. Because each view
 * serves as its own page key, isViewFromObject just compares references.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

public final class KeypadPagerAdapter extends PagerAdapter {

    private final String TAG = "KeypadViewAdapter";

    private Vector<View> views;

    public KeypadPagerAdapter(Vector<View> views) {
        this.views = views;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public final int getCount() {
        // The page count is read from the vector on every call, so it changes only if the vector
        // held here changes.
        return views.size();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)(object));
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
