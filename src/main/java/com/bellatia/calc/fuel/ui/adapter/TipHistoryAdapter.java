/*
 * Binds saved tip calculations to list rows. updateList loads every row from TipHistoryTable and
 * caches its count. getView reuses or inflates a row layout, fills in the memo, date, input chips
 * and six computed results, and builds a plain-text copy of the same content. Each bind attaches
 * six click and long-click listeners to the row's touch, input and result areas; all of them carry
 * that row and text and open the same action menu.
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
import com.bellatia.calc.fuel.db.TipHistoryTable;
import com.bellatia.calc.fuel.db.TipHistoryTable.TipHistoryRow;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.DateTime;

import java.text.DateFormat;
import java.util.ArrayList;

public final class TipHistoryAdapter extends BaseAdapter {
	private final String logTag = "TipHistoryAdapter";

	/**
	 * Holds rows from TipHistoryTable, each cast to TipHistoryRow in getView, and is replaced
	 * wholesale by updateList.
	 */
	private ArrayList rows;
	private LayoutInflater inflater = null;
	/**
	 * Caches rows.size(); getCount returns this value, so it only changes when updateList runs.
	 */
	private int count;
	private Handler handler = new Handler();
	Activity activity;
	Context context;

	public TipHistoryAdapter(Context context) {
		// The context must be a MainActivity or this cast throws. The activity hosts the dialogs,
		// while the application context serves strings and the database.
		this.activity = (MainActivity) context;
		this.context = context.getApplicationContext();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		updateList();
	}

	TipHistoryListener listener;

	public final void setListener(final TipHistoryListener listener) {
		this.listener = listener;
	}

	/**
	 * Reloads every row, refreshes the count and calls notifyDataSetChanged so the list redraws;
	 * call it after any change to the table.
	 */
	public final void updateList() {
		AppLog.d(logTag, "updateList");

		rows = TipHistoryTable.getInstance(this.context).getRows();
		count = rows.size();

		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return 0;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TipHistoryItemViewHolder vh = null;
		// A recycled view is reused only when it carries a TipHistoryItemViewHolder tag; otherwise
		// a new row layout is inflated and its views are looked up once.
		if (convertView != null) {
			vh = (TipHistoryItemViewHolder) convertView.getTag();
		}

		if (convertView == null || vh == null) {
			view = inflater.inflate(R.layout.layout_interest_history_item,
					null);
			vh = new TipHistoryItemViewHolder();

			vh.touchView = view
					.findViewById(R.id.item_touch_view);
			vh.inputsLayout = (FlowLayout) view
					.findViewById(R.id.inputs_layout);
			vh.resultLayout = (LinearLayout) view
					.findViewById(R.id.result_layout);
			vh.memoLayout = (LinearLayout) view
					.findViewById(R.id.memo_layout);
			vh.memoTextView = (TextView) view
					.findViewById(R.id.memo_textview);
			vh.dateLayout = (LinearLayout) view
					.findViewById(R.id.date_layout);
			vh.dateTextView = (TextView) view
					.findViewById(R.id.date_textview);

			// Storing the holder as the tag lets the next reuse skip findViewById.
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (TipHistoryItemViewHolder) view.getTag();
		}

		if (vh == null) {
			return view;
		}

		TipHistoryRow r = (TipHistoryRow) rows.get(position);
		// Collects the row's content as plain text for copy and share, built up alongside the
		// views.
		String textToSend = "";

		if (r.memo != null && r.memo.length() > 0) {
			vh.memoLayout.setVisibility(View.VISIBLE);
			vh.memoTextView.setText(r.memo);

			// The memo leads the text, wrapped in brackets.
			textToSend += "[" + r.memo + "]\n";
		} else {
			vh.memoLayout.setVisibility(View.GONE);
		}

		final int currencyPos = NumberUtils.getCurrencyPosition();
		final Resources res = this.context.getResources();

		// inputs
		String tipBillAmountString = context.getString(R.string.tip_bill_amount) + ": "
				+ NumberUtils.formatStringCurrency(r.billAmount);
		String tipTipPercentString = context.getString(R.string.tip_tip_percent) + ": "
				+ NumberUtils.formatDoubleEnglishAuto(
						NumberUtils.parseDoubleOrZero(r.tipPercent)) + "%";
		String tipNumPeopleString = context.getString(R.string.tip_num_people) + ": "
				+ NumberUtils.formatDoubleEnglishAuto(
						NumberUtils.parseDoubleOrZero(r.numPeople));
		String tipSalesTaxString = context.getString(R.string.tip_sales_tax) + ": "
				+ NumberUtils.formatStringCurrency(r.salesTax);

		// Recycled rows still hold the previous item's chips and results, so both layouts are
		// emptied before new ones are added.
		vh.inputsLayout.removeAllViews();
		vh.resultLayout.removeAllViews();

		// date
		if (r.date != null && r.date.length() > 0) {
			DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG);
			// The stored date string is parsed by DateTime and shown in the locale's long date
			// format.
			DateTime dateTime = new DateTime(r.date);
			String dateStr = formatter.format(dateTime.getCalendar().getTime());	
			vh.dateTextView.setText(dateStr);

			textToSend += dateStr + "\n";
			vh.dateLayout.setVisibility(View.VISIBLE);
		} else {
			vh.dateLayout.setVisibility(View.GONE);
		}

		// Bill, tip percent and people always appear; sales tax appears only when it parses to a
		// nonzero value.
		addInputItem(vh.inputsLayout, tipBillAmountString);
		addInputItem(vh.inputsLayout, tipTipPercentString);
		addInputItem(vh.inputsLayout, tipNumPeopleString);

		double billAmount = NumberUtils.parseDoubleOrZero(r.billAmount);
		// The percent is stored as a percentage, so 15 becomes 0.15.
		double tipPercent = NumberUtils.parseDoubleOrZero(r.tipPercent) / 100.0;
		double numPeople = NumberUtils.parseDoubleOrZero(r.numPeople);
		double salesTax = NumberUtils.parseDoubleOrZero(r.salesTax);

		textToSend += tipBillAmountString + ", " + tipTipPercentString + ", " + tipNumPeopleString;

		if (salesTax != 0) {
			addInputItem(vh.inputsLayout, tipSalesTaxString);
			textToSend += ", " + tipSalesTaxString;
		}

		textToSend += "\n\n";

		// The tip is taken on the bill minus any positive sales tax, while the totals use the full
		// bill.
		double billAmountAfterTax = billAmount;
		if (salesTax > 0) {
			billAmountAfterTax = billAmount - salesTax;
		}

		// Example: bill 110, tax 10, tip 15% and 2 people give a basis of 100, tip 15, total 125,
		// bill per person 55, tip per person 7.5 and total per person 62.5.
		double tipAmount = tipPercent * billAmountAfterTax;
		double billPerPerson = billAmount / numPeople;
		double tipPerPerson = tipAmount / numPeople;
		double totalToPay = billAmount + tipAmount;
		double totalPerPerson = billPerPerson + tipPerPerson;

		// Six result rows follow in a fixed order; each is added to the view and appended to the
		// share text with the same formatting.
		String str = res.getString(R.string.tip_tip_basis);
		addResultItem(vh.resultLayout, str, NumberUtils.formatCurrencyWithDigits(billAmountAfterTax, currencyPos));
		textToSend += str + ": " + NumberUtils.formatCurrencyWithDigits(billAmountAfterTax, currencyPos) + "\n";

		str = res.getString(R.string.tip_tip_amount);
		addResultItem(vh.resultLayout, str, NumberUtils.formatCurrencyWithDigits(tipAmount, currencyPos));
		textToSend += str + ": " + NumberUtils.formatCurrencyWithDigits(tipAmount, currencyPos) + "\n";

		str = res.getString(R.string.tip_total_to_pay);
		addResultItem(vh.resultLayout, str, NumberUtils.formatCurrencyWithDigits(totalToPay, currencyPos));
		textToSend += str + ": " + NumberUtils.formatCurrencyWithDigits(totalToPay, currencyPos) + "\n";

		str = res.getString(R.string.tip_bill_per_person);
		addResultItem(vh.resultLayout, str, NumberUtils.formatCurrencyWithDigits(billPerPerson, currencyPos));
		textToSend += str + ": " + NumberUtils.formatCurrencyWithDigits(billPerPerson, currencyPos) + "\n";

		str = res.getString(R.string.tip_tip_per_person);
		addResultItem(vh.resultLayout, str, NumberUtils.formatCurrencyWithDigits(tipPerPerson, currencyPos));
		textToSend += str + ": " + NumberUtils.formatCurrencyWithDigits(tipPerPerson, currencyPos) + "\n";

		str = res.getString(R.string.tip_total_per_person);
		addResultItem(vh.resultLayout, str, NumberUtils.formatCurrencyWithDigits(totalPerPerson, currencyPos));
		textToSend += str + ": " + NumberUtils.formatCurrencyWithDigits(totalPerPerson, currencyPos) + "\n";

		// add listeners
		vh.touchView.setOnClickListener(new TipHistoryItemClickListener(this, r, textToSend));
		// Like the click listener above, each listener is created on every bind so it captures
		// this position's row and text, not those of the view's previous item.
		vh.touchView.setOnLongClickListener(new TipHistoryItemLongClickListener(this, r, textToSend));
		vh.inputsLayout.setOnClickListener(new TipHistoryInputClickListener(this, r, textToSend));
		vh.inputsLayout.setOnLongClickListener(new TipHistoryInputLongClickListener(this, r, textToSend));
		vh.resultLayout.setOnClickListener(new TipHistoryResultClickListener(this, r, textToSend));
		vh.resultLayout.setOnLongClickListener(new TipHistoryResultLongClickListener(this, r, textToSend));

		return view;
	}

	/**
	 * Inflates one input chip unattached, sets its text and appends it to the inputs layout.
	 */
	private void addInputItem(FlowLayout inputsLayout, String value) {
		ViewGroup v = (ViewGroup) inflater.inflate(
				R.layout.layout_interest_history_input_item, null);
		TextView textView = (TextView) v.findViewById(R.id.text_textview);
		textView.setText(value);
		inputsLayout.addView(v);
	}

	/**
	 * Inflates one title and value pair unattached and appends it after the earlier result rows.
	 */
	private void addResultItem(LinearLayout resultLayout, String title, String value) {
		ViewGroup v = (ViewGroup) inflater.inflate(
				R.layout.layout_interest_history_result_item, null);
		TextView titleTextView = (TextView) v.findViewById(R.id.title_textview);
		titleTextView.setText(title);
		TextView valueTextView = (TextView) v.findViewById(R.id.value_textview);
		valueTextView.setText(value);
		resultLayout.addView(v);
	}
}
