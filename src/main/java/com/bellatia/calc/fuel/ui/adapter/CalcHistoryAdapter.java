/*
 * Lists saved calculator entries from CalcHistoryTable, showing each one as the formatted formula,
 * its result and an optional grey memo in a single HTML TextView. updateList reloads the rows and
 * the count from the table and notifies the list, and getView binds a new or recycled row view and
 * attaches listeners that capture that row. The static helpers take the adapter as an argument.
 * copyToClipboard does its own work, and the others forward to the HistoryCallback only when one
 * is set.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.CalcHistoryTable;
import com.bellatia.calc.fuel.engine.CalcEngine;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.utils.DeviceCompat;

import java.util.ArrayList;

public final class CalcHistoryAdapter extends BaseAdapter {
    private final String logTag = "CalcHistoryAdapter";

    Context context;
    Activity activity;

    // State
    private ArrayList rows;
    /**
     * Set only in updateList, and getCount reports it, so changes to the table stay hidden until
     * updateList runs again.
     */
    private int itemCount;

    private LayoutInflater inflater = null;
    private Handler handler = new Handler();

    /**
     * May be null, and each forwarding helper checks it and does nothing without it.
     */
    HistoryCallback listener;

    /**
     * The context must be a MainActivity or the cast throws ClassCastException. Strings, table
     * access and toasts use the application context, while dialogs use the activity.
     */
    public CalcHistoryAdapter(Context context) {
        this.activity = (MainActivity) context;
        this.context = context.getApplicationContext();
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        updateList();
    }

    public final void setListener(HistoryCallback l) {
        listener = l;
    }

    public final void updateList() {
        AppLog.log(logTag, "updateList");

        // Replaces the whole list on every call, and getView casts each element to CalcHistoryRow.
        rows = CalcHistoryTable.getInstance(this.context).getRows();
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
        // The list position serves as the id, not the row's database id.
        return index;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        CalcHistoryItemHolder itemHolder = null;

        // A recycled view is reused only if it carries a holder tag; with no tag, a fresh view is
        // inflated.
        if (convertView != null)
            itemHolder = (CalcHistoryItemHolder) convertView.getTag();

        if (convertView == null || itemHolder == null) {
            convertView = inflater.inflate(
                    R.layout.layout_calc_history_item, null);

            itemHolder = new CalcHistoryItemHolder();
            itemHolder.itemTouchView = convertView.findViewById(R.id.item_touch_view);
            itemHolder.formulaTextView = (TextView) convertView.findViewById(R.id.formula_edittext);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (CalcHistoryItemHolder) convertView.getTag();
        }

        if (itemHolder == null)
            return convertView;

        final CalcHistoryTable.CalcHistoryRow row = (CalcHistoryTable.CalcHistoryRow) rows
                .get(index);

        // The formatted formula is used for display, for the menu title and for the listeners.
        String formula = CalcEngine.formatExpression(row.formula, true);

        // For example, formula 1+2 with result 3 becomes "1+2<br>=3".
        String text = String.format("%s<br>=%s", formula,
                NumberUtils.formatNumberShort(row.result, true));

        // An empty or null memo adds nothing, so the item stays two lines.
        if (row.memo != null && row.memo.length() > 0)
            text += String.format("<br><font color=#aaaaaa>(%s)</font>",
                    row.memo);

        itemHolder.formulaTextView.setText(Html.fromHtml(text));

        // New listeners are made on each bind so a recycled view acts on the row it now shows. The
        // formula text gets its own long-click listener class.
        itemHolder.itemTouchView.setOnClickListener(new CalcHistoryClickListener(this, formula, row));
        itemHolder.itemTouchView.setOnLongClickListener(new CalcHistoryLongClickListener(this, formula, row));

        itemHolder.formulaTextView.setOnClickListener(new CalcHistoryClickListener(this, formula, row));
        itemHolder.formulaTextView.setOnLongClickListener(new CalcHistoryFormulaLongClickListener(this, formula, row));

        return convertView;
    }

    /**
     * The dialog is titled with the formatted formula, and CalcMenuCallback receives the adapter
     * and row to act on the chosen entry.
     */
    static void showMenu(CalcHistoryAdapter adapter, String formula, CalcHistoryTable.CalcHistoryRow row) {
        CharSequence[] items = {
                adapter.context.getString(R.string.menu_send_to_calc),
                adapter.context.getString(R.string.menu_copy_to_clipboard),
                adapter.context.getString(R.string.menu_delete_selected),
                adapter.context.getString(R.string.menu_delete_all_calc_history),
        };
        DialogUtil.showListDialog(adapter.activity, formula, items, new CalcMenuCallback(adapter, row));
    }

    /**
     * Passes the raw stored formula and memo, not the formatted text.
     */
    static void sendToCalc(CalcHistoryAdapter adapter, CalcHistoryTable.CalcHistoryRow row) {
        AppLog.log("CalcHistoryAdapter", "sendToCalc");

        if (adapter.listener != null)
            adapter.listener.onHistoryItemSelected(row.formula, row.memo);
    }

    /**
     * Builds the plain-text twin of the list item, e.g. "1+2\n=3\n(note)", with newlines in place
     * of <br> tags.
     */
    static void copyToClipboard(CalcHistoryAdapter adapter, CalcHistoryTable.CalcHistoryRow row) {
        String text = String.format("%s\n=%s", CalcEngine.formatExpression(row.formula, true),
                NumberUtils.formatNumberShort(row.result, true));

        if (row.memo != null && row.memo.length() > 0)
            text += String.format("\n(%s)", row.memo);

        DeviceCompat.copyToClipboard(text);
        Toast.makeText(adapter.context, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only forwards the id, and neither the table nor the list is changed here.
     */
    static void deleteRow(CalcHistoryAdapter adapter, int id) {
        if (adapter.listener != null)
            adapter.listener.onHistoryItemDeleted(id);
    }

    /**
     * Clearing is left entirely to the listener, so nothing happens here when none is set.
     */
    static void deleteAll(CalcHistoryAdapter adapter) {
        if (adapter.listener != null)
            adapter.listener.onHistoryCleared();
    }
}
