/*
 * Handles edits to a shopping list row's cost field while that field has focus. It fixes up the
 * decimal separator, strips grouping separators and saves the text as the row's cost in
 * ShoppingDetailTable, then calls the adapter listener's onDataChanged. Each separator rewrite
 * returns early without saving.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.widget.EditText;

import com.bellatia.calc.fuel.db.ShoppingDetailTable;
import com.bellatia.calc.fuel.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.control.EditTextWatcher;
import com.bellatia.libjee.utils.StringUtils;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

final class CostTextWatcher extends EditTextWatcher {
	final ShoppingListViewHolder holder;
	final ShoppingListAdapter adapter;

	CostTextWatcher(ShoppingListViewHolder holder, EditText et, ShoppingListAdapter adapter) {
		super(et);

		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);

		// Text changes made while the field is unfocused are neither rewritten nor saved.
		if (!holder.costEditText.isFocused()) return;

		AppLog.d("ShoppingListAdapter", "onTextChanged: cost: " + s);

		// convert "." to decimal separator
		if (s.length() > 0) {
			final char lastChar = s.charAt(s.length() - 1);
			String separator = NumberUtils.getDecimalSeparator();
			// With ',' as the separator, "12." becomes "12,".
			if (!separator.equals(".") && lastChar == '.') {
				holder.costEditText.setText(s.subSequence(0, s.length() - 1) + separator);
				return;
			} else if (s.length() == 1 && separator.charAt(0) == lastChar) {
				holder.costEditText.setText("0" + separator);
				return;
			} else if (s.length() > 1 && separator.charAt(0) == lastChar) {
				int occurences = StringUtils.countOccurrences(s.toString(), separator);
				// A second separator is dropped, so "1,2," becomes "1,2".
				if (occurences > 1) {
					holder.costEditText.setText(s.subSequence(0, s.length() - 1));
					return;
				}
			}
		}

		// clear grouping separator
		DecimalFormatSymbols syms = new DecimalFormatSymbols(Locale.getDefault());
		char groupingChar = syms.getGroupingSeparator();
		String str = s.toString();
		// With '.' as the grouping char, "1.234,5" is saved as "1234,5".
		str = str.replace(groupingChar + "", "");

		int position = holder.getAdapterPosition();
		ShoppingDetailRow row = holder.adapter.details.get(position);
		// An unchanged cost skips both the database write and the callback.
		if (row.cost.equals(str)) return;

		row.cost = str;
		ShoppingDetailTable.getInstance(holder.adapter.context).update(holder.adapter.context, row);
		if (holder.adapter.listener != null) {
			holder.adapter.listener.onDataChanged();
		}
	}
}
