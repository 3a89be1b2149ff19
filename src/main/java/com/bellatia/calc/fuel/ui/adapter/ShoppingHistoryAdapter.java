/*
 * Shows saved shopping records in a list. updateList loads all history rows and leaves out the
 * first. getView draws each record as a date, an optional memo, a total and an optional
 * selected-items total, then one line per item read from the detail table. While drawing, it
 * builds a plain-text summary of the same record and hands the row and summary to four click and
 * long-click listeners. Each listener opens the same menu, handled by ShoppingHistoryMenuListener,
 * which calls back through this adapter's activity, appContext and listener. Call updateList again
 * after the history table changes.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.ShoppingDetailTable;
import com.bellatia.calc.fuel.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.fuel.db.ShoppingHistoryTable;
import com.bellatia.calc.fuel.db.ShoppingHistoryTable.ShoppingHistoryRow;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.libjee.utils.DateTime;

import java.text.DateFormat;
import java.util.ArrayList;

public final class ShoppingHistoryAdapter extends BaseAdapter {

    private final String logTag = "ShoppingHistoryAdapter";

    /**
     * Application context for strings and table access; activity is kept separately as the parent
     * for dialogs.
     */
    Context appContext;
    Activity activity;
    /**
     * One less than the number of loaded rows, because rows index 0 is never shown.
     */
    private int itemCount;
    private LayoutInflater inflater = null;
    /**
     * Raw list; getView casts each entry to ShoppingHistoryRow.
     */
    private ArrayList rows;
    /**
     * May be null; every menu action that uses it checks first.
     */
    ShoppingHistoryItemListener listener;

    private Handler handler = new Handler();

    public ShoppingHistoryAdapter(Context context) {
        super();

        // The context passed in must be a MainActivity, otherwise this cast throws
        // ClassCastException.
        activity = (MainActivity) context;
        appContext = context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows are loaded in the constructor, so getCount has data before the first layout.
        updateList();
    }

    public final void setListener(ShoppingHistoryItemListener listener) {
        this.listener = listener;
    }

    public final void updateList() {
        AppLog.log(logTag, "updateList");
        rows = ShoppingHistoryTable.getInstance(appContext).getRows();
        // With 5 rows from the table, itemCount is 4 and list positions 0 to 3 show rows 1 to 4.
        itemCount = rows.size() - 1;
        // Makes the list ask again for the count and views, so the new rows are drawn.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return itemCount;
    }

    @Override
    public final Object getItem(final int position) {
        return 0;
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View vg;
        // A recycled view is reused only if it carries a ViewHolder tag; otherwise a fresh view is
        // inflated.
        ShoppingHistoryViewHolder holder = convertView != null ? (ShoppingHistoryViewHolder) convertView.getTag() : null;
        if (convertView == null || holder == null) {
            vg = inflater.inflate(R.layout.layout_shopping_history_item, null);
            holder = new ShoppingHistoryViewHolder();
            holder.itemTouchView = vg.findViewById(R.id.item_touch_view);
            holder.dateLayout = (LinearLayout) vg.findViewById(R.id.date_layout);
            holder.sumLayout = (LinearLayout) vg.findViewById(R.id.sum_layout);
            holder.resultLayout = (LinearLayout) vg.findViewById(R.id.result_layout);
            holder.memoLayout = (LinearLayout) vg.findViewById(R.id.memo_layout);
            holder.memoTextView = (TextView) vg.findViewById(R.id.memo_textview);
            holder.dateTextView = (TextView) vg.findViewById(R.id.date_textview);
            // The tag lets later getView calls reuse the found views without searching again.
            vg.setTag(holder);

        } else {
            vg = convertView;
            holder = (ShoppingHistoryViewHolder) vg.getTag();
        }

        if (holder == null) {
            return vg;
        }

        // The +1 offset matches the shortened count: position 0 reads rows index 1.
        final ShoppingHistoryRow row = (ShoppingHistoryRow) rows.get(position + 1);

        String resultTextToShare = "";
        // A null or empty memo hides the memo area with GONE, so it takes no space; an empty memo
        // also adds nothing to the shared text.
        if (row.memo != null && row.memo.length() > 0) {
            holder.memoLayout.setVisibility(View.VISIBLE);
            holder.memoTextView.setText(row.memo);
            resultTextToShare = "[" + row.memo + "]\n";
        } else {
            holder.memoLayout.setVisibility(View.GONE);
        }

        NumberUtils.getCurrencyPosition();
        appContext.getResources();
        // A recycled view still holds the previous record's result rows; without clearing, rows
        // from both records would pile up.
        holder.sumLayout.removeAllViews();
        holder.resultLayout.removeAllViews();

        // Detail rows are read from the table on every getView, so each redraw shows current costs
        // and check states.
        ArrayList<ShoppingDetailRow> details = ShoppingDetailTable.getInstance(appContext).getRowsByPid(row.id);

        // Set date textview
        String dateText = DateFormat.getDateInstance(DateFormat.LONG).format(new DateTime(row.date).getCalendar().getTime());
        holder.dateTextView.setText(dateText);
        // The shared text repeats what is drawn, line by line: memo, date, totals, items.
        resultTextToShare += dateText + "\n";

        // Set result layout
        double sum = 0;
        double sumSelected = 0;
        int countSelected = 0;
        // Every item counts toward sum; only selected items count toward sumSelected. Costs "1.50"
        // (selected) and "2" (unselected) give sum 3.5, sumSelected 1.5, countSelected 1.
        for (ShoppingDetailRow detail : details) {
            double cost = NumberUtils.parseDoubleOrZero(detail.cost);
            if (detail.selected) {
                countSelected++;
                sumSelected += cost;
            }
            sum += cost;
        }
        String sumTitle = appContext.getString(R.string.shop_total_sum);
        String sumValue = NumberUtils.formatCurrencyWithDigits(sum, 2);
        addResultRow(holder.sumLayout, sumTitle, sumValue);
        resultTextToShare += sumTitle + ": " + sumValue + "\n";

        // selected sum
        if (countSelected > 0) {
            sumTitle = appContext.getString(R.string.shop_n_item_selected, countSelected);
            sumValue = NumberUtils.formatCurrencyWithDigits(sumSelected, 2);
            addResultRow(holder.sumLayout, sumTitle, sumValue);
            resultTextToShare += sumTitle + ": " + sumValue + "\n";
        }

        for (ShoppingDetailRow detail : details) {
            String value = NumberUtils.formatStringCurrencyWithDigits(detail.cost, 2);
            addResultRow(holder.resultLayout, detail.name, detail.selected, value);
            // Selected items are marked with "√" in the shared text, and unselected ones with a
            // space, mirroring the check mark in the view.
            resultTextToShare += (detail.selected ? "√" : " ") + " " + detail.name + " " + value + "\n";
        }

        final String finalText = resultTextToShare;

        // New listeners on each bind replace those of the record this recycled view showed before,
        // so menu actions always target the row drawn now.
        holder.itemTouchView.setOnClickListener(new ShoppingHistoryClickListener(this, row, finalText));
        holder.itemTouchView.setOnLongClickListener(new ShoppingHistoryLongClickListener(this, row, finalText));
        holder.resultLayout.setOnClickListener(new ShoppingHistoryResultClickListener(this, row, finalText));
        holder.resultLayout.setOnLongClickListener(new ShoppingHistoryResultLongClickListener(this, row, finalText));

        return vg;
    }

    /**
     * Item line: the check mark uses INVISIBLE rather than GONE, so the check column keeps its
     * width on unchecked lines.
     */
    private void addResultRow(final LinearLayout parent, final String title, final boolean checked, final String value) {
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.layout_shopping_history_result_item, null);
        itemView.findViewById(R.id.check_textview).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        ((TextView) itemView.findViewById(R.id.title_textview)).setText(title);
        ((TextView) itemView.findViewById(R.id.value_textview)).setText(value);
        parent.addView(itemView);
    }

    /**
     * Total line: uses its own layout with no check mark.
     */
    private void addResultRow(final LinearLayout parent, final String title, final String value) {
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.layout_interest_history_result_item, null);
        ((TextView) itemView.findViewById(R.id.title_textview)).setText(title);
        ((TextView) itemView.findViewById(R.id.value_textview)).setText(value);
        parent.addView(itemView);
    }
}
