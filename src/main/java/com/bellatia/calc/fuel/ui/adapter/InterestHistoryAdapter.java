/*
 * Fills a list with saved interest calculations read from InterestHistoryTable, one card per row,
 * showing memo, date, input chips and result lines. updateList reloads every row and notifies the
 * list, and getView binds a recycled or new item view through an InterestHistoryViewHolder. While
 * binding, getView also builds a plain-text summary of the row, and passes the row and summary to
 * six click and long-click listeners. Those listeners open the record menu and reach back into the
 * adapter's activity, context and listener fields.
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

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.InterestHistoryTable;
import com.bellatia.calc.fuel.db.InterestHistoryTable.InterestHistoryRow;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.fragment.CalcMode;
import com.bellatia.calc.fuel.ui.fragment.SavingsType;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.SystemUtils;

import java.text.DateFormat;
import java.util.ArrayList;

public final class InterestHistoryAdapter extends BaseAdapter {
    private final String TAG = "InterestHistoryAdapter";

    /**
     * Copy of rows.size() taken at the last updateList, so the count the list sees changes only
     * when updateList runs.
     */
    private int itemCount;
    private ArrayList<InterestHistoryRow> rows;
    Activity activity;
    Context context;
    private LayoutInflater inflater = null;
    private Handler handler = new Handler();

    InterestHistoryItemListener listener;

    /**
     * The context must be a MainActivity or the cast throws ClassCastException. Dialogs use the
     * activity, while resources and table access go through the application context.
     */
    public InterestHistoryAdapter(final Context context) {
        activity = (MainActivity) context;
        this.context = context.getApplicationContext();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        updateList();
    }

    public final void setListener(InterestHistoryItemListener listener) {
        this.listener = listener;
    }

    /**
     * Called from the constructor and after a memo edit; it replaces the whole cached list, so
     * rows bound earlier keep pointing at old row objects.
     */
    public final void updateList() {
        AppLog.debug(TAG, "updateList");
        rows = InterestHistoryTable.getInstance(context).getRows();
        itemCount = rows.size();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return itemCount;
    }

    @Override
    public final Object getItem(int position) {
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        // The id is the list position, not the stored row id, so ids shift when rows are deleted.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        InterestHistoryViewHolder viewHolder = null;
        // A recycled view is reused only if it carries a holder tag; otherwise a fresh item layout
        // is inflated and tagged below.
        if (convertView != null)
            viewHolder = (InterestHistoryViewHolder) convertView.getTag();

        if (convertView == null || viewHolder == null) {
            convertView = inflater.inflate(R.layout.layout_interest_history_item, null);

            final ViewGroup vg = (ViewGroup) convertView;

	    	viewHolder = new InterestHistoryViewHolder();
	    	viewHolder.touchView = vg.findViewById(R.id.item_touch_view);
	    	viewHolder.inputsLayout = (FlowLayout) vg.findViewById(R.id.inputs_layout);
		    viewHolder.resultLayout = (LinearLayout) vg.findViewById(R.id.result_layout);
            viewHolder.memoLayout = (LinearLayout) vg.findViewById(R.id.memo_layout);
            viewHolder.memoTextView = (TextView) vg.findViewById(R.id.memo_textview);
            viewHolder.dateLayout = (LinearLayout) vg.findViewById(R.id.date_layout);
            viewHolder.dateTextView = (TextView) vg.findViewById(R.id.date_textview);

	    	convertView.setTag(viewHolder);
        }

        if (viewHolder == null)
            return convertView;

        // Position must be below itemCount, which matches rows as long as both come from the same
        // updateList call.
        final InterestHistoryRow row = rows.get(position);

        // The summary collects the memo in brackets, the date, the comma-separated inputs, a blank
        // line, then one result per line; copy and share use it.
        String summary = "";

        if (row.memo != null && row.memo.length() > 0) {
            viewHolder.memoLayout.setVisibility(View.VISIBLE);
            viewHolder.memoTextView.setText(row.memo);
            summary += "[" + row.memo + "]\n";
        } else {
            viewHolder.memoLayout.setVisibility(View.GONE);
        }

        Resources r = context.getResources();
        String scrap;
        // Each label array is indexed by the enum ordinal, so array order must follow enum
        // declaration order, with at least one entry per constant.
        final String savingsType = r.getStringArray(R.array.savings_type_array)[row.savingsType.ordinal()];
        final String interestType = r.getStringArray(R.array.interest_type_array)[row.interestType.ordinal()];
        // Installment savings and regular savings use different label arrays for the same calcType
        // ordinal.
        final String calcType = r.getStringArray(row.savingsType == SavingsType.INSTALLMENT_SAVINGS ? R.array.calc_type_installment_array : R.array.calc_type_regular_array)[row.calcType.ordinal()];
        final String interestPeriod = NumberUtils.formatDoubleEnglishAuto(NumberUtils.parseDoubleOrZero(row.period)) + " " + context.getString(R.string.months);
        final String intRate = context.getString(R.string.annual_int_rate) + ": " + NumberUtils.formatDoubleEnglish(NumberUtils.parseDoubleOrZero(row.interestRate), 2) + "%";
        double taxRate = NumberUtils.parseDoubleOrZero(row.taxRate);
        if (SystemUtils.getLanguage().contains("ko")) {

            // Korean tax categories are picked by their exact rate
            int taxType;
            // Exact double comparison: a stored 9.5 gives index 1 and 0 gives index 3, while any
            // other rate, such as 12, falls through to index 0.
            if (taxRate == 0)
                taxType = 3;
            else if (taxRate == 1.4)
                taxType = 2;
            else if (taxRate == 9.5)
                taxType = 1;
            else
                taxType = 0;

            scrap = r.getStringArray(R.array.tax_type_array)[taxType];
        } else {
            // For other languages the rate is shown as a number, so a stored 9.5 becomes the
            // tax-rate label, ": 9.50%".
            scrap = context.getString(R.string.tax_rate) + ": " + NumberUtils.formatDoubleEnglish(taxRate, 2) + "%";
        }
        final String taxRateStr = scrap;

        // A recycled holder still holds the chips and result lines of the row it showed before;
        // without clearing, they would pile up.
        viewHolder.inputsLayout.removeAllViews();
        viewHolder.resultLayout.removeAllViews();

        if (row.date != null && row.date.length() > 0) {
            // A LONG date format in the device locale; the date layout is hidden when the row has
            // no date text.
            DateFormat f = DateFormat.getDateInstance(DateFormat.LONG);
            scrap = f.format(new DateTime(row.date).getCalendar().getTime());
            viewHolder.dateTextView.setText(scrap);
            summary += scrap + "\n";
            viewHolder.dateLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dateLayout.setVisibility(View.GONE);
        }

        addInputItem(viewHolder.inputsLayout, savingsType);
        addInputItem(viewHolder.inputsLayout, interestType);
        addInputItem(viewHolder.inputsLayout, intRate);
        addInputItem(viewHolder.inputsLayout, calcType);
        addInputItem(viewHolder.inputsLayout, interestPeriod);
        addInputItem(viewHolder.inputsLayout, taxRateStr);

        summary += savingsType + ", " + interestType + ", " + intRate + ", ";
        summary += calcType + ", " + interestPeriod + ", " + taxRateStr;

        // The extra chip appears only for installment savings computed in DEPOSIT mode with the
        // flag set.
        if (row.savingsType == SavingsType.INSTALLMENT_SAVINGS && row.calcType == CalcMode.DEPOSIT) {
            if (row.ignoreFirstMonthDeposit) {
                scrap = context.getString(R.string.ignore_first_month_deposit);
                summary += ", " + scrap;
                addInputItem(viewHolder.inputsLayout, scrap);
            }
        }

        final int currencyPosition = NumberUtils.getCurrencyPosition();
        String results = "";
        double dval;
        dval = NumberUtils.parseDoubleOrZero(row.principal);
        final String monthlyDeposit = NumberUtils.formatCurrencyWithDigits(dval, currencyPosition);
        // dval is overwritten here, so the check below tests the initial deposit, not the monthly
        // principal.
        dval = NumberUtils.parseDoubleOrZero(row.initialDeposit);
        final String initialDeposit = NumberUtils.formatCurrencyWithDigits(dval, currencyPosition);
        // Only installment savings get deposit lines. In DEPOSIT mode the monthly amount comes
        // from row.principal, and the initial deposit shows only when above zero. Other modes show
        // row.expectedDeposit formatted straight from its string.
        if (row.savingsType == SavingsType.INSTALLMENT_SAVINGS) {
            if (row.calcType == CalcMode.DEPOSIT) {
                if (dval > 0) {
                    addResultItem(viewHolder.resultLayout, R.string.initial_deposit, initialDeposit);
                    results += context.getString(R.string.initial_deposit) + ": " + initialDeposit + "\n";
                }
                addResultItem(viewHolder.resultLayout, R.string.monthly_deposit, monthlyDeposit);
                results += context.getString(R.string.monthly_deposit) + ": " + monthlyDeposit + "\n";
            } else {
                scrap = NumberUtils.formatStringCurrencyWithDigits(row.expectedDeposit, currencyPosition);
                addResultItem(viewHolder.resultLayout, R.string.monthly_deposit, scrap);
                results += context.getString(R.string.monthly_deposit) + ": " + scrap + "\n";
            }
        }

        // These six result lines are shown for every row, whatever its savings or calc type.
        scrap = NumberUtils.formatCurrencyWithDigits(NumberUtils.parseDoubleOrZero(row.totalPrincipal), currencyPosition);
        addResultItem(viewHolder.resultLayout, R.string.total_principal, scrap);
        results += context.getString(R.string.total_principal) + ": " + scrap + "\n";
        scrap = NumberUtils.formatCurrencyWithDigits(NumberUtils.parseDoubleOrZero(row.preTaxInterest), currencyPosition);
        addResultItem(viewHolder.resultLayout, R.string.pre_tax_interest, scrap);
        results += context.getString(R.string.pre_tax_interest) + ": " + scrap + "\n";
        scrap = NumberUtils.formatCurrencyWithDigits(NumberUtils.parseDoubleOrZero(row.taxes), currencyPosition);
        addResultItem(viewHolder.resultLayout, R.string.taxes, scrap);
        results += context.getString(R.string.taxes) + ": " + scrap + "\n";
        scrap = NumberUtils.formatCurrencyWithDigits(NumberUtils.parseDoubleOrZero(row.afterTaxInterest), currencyPosition);
        addResultItem(viewHolder.resultLayout, R.string.after_tax_interest, scrap);
        results += context.getString(R.string.after_tax_interest) + ": " + scrap + "\n";
        scrap = NumberUtils.formatCurrencyWithDigits(NumberUtils.parseDoubleOrZero(row.totalSavings), currencyPosition);
        addResultItem(viewHolder.resultLayout, R.string.total_savings, scrap);
        results += context.getString(R.string.total_savings) + ": " + scrap + "\n";
        dval = NumberUtils.parseDoubleOrZero(row.apr);
        addResultItem(viewHolder.resultLayout, R.string.apr, NumberUtils.formatDoubleEnglish(dval, 2) + "%");
        // The APR line ends without a newline, so the summary carries no trailing line break.
        results += context.getString(R.string.apr) + ": " + NumberUtils.formatDoubleEnglish(dval, 2) + "%";

        summary += "\n\n";
        summary += results;

        // All three regions open the same record menu on tap or long press; each listener captures
        // this row and summary as they were at bind time.
        viewHolder.touchView.setOnClickListener(new InterestHistoryClickListener(this, row, summary));
        viewHolder.touchView.setOnLongClickListener(new InterestHistoryLongClickListener(this, row, summary));
        viewHolder.inputsLayout.setOnClickListener(new InterestHistoryInputClickListener(this, row, summary));
        viewHolder.inputsLayout.setOnLongClickListener(new InterestHistoryInputLongClickListener(this, row, summary));
        viewHolder.resultLayout.setOnClickListener(new InterestHistoryResultClickListener(this, row, summary));
        viewHolder.resultLayout.setOnLongClickListener(new InterestHistoryResultLongClickListener(this, row, summary));

        return convertView;
    }

    /**
     * Inflates one chip, sets its text and appends it to the flow layout, so chips appear in call
     * order.
     */
    private void addInputItem(FlowLayout layout, String text) {
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.layout_interest_history_input_item, null);
        ((TextView) vg.findViewById(R.id.text_textview)).setText(text);
        layout.addView(vg);
    }

    /**
     * Appends one title/value line to the result list.
     */
    private void addResultItem(LinearLayout layout, int titleRes, String value) {
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.layout_interest_history_result_item, null);
        ((TextView) vg.findViewById(R.id.title_textview)).setText(titleRes);
        ((TextView) vg.findViewById(R.id.value_textview)).setText(value);
        layout.addView(vg);
    }
}
