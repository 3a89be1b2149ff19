/*
 * Lists stored VAT calculations. refreshList reloads the rows from VatHistoryTable and notifies
 * the list. getView draws each row's memo, its date in long form, the rate and the gross, net and
 * VAT amounts as chips in a FlowLayout. In the Korean locale the amounts are recomputed as whole
 * numbers, the VAT is optionally rounded to tens, and the unit and rounding choices are added as
 * extra chips. The same summary text goes to the six listeners on the row, its inputs and its
 * results, and all of them open the same history menu.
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
import com.bellatia.calc.fuel.db.VatHistoryTable;
import com.bellatia.calc.fuel.db.VatHistoryTable.VatHistoryRow;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.fragment.RoundMode;
import com.bellatia.calc.fuel.ui.fragment.UnitSide;
import com.bellatia.libjee.ui.FlowLayout;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.SystemUtils;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * 계산 내역을 지원하기 위한 어댑터.
 */
public final class VatHistoryAdapter extends BaseAdapter {
	private final String TAG = "VatHistoryAdapter";

	/**
	 * Rows loaded by refreshList; getView casts each one to VatHistoryRow.
	 */
	private ArrayList rows;
	private Handler handler = new Handler();
	private LayoutInflater inflater = null;
	/**
	 * Count cached at the last refresh and returned by getCount.
	 */
	private int itemCount;
	Context context;
	Activity activity;

	public VatHistoryAdapter(Context context) {
		// Requires a MainActivity. The activity hosts dialogs, while the application context
		// serves resources and the table lookup.
		activity = (MainActivity) context;
		this.context = context.getApplicationContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Loads the rows right away, so the list has data before any refresh is requested.
		refreshList();
	}

	/**
	 * Receives the send, delete and data-change events from the history menu. It may be null, and
	 * the menu then skips those actions.
	 */
	VatHistoryItemListener listener;

	public final void setOnVatHistoryListener(VatHistoryItemListener l) {
		listener = l;
	}

	public final void refreshList() {
		AppLog.log(TAG, "updateList");

		rows = VatHistoryTable.getInstance(context).getRows();
		itemCount = rows.size();

		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return itemCount;
	}

	@Override
	public final Object getItem(int position) {
		// Returns 0 for every position. getView reads the rows directly from the list.
		return 0;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		VatHistoryViewHolder holder = null;
		if (convertView != null)
			holder = (VatHistoryViewHolder) convertView.getTag();

		// A recycled view without a VatHistoryViewHolder tag is treated as new and a fresh layout
		// is inflated.
		if (convertView == null || holder == null) {
			convertView = inflater.inflate(R.layout.layout_interest_history_item, null);

			holder = new VatHistoryViewHolder();
			holder.touchView = convertView.findViewById(R.id.item_touch_view);
			holder.inputsLayout = (FlowLayout) convertView.findViewById(R.id.inputs_layout);
			holder.memoLayout = (LinearLayout) convertView.findViewById(R.id.memo_layout);
			holder.memoText = (TextView) convertView.findViewById(R.id.memo_textview);
			holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.date_layout);
			holder.dateText = (TextView) convertView.findViewById(R.id.date_textview);
			holder.resultLayout = (LinearLayout) convertView.findViewById(R.id.result_layout);

			convertView.setTag(holder);
		}

		if (holder == null)
			return convertView;

		VatHistoryRow row = (VatHistoryRow) rows.get(position);

		String copyText = "";

		// The copy text starts with the memo in brackets on its own line, but only when a memo
		// exists, for example "[Lunch]\n".
		if (row.memo != null && row.memo.length() > 0) {
			holder.memoLayout.setVisibility(View.VISIBLE);
			holder.memoText.setText(row.memo);
			copyText += "[" + row.memo + "]\n";
		} else {
			holder.memoLayout.setVisibility(View.GONE);
		}

		NumberUtils.getCurrencyPosition();
		Resources res = context.getResources();

		String inputText_0 = context.getString(R.string.vat_rate)
				+ ": " + NumberUtils.formatDoubleEnglishAuto(NumberUtils.parseDoubleOrZero(row.vatRate)) + "%";

		String resultText_1 = context.getString(R.string.vat_gross_amount) + ": ";

		String resultText_2 = context.getString(R.string.vat_net_amount) + ": ";

		String resultText_3 = context.getString(R.string.vat_vat_amount) + ": ";

		// Chips are cleared first because the layouts may belong to a recycled row that still
		// shows another entry.
		holder.inputsLayout.removeAllViews();
		holder.resultLayout.removeAllViews();

		// The stored date string is parsed by DateTime, shown in the locale's long date format,
		// and added to the copy text on its own line.
		if (row.date != null && row.date.length() > 0) {
			DateFormat formatter;
			formatter = DateFormat.getDateInstance(DateFormat.LONG);
			String nowDateString = formatter.format(new DateTime(row.date).getCalendar().getTime());
			holder.dateText.setText(nowDateString);
			copyText += nowDateString + "\n";

			holder.dateLayout.setVisibility(View.VISIBLE);
		} else {
			holder.dateLayout.setVisibility(View.GONE);
		}

		addInputItem(holder.inputsLayout, inputText_0);

		if (SystemUtils.isKorean()) {
			// Example: gross 11000, stored VAT 1004, unit B and FLOOR give VAT 1000 and net 10000.
			// In this branch the net is derived as gross minus VAT, not read from row.netAmount.
			long grossAmount = Math.round(NumberUtils.parseDoubleOrZero(row.grossAmount));
			long vatAmount = Math.round(NumberUtils.parseDoubleOrZero(row.vatAmount));
			if (row.vatUnit == UnitSide.UNIT_B)
				vatAmount = getRoundedValue(vatAmount, row.roundMode);
			long netAmount = grossAmount - vatAmount;

			resultText_1 += NumberUtils.formatCurrencyAuto(grossAmount);
			resultText_2 += NumberUtils.formatCurrencyAuto(netAmount);
			resultText_3 += NumberUtils.formatCurrencyAuto(vatAmount);
		} else {
			// Other locales show the stored amount strings as currency without recomputing them.
			resultText_1 += NumberUtils.formatStringCurrency(row.grossAmount);
			resultText_2 += NumberUtils.formatStringCurrency(row.netAmount);
			resultText_3 += NumberUtils.formatStringCurrency(row.vatAmount);
		}

		addInputItem(holder.inputsLayout, resultText_1);
		addInputItem(holder.inputsLayout, resultText_2);
		addInputItem(holder.inputsLayout, resultText_3);

		// Final copy text: an optional memo line, an optional date line, then the rate and the
		// three amounts separated by commas.
		copyText += inputText_0 + ", " + resultText_1 + ", " + resultText_2 + ", " + resultText_3;

		if (SystemUtils.isKorean()) {
			// Both labels index string arrays by enum ordinal, so vat_unit_array and
			// vat_round_array must follow the order of UnitSide and RoundMode.
			String vatUnitText = context.getString(R.string.vat_unit)
					+ ": " + res.getStringArray(R.array.vat_unit_array)[row.vatUnit.ordinal()];

			String vatRoundText = context.getString(R.string.vat_round)
					+ ": " + res.getStringArray(R.array.vat_round_array)[row.roundMode.ordinal()];

			addInputItem(holder.inputsLayout, vatUnitText);
			addInputItem(holder.inputsLayout, vatRoundText);

			copyText += ", " + vatUnitText+ ", " + vatRoundText;
		}

		// All six listeners share this row and text, so tapping or pressing anywhere on the item
		// opens the same menu with the same data.
		holder.touchView.setOnClickListener(new VatHistoryClickListener(this, row, copyText));
		holder.touchView.setOnLongClickListener(new VatHistoryLongClickListener(this, row, copyText));

		holder.inputsLayout.setOnClickListener(new VatHistoryInputClickListener(this, row, copyText));
		holder.inputsLayout.setOnLongClickListener(new VatHistoryInputLongClickListener(this, row, copyText));

		holder.resultLayout.setOnClickListener(new VatHistoryResultClickListener(this, row, copyText));
		holder.resultLayout.setOnLongClickListener(new VatHistoryResultLongClickListener(this, row, copyText));

		return convertView;
	}

	/**
	 * Inflates one chip per call with the given text and appends it to the flow layout.
	 */
	private void addInputItem(FlowLayout parent, String text) {
		ViewGroup inputView = (ViewGroup) inflater.inflate(R.layout.layout_interest_history_input_item, null);
		TextView textView = (TextView) inputView.findViewById(R.id.text_textview);
		textView.setText(text);
		parent.addView(inputView);
	}

	/**
	 * FLOOR drops the last digit, and any other mode rounds half up to tens. Examples: 1234 with
	 * FLOOR gives 1230, and 1235 otherwise gives (1240/10)*10 = 1240. Java's % truncates toward
	 * zero, so -1234 with FLOOR gives -1230.
	 */
	private long getRoundedValue(long value, RoundMode roundMode) {
		if (roundMode == RoundMode.FLOOR) {
			value -= value % 10;
		} else {
			value = ((value + 5) / 10) * 10;
		}
		return value;
	}

}
