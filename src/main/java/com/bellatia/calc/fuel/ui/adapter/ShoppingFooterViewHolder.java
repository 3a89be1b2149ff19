package com.bellatia.calc.fuel.ui.adapter;

import android.support.v7.widget.ew;
import android.view.View;

public final class ShoppingFooterViewHolder extends ew {

	final ShoppingListAdapter adapter;

	public ShoppingFooterViewHolder(ShoppingListAdapter adapter, View v) {
		super(v);
		
		this.adapter = adapter;

		v.setOnClickListener(new ShoppingFooterClickListener(this, adapter));
	}

}
