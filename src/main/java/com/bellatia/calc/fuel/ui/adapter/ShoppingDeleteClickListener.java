/*
 * Deletes a shopping list row when its delete control is clicked. It reads the row's current
 * adapter position, tells the listener, picks which row gets focus next, then removes the item and
 * moves focus there.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bellatia.calc.fuel.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.fuel.log.AppLog;

final class ShoppingDeleteClickListener implements View.OnClickListener {

	ShoppingDeleteClickListener(ShoppingListViewHolder holder, ShoppingListAdapter adapter) {
		this.holder = holder;
		this.adapter = adapter;
	}

	final ShoppingListViewHolder holder;
	final ShoppingListAdapter adapter;

	@Override
	public final void onClick(View v) {
		final int position = holder.getAdapterPosition();
		if (position == RecyclerView.NO_POSITION) // removed, not laid out again yet
			return;
		final ShoppingDetailRow row = holder.adapter.details.get(position);

		if (holder.adapter.listener != null) {
			holder.adapter.listener.onItemDeleted(position);
		}

		// This reads itemCount before removeItem runs. Deleting at or past itemCount focuses the
		// previous row; otherwise focus stays on the same index. For example, with itemCount 3,
		// deleting position 3 focuses 2.
		if (position >= holder.adapter.itemCount) {
			holder.adapter.focusPosition = position - 1;
		} else {
			holder.adapter.focusPosition = position;
		}

		holder.adapter.removeItem(position);
		holder.adapter.focusItem(holder.adapter.focusPosition);

		AppLog.d("ShoppingListAdapter", "del on click, position: " + position + ", next pos: "
				+ holder.adapter.focusPosition);
	}

}
