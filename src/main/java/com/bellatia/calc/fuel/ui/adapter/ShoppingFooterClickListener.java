/*
 * Forwards a click on the shopping list footer to the adapter's ShoppingListListener, read through
 * the holder at click time. When no listener is set, nothing happens.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

final class ShoppingFooterClickListener implements View.OnClickListener {

	ShoppingFooterClickListener(ShoppingFooterViewHolder holder, ShoppingListAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	final ShoppingFooterViewHolder holder;
	final ShoppingListAdapter adapter;

	@Override
	public final void onClick(View v) {
		if (holder.adapter.listener != null) {
			holder.adapter.listener.onFooterClick();
		}
	}

}
