/*
 * Callbacks for shopping list footer clicks, row deletions and cost edits.
 */
package com.bellatia.calc.fuel.ui.adapter;

public interface ShoppingListListener {
	public void onFooterClick();
	public void onItemDeleted(int position);
	public void onDataChanged();
}
