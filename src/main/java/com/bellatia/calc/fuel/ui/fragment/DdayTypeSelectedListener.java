/*
 * Stores the spinner position chosen as the day type of the fragment's current row and saves it at
 * once.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bellatia.calc.fuel.db.DdayTable;

final class DdayTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    final DdayEditFragment fragment;

    DdayTypeSelectedListener(DdayEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Selections are ignored until the fragment has a row.
        if (fragment.row == null) {
            return;
        }

        // The raw position is stored as dayType, so spinner item order must match dayType values.
        fragment.row.dayType = position;
        DdayTable.getInstance(fragment.context).update(fragment.context, fragment.row);
        fragment.photoChanged = true;
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

}
