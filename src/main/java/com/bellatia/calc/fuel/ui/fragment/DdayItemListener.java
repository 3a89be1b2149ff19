/*
 * Handles the list adapter's events. Selecting an item loads that position into the edit fragment
 * and opens the right drawer. Any other action refreshes the list, reloads the editor with its
 * last row and shows the add hint once the table is empty.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.DdayActionListener;

final class DdayItemListener implements DdayActionListener {
    final DdayFragment owner;

    DdayItemListener(DdayFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        owner.editFragment.loadDday(position);
        ((MainActivity)owner.getHostActivity()).openRightDrawerMenu();
    }

    @Override
    public void onActionPerformed() {
        owner.adapter.refresh();
        owner.editFragment.loadLastDday();
        // 데이터가 남은 DDay가 없다면 기록 추가 화면을 보여준다.
        if (DdayTable.getInstance(owner.context).count(owner.context) == 0) {
            owner.showAddHintView();
        }
    }
}
