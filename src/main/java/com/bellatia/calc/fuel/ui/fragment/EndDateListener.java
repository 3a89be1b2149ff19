/*
 * Applies a picked target date. It marks the editor changed, sets its calendar and shows the date
 * in the default locale's long format. It then stores the time in milliseconds on the row, saves
 * the row to DdayTable and recomputes the result texts. owner.row must already be loaded.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.ui.DateSetListener;

import java.text.DateFormat;

final class EndDateListener implements DateSetListener {
    final DdayEditFragment owner;

    EndDateListener(DdayEditFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
        AppLog.d("DdayEditFragment", "onDateSet: " + year + "-" + monthOfYear + "-" + dayOfMonth);
        DdayEditFragment.notifyChanged(owner);

        owner.targetDate.setDate(year, monthOfYear, dayOfMonth);
        owner.targetDateEdit.setText(DateFormat.getDateInstance(DateFormat.LONG).format(owner.targetDate.getCalendar().getTime()));

        owner.row.targetDate = owner.targetDate.getTimeInMillis();
        DdayTable.getInstance(owner.context).update(owner.context, owner.row);

        owner.updateResultTexts();
    }
}
