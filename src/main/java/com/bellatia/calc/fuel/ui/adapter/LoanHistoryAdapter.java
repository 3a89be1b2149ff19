/*
 * Lists saved loan calculations read from LoanHistoryTable, one item per stored row in the order
 * the table returns them. getView fills a new or recycled item with an optional memo, an optional
 * long-form date, input chips in a FlowLayout and four result lines, and builds a plain-text copy
 * of the entry as it goes. That row and text are bound into click and long-click listeners on
 * three regions, and all of them open the same action menu. updateList must run after the table
 * changes so that the cached rows and count match it.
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
import com.bellatia.calc.fuel.db.LoanHistoryTable;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.DateTime;

import java.text.DateFormat;
import java.util.ArrayList;

public final class LoanHistoryAdapter extends BaseAdapter {
	private final String TAG = "LoanHistoryAdapter";
	Activity activity;
	Context context;
	/**
	 * Raw list of LoanHistoryTable.LoanHistoryRow, replaced as a whole on each updateList.
	 */
	private ArrayList rows;
	/**
	 * Cached row count returned by getCount; it stays stale until updateList runs again.
	 */
	private int itemCount;
	private LayoutInflater inflater = null;
	private Handler handler = new Handler();
	/**
	 * May be null; the menu then skips the send and delete actions.
	 */
	LoanHistoryListener listener;

	public LoanHistoryAdapter(Context context) {
		// The cast throws unless the adapter is built from a MainActivity; the activity hosts the
		// dialogs, while the application context serves resources and the table.
		activity = (MainActivity) context;

		this.context = context.getApplicationContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		updateList();
	}

	public void setListener(LoanHistoryListener listener) {
		this.listener = listener;
	}

	public void updateList() {
		AppLog.log(TAG, "updateList");
		// Re-reads every row and then notifies, so the list redraws with the new count.
		rows = LoanHistoryTable.getInstance(context).getRows();

		itemCount = rows.size();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int pos) {
		return 0;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		boolean convertViewIsNull = false;
		LoanHistoryViewHolder holder = null;

		// A recycled view is reused only when it carries a holder tag; otherwise a fresh item is
		// inflated and tagged.
		if (convertView != null) {
			holder = (LoanHistoryViewHolder) convertView.getTag();
		}

		if (convertView != null && holder != null) {
			convertViewIsNull = false;
			holder = (LoanHistoryViewHolder) convertView.getTag();
		} else {
			convertViewIsNull = true;
		}

		if (convertViewIsNull) {
			convertView = inflater.inflate(R.layout.layout_interest_history_item, null);
			holder = new LoanHistoryViewHolder();
			holder.touchView = convertView.findViewById(R.id.item_touch_view);
			holder.inputsLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
			holder.resultLayout = (LinearLayout) convertView.findViewById(R.id.result_layout);
			holder.memoLayout = (LinearLayout) convertView.findViewById(R.id.memo_layout);
			holder.memoTextView = (TextView) convertView.findViewById(R.id.memo_textview);
			holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.date_layout);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.date_textview);
			convertView.setTag(holder);
		}

		if (holder == null) {
			return convertView;
		}

		String copyText = "";
		// Positions index rows directly, since this list has no header row.
		LoanHistoryTable.LoanHistoryRow row = (LoanHistoryTable.LoanHistoryRow) rows.get(position);
		// A memo counts only when it is non-empty; it then leads the copy text as "[memo]" on its
		// own line.
		if (row.memo != null && row.memo.length() > 0) {
			holder.memoLayout.setVisibility(View.VISIBLE);
			holder.memoTextView.setText(row.memo);
			copyText = copyText + "[" + row.memo + "]" + "\n";
		} else {
			holder.memoLayout.setVisibility(View.GONE);
		}

		int currencyPos = NumberUtils.getCurrencyPosition();
		// The repay type's enum ordinal indexes the string array, so the array must list the types
		// in enum order.
		String loanTypeStr = context.getResources().getStringArray(R.array.loan_repay_type_array)[row.repayType.ordinal()];
		String principalStr = context.getString(R.string.loan_principal) + ": " + NumberUtils.formatStringCurrencyWithDigits(row.principal, currencyPos);
		String loanPeriodStr = context.getString(R.string.loan_period) + ": " + row.period + " " + context.getString(R.string.months);
		String interestRateStr = context.getString(R.string.annual_int_rate) + ": " + NumberUtils.formatDoubleEnglishAuto(NumberUtils.parseDoubleOrZero(row.interestRate)) + "%";
		String interestOnlyPeriodStr = "";

		// A recycled item still holds the previous entry's chips and results, so both layouts are
		// emptied before they are refilled.
		holder.inputsLayout.removeAllViews();
		holder.resultLayout.removeAllViews();

		String dateStr = "";
		if (row.date != null && row.date.length() > 0) {
			// The stored date string is parsed by DateTime and shown in the device locale's long
			// date style; it also becomes the next line of the copy text.
			dateStr = DateFormat.getDateInstance(DateFormat.LONG).format(new DateTime(row.date).getCalendar().getTime());
			holder.dateTextView.setText(dateStr);
			copyText = copyText + dateStr + "\n";
			holder.dateLayout.setVisibility(View.VISIBLE);
		} else {
			holder.dateLayout.setVisibility(View.GONE);
		}

		addInputItem(holder.inputsLayout, loanTypeStr);
		addInputItem(holder.inputsLayout, principalStr);
		addInputItem(holder.inputsLayout, loanPeriodStr);
		addInputItem(holder.inputsLayout, interestRateStr);

		// With a memo and a date present, the copy text so far reads "[memo]\n<date>\n<type>,
		// <principal>, <period>, <rate>".
		copyText = copyText + loanTypeStr + ", " + principalStr + ", " + loanPeriodStr + ", " + interestRateStr;

		// The interest-only chip, and its part of the copy text, appear only when that period
		// parses to a nonzero value.
		if (NumberUtils.parseDoubleOrZero(row.interestOnlyPeriod) != 0) {
			interestOnlyPeriodStr = context.getString(R.string.loan_interest_only_period) + ": " + row.interestOnlyPeriod + " " + context.getString(R.string.months);
			addInputItem(holder.inputsLayout, interestOnlyPeriodStr);
			copyText = copyText + ", " + interestOnlyPeriodStr;
		}

		String resultText = "";

		double monthlyPayment = NumberUtils.parseDoubleOrZero(row.monthlyPayment);
		String monthlyPaymentStr = NumberUtils.formatCurrencyWithDigits(monthlyPayment, currencyPos);
		addResultItem(holder.resultLayout, R.string.loan_monthly_payment, monthlyPaymentStr);
		resultText = resultText + context.getString(R.string.loan_monthly_payment) + ": " + monthlyPaymentStr + "\n";

		double totalPayment = NumberUtils.parseDoubleOrZero(row.totalPayment);
		String totalPaymentStr = NumberUtils.formatCurrencyWithDigits(totalPayment, currencyPos);
		addResultItem(holder.resultLayout, R.string.loan_total_payment, totalPaymentStr);
		resultText = resultText + context.getString(R.string.loan_total_payment) + ": " + totalPaymentStr + "\n";

		double monthlyInterest = NumberUtils.parseDoubleOrZero(row.monthlyInterest);
		String monthlyInterestStr = NumberUtils.formatCurrencyWithDigits(monthlyInterest, currencyPos);
		addResultItem(holder.resultLayout, R.string.loan_monthly_interest, monthlyInterestStr);
		resultText = resultText + context.getString(R.string.loan_monthly_interest) + ": " + monthlyInterestStr + "\n";

		double totalInterest = NumberUtils.parseDoubleOrZero(row.totalInterest);
		String totalInterestStr = NumberUtils.formatCurrencyWithDigits(totalInterest, currencyPos);
		addResultItem(holder.resultLayout, R.string.loan_total_interest, totalInterestStr);
		resultText = resultText + context.getString(R.string.loan_total_interest) + ": " + totalInterestStr + "\n";

		// A blank line separates the input line from the results, and each result line ends with a
		// newline.
		copyText = copyText + "\n\n" + resultText;

		// Fresh listeners are attached on every bind, so a recycled item acts on its current row
		// and not on the one it last showed.
		holder.touchView.setOnClickListener(new LoanHistoryClickListener(this, row, copyText));
		holder.touchView.setOnLongClickListener(new LoanHistoryLongClickListener(this, row, copyText));

		holder.inputsLayout.setOnClickListener(new LoanHistoryInputClickListener(this, row, copyText));
		holder.inputsLayout.setOnLongClickListener(new LoanHistoryInputLongClickListener(this, row, copyText));

		holder.resultLayout.setOnClickListener(new LoanHistoryResultClickListener(this, row, copyText));
		holder.resultLayout.setOnLongClickListener(new LoanHistoryResultLongClickListener(this, row, copyText));

		return convertView;
	}

	/**
	 * Inflates one chip without a parent and appends it, so chips appear in call order.
	 */
	private void addInputItem(FlowLayout layout, String text) {
		ViewGroup inputItem = (ViewGroup) inflater.inflate(R.layout.layout_interest_history_input_item, null);
		TextView tv = (TextView) inputItem.findViewById(R.id.text_textview);
		tv.setText(text);
		layout.addView(inputItem);
	}

	/**
	 * Adds one title-and-value line to the results column: stringId sets the title and resultText
	 * sets the value.
	 */
	private void addResultItem(LinearLayout layout, int stringId, String resultText) {
		ViewGroup resultItem = (ViewGroup) inflater.inflate(R.layout.layout_interest_history_result_item, null);
		TextView titleTextView = (TextView) resultItem.findViewById(R.id.title_textview);
		titleTextView.setText(stringId);
		TextView resultTextView = (TextView) resultItem.findViewById(R.id.value_textview);
		resultTextView.setText(resultText);
		layout.addView(resultItem);
	}
}
