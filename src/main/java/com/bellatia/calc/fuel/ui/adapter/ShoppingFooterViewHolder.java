/*
 * View holder for the shopping list footer row; its constructor attaches a
 * ShoppingFooterClickListener to the whole row view.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ShoppingFooterViewHolder extends RecyclerView.ViewHolder {

	final ShoppingListAdapter adapter;

	public ShoppingFooterViewHolder(ShoppingListAdapter adapter, View v) {
		super(v);
		
		this.adapter = adapter;

		v.setOnClickListener(new ShoppingFooterClickListener(this, adapter));
	}

}
