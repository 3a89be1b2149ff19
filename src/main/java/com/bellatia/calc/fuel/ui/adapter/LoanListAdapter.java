/*
 * Backs the repayment schedule table. setData turns parallel per-period arrays into rows numbered
 * from 1, and the list shows a header at position 0 followed by those rows. The header and the
 * data rows are separate view types that share one layout and holder, so each bind sets both
 * colors and texts. reset empties the table, and updateList recounts and redraws after every
 * change.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.control.HeaderRowAdapter;

import java.util.ArrayList;

public final class LoanListAdapter extends BaseAdapter implements HeaderRowAdapter {
	private final String TAG = "LoanListAdapter";
	private Activity activity;
	private Context context;
	private ArrayList rows;
	private LayoutInflater inflater = null;
	/**
	 * Number of data rows, not counting the header; getCount adds one for the header.
	 */
	private int count;
	private Handler handler = new Handler();

	public LoanListAdapter(Context context) {
		activity = (MainActivity) context;

		this.context = context.getApplicationContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rows = new ArrayList();
		updateList();
	}

	/**
	 * Clears the schedule; with the count back at zero the list shows nothing, not even the
	 * header.
	 */
	public void reset() {
		if (rows != null) rows.clear();
		updateList();
	}

	public void setData(double[] payments, double[] principals, double[] interests, double[] balances) {
		// A null in any array leaves the current rows untouched. The payments length sets the row
		// count, so the other arrays must be at least as long.
		if (payments == null || principals == null || interests == null || balances == null) return;

		if (rows == null) {
			rows = new ArrayList();
		} else {
			rows.clear();
		}

		count = payments.length;
		for (int i = 0; i < count; i++) {
			// Period numbers start at 1; for example, three-element arrays yield rows numbered 1,
			// 2 and 3.
			rows.add(new LoanListRow(this, i + 1, payments[i], principals[i], interests[i], balances[i]));
		}

		updateList();
	}

	private void updateList() {
		AppLog.log(TAG, "updateList");
		count = rows.size();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Empty data yields zero items, so a header never appears alone; twelve periods yield
		// thirteen items.
		if (count == 0) {
			return 0;
		} else {
			return count + 1;
		}
	}

	@Override
	public Object getItem(int pos) {
		return 0;
	}

	@Override
	public boolean isHeaderPosition(int position) {
		return position == 0;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public int getItemViewType(final int pos) {
		// Separate types keep header views and data views in separate recycle pools;
		// getViewTypeCount must cover both values.
		if (pos == 0)
			return 0;
		else
			return 1;
	}

	// getItemViewType 와 함께 사용.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		boolean convertViewIsNull = false;
		LoanListViewHolder holder = null;

		if (convertView != null) {
			holder = (LoanListViewHolder) convertView.getTag();
		}

		if (convertView != null && holder != null) {
			convertViewIsNull = false;
			holder = (LoanListViewHolder) convertView.getTag();
		} else {
			convertViewIsNull = true;
		}

		if (convertViewIsNull) {
			convertView = inflater.inflate(R.layout.view_loan_table_row, null);
			holder = new LoanListViewHolder();
			holder.rootView = (ViewGroup) convertView;
			holder.noTextView = (TextView) convertView.findViewById(R.id.no_textview);
			holder.paymentTextView = (TextView) convertView.findViewById(R.id.payment_textview);
			holder.principalTextView = (TextView) convertView.findViewById(R.id.principal_textview);
			holder.interestTextView = (TextView) convertView.findViewById(R.id.interest_textview);
			holder.balanceTextView = (TextView) convertView.findViewById(R.id.balance_textview);
			convertView.setTag(holder);
		}

		if (holder == null) {
			return convertView;
		}

		// The header background is the preference color with its HSV value scaled to 40 percent,
		// so a value of 1.0 becomes 0.4 while hue and saturation stay the same.
		if (position == 0) {
			int color = AppPrefs.getBgColor(context);

			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			hsv[2] *= 0.4f;
			int headerColor = Color.HSVToColor(hsv);

			holder.rootView.setBackgroundColor(headerColor);
			holder.noTextView.setText(R.string.loan_no);
			holder.paymentTextView.setText(R.string.loan_payment);
			holder.principalTextView.setText(R.string.loan_repay_principal);
			holder.interestTextView.setText(R.string.loan_interest);
			holder.balanceTextView.setText(R.string.loan_balance);
		} else {
			// Position 1 is the first data row, hence the minus one.
			LoanListRow row = (LoanListRow) rows.get(position - 1);
			// Odd positions get list_item_bg_0 and even ones get list_item_bg_1, set on every bind
			// because a recycled view may have been the header.
			holder.rootView.setBackgroundResource(position % 2 == 1 ? R.color.list_item_bg_0 : R.color.list_item_bg_1);

			int currencyPos = NumberUtils.getCurrencyPosition();

			holder.noTextView.setText(row.no + "");
			holder.paymentTextView.setText(NumberUtils.formatCurrencyWithDigits(row.payment, currencyPos));
			holder.principalTextView.setText(NumberUtils.formatCurrencyWithDigits(row.principal, currencyPos));
			holder.interestTextView.setText(NumberUtils.formatCurrencyWithDigits(row.interest, currencyPos));
			// The clamp writes back into the row, so the stored balance stays zero on later binds.
			if (row.balance < 1.0) row.balance = 0.0;  // 1 미만의 잔액은 0으로 표시.
			holder.balanceTextView.setText(NumberUtils.formatCurrencyWithDigits(row.balance, currencyPos));
		}

		return convertView;
	}
}
