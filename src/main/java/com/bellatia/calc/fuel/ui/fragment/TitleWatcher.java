/*
 * Copies the title field into the row's memo as the user types. The row is saved and the editor
 * marked changed only when the text differs from the stored memo, so putting the same text back
 * into the field writes nothing. While no row is loaded, edits are ignored.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.db.DdayTable;

final class TitleWatcher implements TextWatcher {
    final DdayEditFragment owner;

    TitleWatcher(DdayEditFragment fragment) {
        owner = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (owner.row != null) {
            if (!owner.row.memo.equals((s.toString()))) {
                owner.row.memo = s.toString();
                DdayTable.getInstance(owner.context).update(owner.context, owner.row);
                DdayEditFragment.notifyChanged(owner);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
