/*
 * Feeds a ListView of currency rows by converting one amount into every listed currency. The host
 * passes the list and the from-currency state through setItems, or later through updateItems
 * followed by refresh(true). getView reads that state on each bind, so it must be set before rows
 * are drawn. Each bound row gets a fresh click listener that carries this adapter and the row's
 * item.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.ui.fragment.RateItem;

import java.util.ArrayList;

// The list of every currency with the amount converted into it; the from/to currencies are highlighted.
// A row tap opens its menu (CurrencyRateClickListener).
public final class CurrencyRateAdapter extends BaseAdapter {
    final Activity activity;
    /**
     * Application context, used for colours, strings and preferences; dialogs use activity
     * instead.
     */
    final Context context;
    private final LayoutInflater inflater;
    CurrencySelectCallback listener;

    /**
     * Held by reference, not copied, so the caller's list is what the rows show; it starts empty,
     * so getCount is 0 before setItems.
     */
    private ArrayList<RateItem> items = new ArrayList<>();
    private String fromCode;
    private String toCode;
    private double fromRate;
    private double fromAmount;

    public CurrencyRateAdapter(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        inflater = LayoutInflater.from(activity);
    }

    public final void setListener(CurrencySelectCallback listener) {
        this.listener = listener;
    }

    public final void setItems(ArrayList<RateItem> items, String fromCode, String toCode, double fromRate, double fromAmount) {
        this.items = items;
        updateItems(fromCode, toCode, fromRate, fromAmount);
        notifyDataSetChanged();
    }

    /**
     * Only stores the state and does not redraw, so follow it with refresh(true) for the rows to
     * show the new values.
     */
    public final void updateItems(String fromCode, String toCode, double fromRate, double fromAmount) {
        this.fromCode = fromCode;
        this.toCode = toCode;
        this.fromRate = fromRate;
        this.fromAmount = fromAmount;
    }

    /**
     * refresh(false) does nothing.
     */
    public final void refresh(boolean changed) {
        if (changed) {
            notifyDataSetChanged();
        }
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
        // Reuses the recycled row, and every property below is set on each bind so nothing carries
        // over from the item it showed before.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_currency_rate_item, parent, false);
        }
        RateItem item = items.get(position);
        TextView codeText = (TextView) convertView.findViewById(R.id.code_textview);
        TextView nameText = (TextView) convertView.findViewById(R.id.name_textview);
        TextView amountText = (TextView) convertView.findViewById(R.id.amount_textview);

        // Converts through the two rates: fromAmount 100, fromRate 2 and item.rate 3 give 100 × 3
        // / 2 = 150; a zero fromRate shows 0 instead of dividing by zero.
        double amount = (fromRate != 0 ? fromAmount * item.rate / fromRate : 0);
        codeText.setText(item.code);
        nameText.setText(item.name);
        amountText.setText(NumberUtils.formatDoubleOptionalDecimals(amount, 2));

        // Rows for the current from or to code are yellow and all others white; item.code must not
        // be null, since equals is called on it.
        int color = context.getResources().getColor(
                item.code.equals(fromCode) || item.code.equals(toCode) ? R.color.highlight_yellow : R.color.white);
        codeText.setTextColor(color);
        nameText.setTextColor(color);
        amountText.setTextColor(color);
        // Even positions use background 0 and odd positions background 1, which gives alternating
        // stripes.
        convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_list_item_0 : R.drawable.bg_list_item_1);

        // A new listener is made on each bind because the recycled view may have shown another
        // item before.
        convertView.setOnClickListener(new CurrencyRateClickListener(this, item));
        return convertView;
    }
}
