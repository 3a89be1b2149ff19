/*
 * Reacts when a drawer of MainActivity closes while DdayFragment is shown. It hides the edit
 * fragment's keyboard and redraws the list and the banner widget if the photo was changed. It then
 * locks the right drawer when the table is empty and unlocks it otherwise. Slide, open and
 * state-change events are ignored.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.appwidget.DdayBannerAppWidget;

final class DdayDrawerListener implements DrawerLayout.DrawerListener {
    final DdayFragment owner;

    DdayDrawerListener(DdayFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // editFragment is only set in DdayFragment.onViewCreated, after this listener is
        // installed, so a close before that is skipped.
        if (owner.editFragment != null) {
            owner.editFragment.hideKeyboard();
            AppLog.d("DdayFragment", "onDrawerClosed");
            // 편집 화면에서 사진이 바뀌었다면 새로고침한다.
            if (owner.editFragment.isPhotoChanged()) {
                // A changed photo only shows once the list and the banner widget redraw, so both
                // are refreshed before the row count is checked.
                owner.adapter.refresh();
                DdayBannerAppWidget.sendUpdateBroadcast(owner.context);
                if (DdayTable.getInstance(owner.context).count(owner.context) == 0) {
                    owner.showAddHintView();
                }
            }
            // 닫았을때 레코드가 하나도 없다면 닫을 수 없게 막는다.
            if (DdayTable.getInstance(owner.context).count(owner.context) == 0) {
                ((MainActivity)owner.getHostActivity()).lockRightDrawer();
            } else {
                ((MainActivity)owner.getHostActivity()).unlockRightDrawer();
            }

        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
