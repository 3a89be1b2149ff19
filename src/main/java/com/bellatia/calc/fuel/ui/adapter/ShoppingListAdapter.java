/*
 * Feeds the item rows of one shopping record to a RecyclerView, with a footer row for adding
 * items. updateList loads the record's detail rows by its id. The holder's listeners read and
 * write details, itemCount, focusField and listener directly. Focus is driven through binding:
 * addNewItem and focusPosition mark a row, and onBindItemViewHolder gives that row focus, then
 * clears the mark.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.ShoppingDetailTable;
import com.bellatia.calc.fuel.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.fuel.db.ShoppingHistoryTable.ShoppingHistoryRow;
import com.bellatia.calc.fuel.log.AppLog;

import java.util.ArrayList;

public final class ShoppingListAdapter extends FooterRecyclerAdapter {

    Context context;
    /**
     * Its id selects which detail rows updateList loads.
     */
    private ShoppingHistoryRow history;
    ArrayList<ShoppingDetailRow> details;
    /**
     * Mirrors details.size() as of the last updateList; the list is not re-counted on its own.
     */
    int itemCount = 0;
    ShoppingListListener listener;

    /**
     * -1 means no newly added row is waiting for focus.
     */
    private int newItemPosition = -1;
    /**
     * -1 means no row is waiting to have focus restored.
     */
    int focusPosition = -1;
    int focusField = 0; // 0: none, 1: name, 2: cost

    public ShoppingListAdapter(Context context, ShoppingHistoryRow history) {
        AppLog.log("ShoppingListAdapter", "ShoppingListAdapter");
        this.context = context.getApplicationContext();
        this.history = history;

        // Loads items in the constructor, so the history passed in must be non-null.
        updateList();
    }

    public final void setListener(final ShoppingListListener listener) {
        this.listener = listener;
    }

    public final void setHistory(final ShoppingHistoryRow history) {
        // Does not reload; call updateList afterwards to show the new record's items.
        this.history = history;
    }

    public final void updateList() {
        AppLog.log("ShoppingListAdapter", "updateList");
        details = ShoppingDetailTable.getInstance(context).getRowsByPid(history.id);
        itemCount = details.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(final ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shopping_list_item, parent, false);
        return new ShoppingListViewHolder(this, itemView);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateFooterViewHolder(final ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shopping_list_item_new, parent, false);
        return new ShoppingFooterViewHolder(this, itemView);
    }

    @Override
    public final void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        AppLog.log("ShoppingListAdapter", "Element " + position + " set.");

        ShoppingDetailRow detailRow = details.get(position);
        ShoppingListViewHolder viewHolder = (ShoppingListViewHolder) holder;
        viewHolder.checkBox.setChecked(detailRow.selected);
        viewHolder.nameEditText.setText(detailRow.name);
        viewHolder.costEditText.setText(detailRow.cost);

        // init default visibility
        viewHolder.deleteButton.setVisibility(View.INVISIBLE);

        // A new row gets focus right away; the keyboard call is posted so it runs after the focus
        // request is handled. Clearing the mark stops later rebinds of that position from
        // refocusing.
        if (newItemPosition != -1 && position == newItemPosition) {
            viewHolder.nameEditText.requestFocus();
            viewHolder.nameEditText.post(new ShoppingListFocusRunnable(this, viewHolder));
            newItemPosition = -1;
        }
        if (focusPosition != -1 && position == focusPosition) {
            // focusField 0 leaves focus alone; 1 and 2 pick the name or cost field.
            if (focusField == 1) {
                viewHolder.nameEditText.requestFocus();
            } else if (focusField == 2) {
                viewHolder.costEditText.requestFocus();
            }
            focusPosition = -1;
        }
    }

    @Override
    public final int getBasicItemCount() {
        return itemCount;
    }

    public final void addNewItem() {
        // Expects itemCount to already include the new row: with 3 old items plus the new one,
        // itemCount is 4 and position 3 is marked and inserted.
        newItemPosition = itemCount - 1;
        notifyItemInserted(newItemPosition);
    }

    // the row is already gone from details
    public final void removeItem(int position) {
        notifyItemRemoved(position);
    }

    // rebinding the row focuses its focusField
    public final void focusItem(int position) {
        // Negative positions, such as the -1 "no position" value, are ignored.
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }
}
