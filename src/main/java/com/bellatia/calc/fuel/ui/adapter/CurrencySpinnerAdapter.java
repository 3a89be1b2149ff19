/*
 * Supplies the from/to spinners with one text row per currency, both closed and dropped down,
 * through a shared bind that differs only in the layout it inflates.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.ui.fragment.CurrencyItem;

import java.util.ArrayList;

// Currencies of the from/to spinners; the list is kept by reference (the fragment sorts it in place)
public final class CurrencySpinnerAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private ArrayList<CurrencyItem> items = new ArrayList<>();

    public CurrencySpinnerAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Redraws right away; later in-place changes to the same list need another
     * notifyDataSetChanged before they show.
     */
    public final void setItems(ArrayList<CurrencyItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, R.layout.simple_spinner_item);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layoutId) {
        // The root view of both layouts must be a TextView, since the recycled or newly inflated
        // view is cast to one.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(layoutId, parent, false));
        CurrencyItem item = items.get(position);
        // Code and name are joined by two spaces, so code "EUR" with name "Euro" shows "EUR
        // Euro".
        view.setText(item.code + "  " + item.name);
        return view;
    }
}
