/*
 * Lists saved fuel calculations from FuelHistoryTable and rebuilds each row's input chips and
 * result lines. The result is recomputed from the stored input strings, using the calculation type
 * and unit system. getView also assembles a plain-text summary of memo, date, type, inputs and
 * result, and hands it to every listener it attaches. Those listeners call showMenu, whose dialog
 * choice goes to FuelMenuCallback. The static helpers then either act directly (memo dialog,
 * clipboard, share) or forward to the HistoryItemActionListener. Call updateList after the table
 * changes, because rows and count are cached.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.FuelHistoryTable;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.fragment.FuelFragment;
import com.bellatia.calc.fuel.ui.fragment.FuelMode;
import com.bellatia.calc.fuel.ui.fragment.FuelUnit;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.DateTime;

import java.text.DateFormat;
import java.util.ArrayList;

public final class FuelHistoryAdapter extends BaseAdapter {
    private final String logTag = "FuelHistoryAdapter";

    /**
     * This is the application context, used for strings, resources, the table and toasts. Dialogs
     * and sharing use the activity instead.
     */
    Context context;
    Activity activity;

    // State
    private ArrayList rows;
    /**
     * Set only in updateList, and getCount returns it, so new table rows appear only after
     * updateList.
     */
    private int itemCount;

    private LayoutInflater inflater = null;
    private Handler handler = new Handler();

    /**
     * May be null, and every forwarding helper checks it and then does nothing.
     */
    HistoryItemActionListener listener;

    /**
     * The context must be a MainActivity or the cast throws ClassCastException. The first list is
     * loaded immediately.
     */
    public FuelHistoryAdapter(Context context) {
        this.activity = (MainActivity) context;
        this.context = context.getApplicationContext();
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        updateList();
    }

    public final void setListener(HistoryItemActionListener l) {
        listener = l;
    }

    public final void updateList() {
        AppLog.log(logTag, "updateList");

        // The list is replaced on every call, and getView casts each element to FuelHistoryRow by
        // position.
        rows = FuelHistoryTable.getInstance(this.context).getRows();
        itemCount = rows.size();

        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return itemCount;
    }

    @Override
    public final Object getItem(int index) {
        return 0;
    }

    @Override
    public final long getItemId(int index) {
        return index;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        HistoryItemHolder itemHolder = null;

        if (convertView != null)
            itemHolder = (HistoryItemHolder) convertView.getTag();

        // A recycled view is reused only when it already carries a holder tag; otherwise a new
        // item view is inflated and its children are cached in the tag.
        if (convertView == null || itemHolder == null) {
            convertView = inflater.inflate(
                    R.layout.layout_interest_history_item, null);

            itemHolder = new HistoryItemHolder();
            itemHolder.itemTouchView = convertView.findViewById(R.id.item_touch_view);
            itemHolder.inputsLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
            itemHolder.resultLayout = (LinearLayout) convertView.findViewById(R.id.result_layout);
            itemHolder.memoLayout = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            itemHolder.memoTextView = (TextView) convertView.findViewById(R.id.memo_textview);
            itemHolder.dateLayout = (LinearLayout) convertView.findViewById(R.id.date_layout);
            itemHolder.dateTextView = (TextView) convertView.findViewById(R.id.date_textview);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (HistoryItemHolder) convertView.getTag();
        }

        if (itemHolder == null)
            return convertView;

        FuelHistoryTable.FuelHistoryRow row = (FuelHistoryTable.FuelHistoryRow) rows
                .get(index);

        // The memo becomes the first line of the summary, e.g. "[car]\n", and its layout is hidden
        // when the memo is empty.
        String memoString = "";
        if (row.memo != null && row.memo.length() > 0) {
            itemHolder.memoLayout.setVisibility(View.VISIBLE);
            itemHolder.memoTextView.setText(row.memo);

            memoString = "[" + row.memo + "]\n";
        } else {
            itemHolder.memoLayout.setVisibility(View.GONE);
        }

        // This is read once per bind and used only when formatting the fuel cost.
        int currencyPosition = NumberUtils.getCurrencyPosition();
        Resources r = context.getResources();
        // The label is picked by enum ordinal, so the string array must list entries in FuelMode's
        // declaration order; ordinal 0 takes the first entry.
        String calcType = r.getStringArray(R.array.fuel_calc_type_array)[row.calcType.ordinal()];
        calcType = r.getString(R.string.calc_type) + ": " + calcType;
        // Each unit suffix follows the row's own stored unit system, not the current setting.
        String distanceUnit = FuelFragment.getDistanceUnit(row.fuelUnit);
        String volumeUnit = FuelFragment.getVolumeUnit(row.fuelUnit);
        String economyUnit = FuelFragment.getEconomyUnit(row.fuelUnit);
        // Recycled views still hold the previous row's chips and results, so without clearing them
        // they would pile up.
        itemHolder.inputsLayout.removeAllViews();
        itemHolder.resultLayout.removeAllViews();

        String dateString = "";
        // The stored date string is parsed by DateTime and shown in the default locale's long date
        // style, and a missing date hides its layout.
        if (row.date != null && row.date.length() > 0) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
            dateString = row.date;
            dateString = df.format(new DateTime(dateString).getCalendar().getTime());
            itemHolder.dateTextView.setText(dateString);
            dateString = dateString + "\n";
            itemHolder.dateLayout.setVisibility(View.VISIBLE);
        } else {
            itemHolder.dateLayout.setVisibility(View.GONE);
        }

        // The calculation type is always the first chip.
        addInputItem(itemHolder.inputsLayout, calcType);

        // The summary starts with the memo line, then the date line, then the type, and each input
        // is appended after ", ".
        String inputsString = "";
        inputsString += (memoString + dateString);
        inputsString += (calcType);

        // Each mode shows only the inputs its formula uses: economy needs amount and distance,
        // used fuel needs distance, economy and price, and the remaining mode needs amount and
        // economy.
        if (row.calcType == FuelMode.FUEL_ECONOMY) {
            String fuelAmountText = context.getString(R.string.fuel_amount) + ": " + NumberUtils.formatDoubleAuto(NumberUtils.parseDoubleOrZero(row.amount)) + volumeUnit;
            String fuelDistanceText = context.getString(R.string.fuel_distance) + ": " + NumberUtils.formatDoubleAuto(NumberUtils.parseDoubleOrZero(row.distance)) + distanceUnit;
            addInputItem(itemHolder.inputsLayout, fuelAmountText);
            addInputItem(itemHolder.inputsLayout, fuelDistanceText);
            inputsString += ", " + fuelAmountText;
            inputsString += ", " + fuelDistanceText;
        } else if (row.calcType == FuelMode.FUEL_USED) {
            String fuelDistanceText = context.getString(R.string.fuel_distance) + ": " + NumberUtils.formatDoubleAuto(NumberUtils.parseDoubleOrZero(row.distance)) + distanceUnit;
            String fuelEconomyText = context.getString(R.string.fuel_economy) + ": " + NumberUtils.formatDoubleAuto(NumberUtils.parseDoubleOrZero(row.economy)) + economyUnit;
            String fuelPriceText;
            // Price is labelled per liter for the KMPL and LP100KM units and per gallon for any
            // other unit.
            if (row.fuelUnit == FuelUnit.FUEL_KMPL || row.fuelUnit == FuelUnit.FUEL_LP100KM)
                fuelPriceText = context.getString(R.string.fuel_price_per_liter) + ": " + NumberUtils.formatStringCurrency(row.price);
            else
                fuelPriceText = context.getString(R.string.fuel_price_per_gallon) + ": " + NumberUtils.formatStringCurrency(row.price);
            addInputItem(itemHolder.inputsLayout, fuelDistanceText);
            addInputItem(itemHolder.inputsLayout, fuelEconomyText);
            addInputItem(itemHolder.inputsLayout, fuelPriceText);
            inputsString += ", " + fuelDistanceText;
            inputsString += ", " + fuelEconomyText;
            inputsString += ", " + fuelPriceText;
        } else {
            String fuelAmountText = context.getString(R.string.fuel_amount) + ": " + NumberUtils.formatDoubleAuto(NumberUtils.parseDoubleOrZero(row.amount)) + volumeUnit;
            String fuelEconomyText = context.getString(R.string.fuel_economy) + ": " + NumberUtils.formatDoubleAuto(NumberUtils.parseDoubleOrZero(row.economy)) + economyUnit;
            addInputItem(itemHolder.inputsLayout, fuelAmountText);
            addInputItem(itemHolder.inputsLayout, fuelEconomyText);
            inputsString += ", " + fuelAmountText;
            inputsString += ", " + fuelEconomyText;
        }

        String resultString;
        // All four inputs are re-parsed from their stored strings even when the mode ignores some
        // of them.
        double fuelAmount = NumberUtils.parseDoubleOrZero(row.amount);
        double fuelDistance = NumberUtils.parseDoubleOrZero(row.distance);
        double fuelEconomy = NumberUtils.parseDoubleOrZero(row.economy);
        double fuelPrice = NumberUtils.parseDoubleOrZero(row.price);
        if (row.calcType == FuelMode.FUEL_ECONOMY) {
            double econ;
            // KMPL and MIPG are distance per volume, so economy is distance / amount, e.g. 500 /
            // 40 = 12.5. Any other unit is volume per 100 distance, so economy is amount * 100 /
            // distance, e.g. 40 * 100 / 500 = 8. A zero divisor yields Infinity or NaN, not an
            // exception, because these are double divisions.
            if (row.fuelUnit == FuelUnit.FUEL_KMPL || row.fuelUnit == FuelUnit.FUEL_MIPG) {
                econ = fuelDistance / fuelAmount;
            } else {
                econ = (fuelAmount * 100) / fuelDistance;
            }
            addResultItem(itemHolder.resultLayout, R.string.fuel_economy,
                    NumberUtils.formatDoubleWithDigits(econ, 2) + economyUnit);
            resultString = r.getString(R.string.fuel_economy) + ": " + NumberUtils.formatDoubleWithDigits(econ, 2) + economyUnit;
        } else if (row.calcType == FuelMode.FUEL_USED) {
            double used;
            // Fuel used is distance / economy for distance-per-volume units, e.g. 300 / 15 = 20.
            // For per-100 units it is distance / 100 * economy, e.g. 300 / 100 * 8 = 24.
            if (row.fuelUnit == FuelUnit.FUEL_KMPL || row.fuelUnit == FuelUnit.FUEL_MIPG) {
                used = fuelDistance / fuelEconomy;
            } else {
                used = (fuelDistance / 100) * fuelEconomy;
            }
            addResultItem(itemHolder.resultLayout, R.string.fuel_amount, NumberUtils.formatDoubleWithDigits(used, 2) + volumeUnit);
            resultString = r.getString(R.string.fuel_amount) + ": " + NumberUtils.formatDoubleWithDigits(used, 2) + volumeUnit;
            // A zero price skips the cost line. Otherwise cost is price * used, e.g. 1.5 * 24 =
            // 36, formatted with the currency position.
            if (fuelPrice != 0) {
                double cost = fuelPrice * used;
                addResultItem(itemHolder.resultLayout, R.string.fuel_cost, NumberUtils.formatCurrencyWithDigits(cost, currencyPosition));
                resultString += ", " + r.getString(R.string.fuel_cost) +": " + NumberUtils.formatCurrencyWithDigits(cost, currencyPosition);
            }
        } else {
            double distance;
            // Distance is amount * economy for distance-per-volume units, e.g. 40 * 12.5 = 500.
            // For per-100 units it is amount * 100 / economy, e.g. 40 * 100 / 8 = 500.
            if (row.fuelUnit == FuelUnit.FUEL_KMPL || row.fuelUnit == FuelUnit.FUEL_MIPG) {
                distance = fuelAmount * fuelEconomy;
            } else {
                distance = (fuelAmount * 100) / fuelEconomy;
            }
            addResultItem(itemHolder.resultLayout, R.string.fuel_distance,
                    NumberUtils.formatDoubleWithDigits(distance, 2) + distanceUnit);
            resultString = r.getString(R.string.fuel_distance) + ": " + NumberUtils.formatDoubleWithDigits(distance, 2) + distanceUnit;
        }

        // A blank line separates the inputs from the result in the copied or shared text.
        inputsString += "\n\n" + resultString;

        // New listeners are made on every bind so a recycled view acts on the row it now shows.
        // All three areas open the same menu with the same summary.
        itemHolder.itemTouchView.setOnClickListener(new FuelRowClickListener(this, row, inputsString));
        itemHolder.itemTouchView.setOnLongClickListener(new FuelRowLongClickListener(this, row, inputsString));

        itemHolder.inputsLayout.setOnClickListener(new FuelRowInputClickListener(this, row, inputsString));
        itemHolder.inputsLayout.setOnLongClickListener(new FuelRowInputLongClickListener(this, row, inputsString));

        itemHolder.resultLayout.setOnClickListener(new FuelRowResultClickListener(this, row, inputsString));
        itemHolder.resultLayout.setOnLongClickListener(new FuelRowResultLongClickListener(this, row, inputsString));

        return convertView;
    }

    /**
     * Each input becomes its own inflated chip, appended to the flow layout in call order.
     */
    private void addInputItem(FlowLayout parentLayout, String inputString) {
        ViewGroup layout = (ViewGroup) inflater.inflate(
                R.layout.layout_interest_history_input_item, null);

        TextView textView = (TextView) layout.findViewById(R.id.text_textview);
        textView.setText(inputString);

        parentLayout.addView(layout);
    }

    /**
     * The title comes from a string resource id and the value is already formatted, unit included.
     */
    private void addResultItem(LinearLayout parentLayout, int stringId, String valueString) {
        ViewGroup layout = (ViewGroup) inflater.inflate(
                R.layout.layout_interest_history_result_item, null);

        TextView titleTextView = (TextView) layout.findViewById(R.id.title_textview);
        titleTextView.setText(stringId);

        TextView valueTextView = (TextView) layout.findViewById(R.id.value_textview);
        valueTextView.setText(valueString);

        parentLayout.addView(layout);
    }

    /**
     * The dialog carries six entries, and FuelMenuCallback receives the adapter, the row and the
     * summary text to act on the chosen entry.
     */
    static void showMenu(FuelHistoryAdapter adapter, FuelHistoryTable.FuelHistoryRow row, String text) {
        CharSequence[] items = {
                adapter.context.getString(R.string.menu_set_memo),
                adapter.context.getString(R.string.menu_send_to_calc),
                adapter.context.getString(R.string.menu_copy_to_clipboard),
                adapter.context.getString(R.string.menu_send),
                adapter.context.getString(R.string.menu_delete_selected),
                adapter.context.getString(R.string.menu_delete_all_calc_history),
        };
        DialogUtil.showListDialog(adapter.activity,
                adapter.context.getString(R.string.calculation_record),
                items, new FuelMenuCallback(adapter, row, text));
    }

    /**
     * The dialog is prefilled with the current memo, and FuelMemoCallback receives the adapter and
     * row to apply the entered text.
     */
    static void popupSetMemo(FuelHistoryAdapter adapter, FuelHistoryTable.FuelHistoryRow row) {
        AppLog.log("FuelHistoryAdapter", "popupSetMemo");

        // 50 is the maximum memo length
        DialogUtil.showTextInputDialog(adapter.activity, adapter.context.getString(R.string.menu_set_memo),
                row.memo, null, 50,
                adapter.context.getString(android.R.string.ok),
                adapter.context.getString(android.R.string.cancel),
                new FuelMemoCallback(adapter, row));
    }

    /**
     * Only the row id is passed on, so the listener must look the row up itself.
     */
    static void sendToCalc(FuelHistoryAdapter adapter, FuelHistoryTable.FuelHistoryRow row) {
        AppLog.log("FuelHistoryAdapter", "sendToCalc");

        if (adapter.listener != null)
            adapter.listener.onItemSelected(row.id);
    }

    /**
     * Copies the summary built in getView and confirms with a short toast.
     */
    static void copyToClipboard(FuelHistoryAdapter adapter, String text) {
        DeviceCompat.copyToClipboard(text);
        Toast.makeText(adapter.context, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares the same summary text through DialogUtil, using the send label.
     */
    static void sendText(FuelHistoryAdapter adapter, String text) {
        DialogUtil.shareText(adapter.activity, adapter.context.getString(R.string.menu_send), text);
    }

    /**
     * Only forwards the id, and neither the table nor the list is changed here.
     */
    static void deleteRow(FuelHistoryAdapter adapter, int id) {
        if (adapter.listener != null)
            adapter.listener.onItemRemoved(id);
    }

    /**
     * Signals onListChanged and leaves clearing the history to the listener.
     */
    static void deleteAll(FuelHistoryAdapter adapter) {
        if (adapter.listener != null)
            adapter.listener.onListChanged();
    }
}
