/*
 * Long-press handler for one D-day row. It passes the row and view holder captured at construction
 * to DdayListAdapter.showRowMenu, and returns true to consume the event so no ordinary click
 * follows.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.db.DdayTable;

/**
 * 행 롱클릭 리스너
 * 롱클릭 → 항목 메뉴를 팝업으로 표시
 */
final class DdayRowLongClickListener implements View.OnLongClickListener {

    final DdayListAdapter adapter;
    final DdayViewHolder holder;
    final DdayTable.DdayRow row;

    DdayRowLongClickListener(final DdayListAdapter adapter,
                              final DdayTable.DdayRow row,
                              final DdayViewHolder holder) {
        this.adapter = adapter;
        this.row = row;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(final View view) {
        DdayListAdapter.showRowMenu(this.adapter, this.row, this.holder);
        return true;
    }
}
