/*
 * Mirrors the plusDay text field into the loaded row. On every edit the number is stored, the row
 * is written to DdayTable and the result texts are recomputed.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.fuel.db.DdayTable;

final class PlusDayWatcher implements TextWatcher {
    final DdayEditFragment owner;

    PlusDayWatcher(DdayEditFragment fragment) {
        owner = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (owner.row == null)
            return;

        String text = s.toString();
        // Clearing the field stores 0; for example, an empty field sets plusDay to 0 instead of
        // failing to parse.
        owner.row.plusDay = text.length() == 0 ? 0 : Integer.parseInt(s.toString());
        DdayTable.getInstance(owner.context).update(owner.context, owner.row);
        owner.updateResultTexts();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
