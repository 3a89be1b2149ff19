/*
 * Android list adapter that shows saved discount calculations from DiscountHistoryTable.
 * updateList reloads every row and caches the count. getView binds one row by filling a flow of
 * input chips and a column of result lines, while building the same content as plain text. The
 * click listeners capture that text and the row, and call the static helpers below to open the
 * menu, edit the memo, copy, share or hand the row to the listener. deleteItem and deleteAll only
 * report to HistoryItemActionListener rather than deleting anything.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.DiscountHistoryTable;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.fragment.DiscountType;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.DateTime;

import java.text.DateFormat;
import java.util.ArrayList;

public final class DiscountHistoryAdapter extends BaseAdapter {
    private final String tag = "DiscountHistoryAdapter";
    /**
     * Host for dialogs and sharing; the constructor requires it to be a MainActivity.
     */
    Activity activity;
    /**
     * Application context, used for strings, toasts and table access.
     */
    Context context;
    /**
     * Optional; every helper here that uses it checks for null first and otherwise does nothing.
     */
    HistoryItemActionListener listener;

    /**
     * Raw list of DiscountHistoryRow objects, replaced together with count by updateList; getCount
     * reports the cached count, so table changes appear only after updateList runs.
     */
    private ArrayList rows;
    private int count;
    private LayoutInflater inflater = null;
    private Handler handler = new Handler();

    public DiscountHistoryAdapter(final Context context) {
        // Throws ClassCastException unless the given context is a MainActivity.
        this.activity = (MainActivity) context;
        this.context = context.getApplicationContext();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loads the rows at once, so the adapter already has data when it is attached to a list.
        this.updateList();
    }

    public final void setListener(final HistoryItemActionListener listener) {
        this.listener = listener;
    }

    public final void updateList() {
        AppLog.log(tag, "updateList");
        // Reads the whole table again on each call; nothing is merged with the old list.
        this.rows = DiscountHistoryTable.getInstance(this.context).getRows();
        this.count = this.rows.size();
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final Object getItem(final int position) {
        return 0;
    }

    @Override
    public final long getItemId(final int position) {
        // Ids are list positions; actions on stored rows use the row's own id field instead.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled view is reused only when it carries a HistoryItemHolder tag; otherwise a
        // fresh row is inflated and its child views are looked up once.
        HistoryItemHolder holder =
                (convertView == null || convertView.getTag() == null) ? null : (HistoryItemHolder) convertView.getTag();
        if (convertView == null || holder == null) {
            // Inflated without a parent, so the root's layout params are not resolved against the
            // list here.
            convertView = this.inflater.inflate(R.layout.layout_interest_history_item, null);
            holder = new HistoryItemHolder();
            holder.itemTouchView = convertView.findViewById(R.id.item_touch_view);
            holder.inputsLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
            holder.resultLayout = (LinearLayout) convertView.findViewById(R.id.result_layout);
            holder.memoLayout = (LinearLayout) convertView.findViewById(R.id.memo_layout);
            holder.memoTextView = (TextView) convertView.findViewById(R.id.memo_textview);
            holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.date_layout);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.date_textview);
            // Storing the holder as the tag lets later recycles skip the findViewById calls.
            convertView.setTag(holder);
        }
        if (holder == null) {
            return convertView;
        }
        // The raw list needs a cast; position indexes rows in the order getRows returned them.
        final DiscountHistoryTable.DiscountHistoryRow item = (DiscountHistoryTable.DiscountHistoryRow) this.rows.get(position);
        // Plain-text copy of what the row shows, built in the same order: memo in brackets, date,
        // type and principal, the remaining inputs, then a blank line and the results.
        String historyText = "";
        if (item.memo != null && item.memo.length() > 0) {
            holder.memoLayout.setVisibility(View.VISIBLE);
            holder.memoTextView.setText(item.memo);
            historyText += "[" + item.memo + "]\n";
        } else {
            holder.memoLayout.setVisibility(View.GONE);
        }
        // Read once and used for every amount in this row.
        final int currencyPosition = NumberUtils.getCurrencyPosition();
        // The type label is picked by enum ordinal, so the string array's order must follow
        // DiscountType's declaration order.
        String typeString = context.getResources().getStringArray(R.array.discount_calc_type_array)[item.type.ordinal()];
        String goodsCostString = context.getString(R.string.discount_principal) + ": " + NumberUtils.formatStringCurrencyWithDigits(item.principal, currencyPosition);
        String taxRateString = context.getString(R.string.discount_tax_rate) + ": " + NumberUtils.formatDoubleEnglish(NumberUtils.parseDoubleOrZero(item.taxRate), 2) + "%";
        // A rate type of "p" shows the rate as a percentage with a "%" sign; any other type shows
        // it as a currency amount. The extra rate on the next line follows the same rule.
        String rateValue = context.getString(R.string.discount_rate) + ": " + (item.rateType.equals("p") ? NumberUtils.formatDoubleEnglish(NumberUtils.parseDoubleOrZero(item.rate), 2) + "%" : NumberUtils.formatStringCurrencyWithDigits(item.rate, currencyPosition));
        String extraRateValue = context.getString(R.string.discount_extra_rate) + ": " + (item.extraRateType.equals("p") ? NumberUtils.formatDoubleEnglish(NumberUtils.parseDoubleOrZero(item.extraRate), 2) + "%" : NumberUtils.formatStringCurrencyWithDigits(item.extraRate, currencyPosition));
        String discountAmountString = context.getString(R.string.discount_minus_amount) + ": " + NumberUtils.formatStringCurrencyWithDigits(item.minusAmount, currencyPosition);
        String totalAmountString = context.getString(R.string.discount_final_amount) + ": " + NumberUtils.formatStringCurrencyWithDigits(item.finalAmount, currencyPosition);

        // A recycled holder still has the previous row's chips and results, so both layouts are
        // emptied before refilling.
        holder.inputsLayout.removeAllViews();
        holder.resultLayout.removeAllViews();

        if (item.date != null && item.date.length() > 0) {
            // The stored date string is parsed by DateTime and shown in the default locale's long
            // date style.
            final String dateString = DateFormat.getDateInstance(DateFormat.LONG).format(new DateTime(item.date).getCalendar().getTime());
            holder.dateTextView.setText(dateString);
            historyText += dateString + "\n";
            holder.dateLayout.setVisibility(View.VISIBLE);
        } else {
            holder.dateLayout.setVisibility(View.GONE);
        }
        // Type and principal are always the first two chips, whatever the type.
        this.addInputItem(holder.inputsLayout, typeString);
        this.addInputItem(holder.inputsLayout, goodsCostString);
        historyText += typeString + ", " + goodsCostString;
        // The displayed minus, extra and final amounts use the stored strings; only the taxed
        // principal and the total rate are computed from these doubles.
        double goodsCost = NumberUtils.parseDoubleOrZero(item.principal);

        double taxRate = NumberUtils.parseDoubleOrZero(item.taxRate);
        // Stored as a percent, so 10 becomes a ratio of 0.1.
        double taxRatio = taxRate / 100;

        double discountRate = NumberUtils.parseDoubleOrZero(item.rate);

        double extraRate = NumberUtils.parseDoubleOrZero(item.extraRate);
        double extraRatio = extraRate / 100;

        double minusAmount = NumberUtils.parseDoubleOrZero(item.minusAmount);
        double extraMinusAmount = NumberUtils.parseDoubleOrZero(item.extraMinusAmount);

        // Amount-type rows show tax, discount rate and extra rate as inputs, with the tax chip
        // only for a nonzero tax. Other types show the discount amount and the final amount as
        // inputs instead.
        if (item.type == DiscountType.DISCOUNT_AMOUNT) {
            if (taxRatio != 0) {
                this.addInputItem(holder.inputsLayout, taxRateString);
                historyText += ", " + taxRateString;
            }

            this.addInputItem(holder.inputsLayout, rateValue);
            this.addInputItem(holder.inputsLayout, extraRateValue);
            historyText += ", " + rateValue + ", " + extraRateValue;
        } else {
            this.addInputItem(holder.inputsLayout, discountAmountString);
            this.addInputItem(holder.inputsLayout, totalAmountString);
            historyText += ", " + discountAmountString + ", " + totalAmountString;
        }
        if (item.type == DiscountType.DISCOUNT_AMOUNT) {
            // Principal plus tax: 10000 with a 10 percent tax gives 10000 × 1.1 = 11000; with no
            // tax it equals the principal.
            double goodsCostWithTax = goodsCost * (1 + taxRatio);
            String resultText = "";
            if (taxRatio != 0) {
                // The plain title goes into the text copy, while the HTML form greys and shrinks
                // the tax note for display; both pass the raw taxRate string into the format.
                String title = context.getString(R.string.discount_principal_with_tax) + " (" + context.getString(R.string.discount_incl_n_tax, item.taxRate) + ")";
                String title2Html = context.getString(R.string.discount_principal_with_tax) + " <font color=#bbbbbb><small>(" + context.getString(R.string.discount_incl_n_tax, item.taxRate) + ")</small></font>";
                this.addSpannedResultItem(holder.resultLayout, Html.fromHtml(title2Html), NumberUtils.formatCurrencyWithDigits(goodsCostWithTax, currencyPosition));
                resultText += title + ": " + NumberUtils.formatCurrencyWithDigits(goodsCostWithTax, currencyPosition) + "\n";
            } else {
                String title = context.getString(R.string.discount_principal);
                // Without tax, the value shown is goodsCost times 1, labelled simply as the
                // principal.
                this.addResultItemById(holder.resultLayout, R.string.discount_principal, NumberUtils.formatCurrencyWithDigits(goodsCostWithTax, currencyPosition));
                resultText += title + ": " + NumberUtils.formatCurrencyWithDigits(goodsCostWithTax, currencyPosition) + "\n";
            }

            String discountAmountTitle;
            // For a percent rate the title embeds the rate itself through the format argument; a
            // fixed amount gets a generic label.
            if (item.rateType.equals("p")) {
                discountAmountTitle = context.getString(R.string.discount_minus_n_amount, item.rate);
            } else {
                discountAmountTitle = context.getString(R.string.discount_minus_amount);
            }
            // The stored minusAmount is shown as saved, not recomputed from the rate.
            this.addResultItem(holder.resultLayout, discountAmountTitle, NumberUtils.formatStringCurrencyWithDigits(item.minusAmount, currencyPosition));
            resultText += discountAmountTitle + ": " + NumberUtils.formatStringCurrencyWithDigits(item.minusAmount, currencyPosition) + "\n";

            // The extra discount line appears only when the extra rate parses to nonzero, and its
            // value is the stored extraMinusAmount.
            if (extraRatio != 0) {
                String title;
                if (item.extraRateType.equals("p")) {
                    title = context.getString(R.string.discount_minus_n_amount, item.extraRate);
                } else {
                    title = context.getString(R.string.discount_minus_amount);
                }
                String title2 = title + " (" + context.getString(R.string.discount_extra_minus) + ")";
                String title2Html = title + " <font color=#bbbbbb><small>(" + context.getString(R.string.discount_extra_minus) + ")</small></font>";
                this.addSpannedResultItem(holder.resultLayout, Html.fromHtml(title2Html), NumberUtils.formatStringCurrencyWithDigits(item.extraMinusAmount, currencyPosition));
                resultText += title2 + ": " + NumberUtils.formatStringCurrencyWithDigits(item.extraMinusAmount, currencyPosition) + "\n";
            }

            String finalAmountTitle = context.getString(R.string.discount_final_amount);
            // The final amount is also taken from the stored row rather than derived here.
            this.addResultItem(holder.resultLayout, finalAmountTitle, NumberUtils.formatStringCurrencyWithDigits(item.finalAmount, currencyPosition));
            resultText += finalAmountTitle + ": " + NumberUtils.formatStringCurrencyWithDigits(item.finalAmount, currencyPosition) + "\n";

            // Combined discount against the taxed price: a minus of 1000 and an extra of 650 on
            // 11000 give 1650 / 11000 × 100 = 15. A zero taxed price makes this double division
            // non-finite rather than throwing.
            double totalDiscountRate = (minusAmount + extraMinusAmount) / goodsCostWithTax * 100;
            this.addResultItemById(holder.resultLayout, R.string.discount_total_rate, NumberUtils.formatDoubleEnglish(totalDiscountRate, 2) + "%");
            resultText += context.getString(R.string.discount_total_rate) + ": " + NumberUtils.formatDoubleEnglish(totalDiscountRate, 2) + "%\n";
            historyText += "\n\n" + resultText;
        } else {
            // For the other types the stored rate is treated as a ratio and shown times 100, so
            // 0.25 becomes 25%.
            double discountRatePercent = discountRate * 100;
            String rateTitle = context.getString(R.string.discount_rate);
            String rateText = NumberUtils.formatDoubleEnglish(discountRatePercent, 2) + "%";
            // Shown as one large title and value pair instead of a list of result lines.
            final ViewGroup bigResultItemView = (ViewGroup) this.inflater.inflate(R.layout.layout_interest_history_big_result_item, null);
            ((TextView) bigResultItemView.findViewById(R.id.title_textview)).setText(rateTitle);
            ((TextView) bigResultItemView.findViewById(R.id.value_textview)).setText(rateText);
            holder.resultLayout.addView(bigResultItemView);
            historyText += "\n\n" + rateTitle + ": " + NumberUtils.formatDoubleEnglish(discountRatePercent, 2) + "%\n";
        }

        // Listeners are recreated on every bind, so they hold this row and its text, not those of
        // the row the view showed before. A click or a long click on the whole row opens the
        // history menu.
        holder.itemTouchView.setOnClickListener(new DiscountHistoryClickListener(this, item, historyText));
        holder.itemTouchView.setOnLongClickListener(new DiscountHistoryLongClickListener(this, item, historyText));
        // The inputs and result areas get their own listeners carrying the same row and text.
        holder.inputsLayout.setOnClickListener(new DiscountHistoryInputClickListener(this, item, historyText));
        holder.inputsLayout.setOnLongClickListener(new DiscountHistoryInputLongClickListener(this, item, historyText));
        holder.resultLayout.setOnClickListener(new DiscountHistoryResultClickListener(this, item, historyText));
        holder.resultLayout.setOnLongClickListener(new DiscountHistoryResultLongClickListener(this, item, historyText));
        return convertView;
    }

    private void addInputItem(final FlowLayout inputsLayout, final String text) {
        final ViewGroup inputItemView = (ViewGroup) this.inflater.inflate(R.layout.layout_interest_history_input_item, null);
        ((TextView) inputItemView.findViewById(R.id.text_textview)).setText(text);
        inputsLayout.addView(inputItemView);
    }

    /**
     * Same result line as addResultItem, but the title comes from a string resource id.
     */
    private void addResultItemById(final LinearLayout resultLayout, final int titleId, final String value) {
        final ViewGroup resultItemView = (ViewGroup) this.inflater.inflate(R.layout.layout_interest_history_result_item, null);
        ((TextView) resultItemView.findViewById(R.id.title_textview)).setText(titleId);
        ((TextView) resultItemView.findViewById(R.id.value_textview)).setText(value);
        resultLayout.addView(resultItemView);
    }

    private void addResultItem(final LinearLayout resultLayout, final String title, final String value) {
        final ViewGroup resultItemView = (ViewGroup) this.inflater.inflate(R.layout.layout_interest_history_result_item, null);
        ((TextView) resultItemView.findViewById(R.id.title_textview)).setText(title);
        ((TextView) resultItemView.findViewById(R.id.value_textview)).setText(value);
        resultLayout.addView(resultItemView);
    }

    /**
     * Takes a Spanned title so the styling from Html.fromHtml carries into the TextView.
     */
    private void addSpannedResultItem(final LinearLayout resultLayout, final Spanned title, final String value) {
        final ViewGroup resultItemView = (ViewGroup) this.inflater.inflate(R.layout.layout_interest_history_result_item, null);
        ((TextView) resultItemView.findViewById(R.id.title_textview)).setText(title);
        ((TextView) resultItemView.findViewById(R.id.value_textview)).setText(value);
        resultLayout.addView(resultItemView);
    }

    /**
     * Shows a list dialog on the activity with six actions, from setting the memo through deleting
     * all history. The choice is handed to DiscountMenuCallback together with the row and its
     * text.
     */
    static void showHistoryMenu(final DiscountHistoryAdapter adapter,
                                final DiscountHistoryTable.DiscountHistoryRow item,
                                final String historyText) {
        final CharSequence[] items = new CharSequence[]{
                adapter.context.getString(R.string.menu_set_memo),
                adapter.context.getString(R.string.menu_send_to_calc),
                adapter.context.getString(R.string.menu_copy_to_clipboard),
                adapter.context.getString(R.string.menu_send),
                adapter.context.getString(R.string.menu_delete_selected),
                adapter.context.getString(R.string.menu_delete_all_calc_history)
        };
        DialogUtil.showListDialog(adapter.activity,
                adapter.context.getString(R.string.calculation_record),
                items, new DiscountMenuCallback(adapter, item, historyText));
    }

    /**
     * Opens a text dialog prefilled with the current memo; the answer goes to a
     * DiscountMemoCallback built with this adapter and row.
     */
    static void popupSetMemo(final DiscountHistoryAdapter adapter, final DiscountHistoryTable.DiscountHistoryRow item) {
        AppLog.log("DiscountHistoryAdapter", "popupSetMemo");
        DialogUtil.showTextInputDialog(adapter.activity, adapter.context.getString(R.string.menu_set_memo), item.memo, null, 50,
                adapter.context.getString(android.R.string.ok), adapter.context.getString(android.R.string.cancel),
                new DiscountMemoCallback(adapter, item));
    }

    /**
     * Reports the stored row id, not the list position, to the listener.
     */
    static void sendToCalc(final DiscountHistoryAdapter adapter, final DiscountHistoryTable.DiscountHistoryRow item) {
        AppLog.log("DiscountHistoryAdapter", "sendToCalc");
        if (adapter.listener != null) {
            adapter.listener.onItemSelected(item.id);
        }
    }

    /**
     * Copies the text, then confirms with a short toast shown through the application context.
     */
    static void copyToClipboard(final DiscountHistoryAdapter adapter, final String text) {
        DeviceCompat.copyToClipboard(text);
        Toast.makeText(adapter.context, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
    }

    static void sendText(final DiscountHistoryAdapter adapter, final String text) {
        DialogUtil.shareText(adapter.activity, adapter.context.getString(R.string.menu_send), text);
    }

    /**
     * Nothing is removed here; the id is only handed to the listener's onItemRemoved.
     */
    static void deleteItem(final DiscountHistoryAdapter adapter, final int id) {
        if (adapter.listener != null) {
            adapter.listener.onItemRemoved(id);
        }
    }

    /**
     * Likewise, this deletes nothing itself and only calls onListChanged on the listener.
     */
    static void deleteAll(final DiscountHistoryAdapter adapter) {
        if (adapter.listener != null) {
            adapter.listener.onListChanged();
        }
    }
}
