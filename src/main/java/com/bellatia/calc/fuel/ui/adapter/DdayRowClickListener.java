/*
 * Forwards a tap on a D-day row to DdayListAdapter.editRow with the row captured at bind time, so
 * the host receives that row's id; with no listener set, nothing happens.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.DdayTable;

/**
 * 행 클릭 리스너
 * 클릭 → 편집 화면 열기
 */
final class DdayRowClickListener implements View.OnClickListener {

    final DdayListAdapter adapter;
    final DdayTable.DdayRow row;

    DdayRowClickListener(final DdayListAdapter adapter, final DdayTable.DdayRow row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onClick(final View view) {
        DdayListAdapter.editRow(this.adapter, this.row);
    }
}
