/*
 * Bag of views for one D-day list row, kept so a recycled row view need not be searched again.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class DdayViewHolder {

    public ViewGroup container;

    public ImageView icon;
    public TextView titleText;
    public TextView dateText;
    public TextView valueText;
}
