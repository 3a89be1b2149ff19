/*
 * Writes edits of an item's name straight into its detail row and the detail table while the user
 * types. Only onTextChanged acts; the other two callbacks are empty.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.db.ShoppingDetailTable;
import com.bellatia.calc.fuel.db.ShoppingDetailTable.ShoppingDetailRow;
import com.bellatia.calc.fuel.log.AppLog;

final class NameTextWatcher implements TextWatcher {
    final ShoppingListViewHolder holder;
    final ShoppingListAdapter adapter;

    NameTextWatcher(ShoppingListViewHolder holder, ShoppingListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes made while the field lacks focus, such as setText during binding of a row whose
        // name field is not focused, are not written back.
        if (!holder.nameEditText.isFocused()) {
            return;
        }
        AppLog.log("ShoppingListAdapter", "onTextChanged: name");

        int pos = holder.getAdapterPosition();
        // The holder's current adapter position picks the row, so a recycled holder always writes
        // to the item it is showing now.
        ShoppingDetailRow detailRow = adapter.details.get(pos);

        // 변경사항 반영

        if (detailRow.name.equals(s.toString())) {
            return;
        }
        // Reached only when the text differs from the stored name, so retyping the same text
        // causes no database write.
        detailRow.name = s.toString();

        // The row is changed in memory first, then saved, so the adapter's details list and the
        // table stay in step.
        ShoppingDetailTable.getInstance(adapter.context).update(adapter.context, detailRow);
    }
}
