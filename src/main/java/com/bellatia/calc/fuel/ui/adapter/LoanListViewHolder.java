/*
 * Caches a table row's root and its five cells, stored as the view's tag for reuse across binds.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

public final class LoanListViewHolder {
	public ViewGroup rootView;
	public TextView noTextView;
	public TextView paymentTextView;
	public TextView principalTextView;
	public TextView interestTextView;
	public TextView balanceTextView;
}
