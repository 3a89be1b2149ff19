/*
 * Holds references to the views of one VAT history list item; every field is public and is set by
 * the code that inflates the item.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.libjee.ui.FlowLayout;

public final class VatHistoryViewHolder {
	public View touchView;
	public FlowLayout inputsLayout;
	public LinearLayout memoLayout;
	public TextView memoText;
	public LinearLayout dateLayout;
	public TextView dateText;
	public LinearLayout resultLayout;
}
