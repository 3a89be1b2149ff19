/*
 * Applies a picked start date. It marks the editor changed, sets its calendar and shows the date
 * in the default locale's long format. It then stores the time in milliseconds as the row's date,
 * saves the row to DdayTable and recomputes the result texts. owner.row must already be loaded.
 */
package com.bellatia.calc.fuel.ui.fragment;

import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.libjee.ui.DateSetListener;

import java.text.DateFormat;

final class StartDateListener implements DateSetListener {
    final DdayEditFragment owner;

    StartDateListener(DdayEditFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
        AppLog.d("DdayEditFragment", "onDateSet: " + year + "-" + monthOfYear + "-" + dayOfMonth);
        DdayEditFragment.notifyChanged(owner);

        owner.startDate.setDate(year, monthOfYear, dayOfMonth);
        owner.dateEdit.setText(DateFormat.getDateInstance(DateFormat.LONG).format(owner.startDate.getCalendar().getTime()));

        owner.row.date = owner.startDate.getTimeInMillis();
        DdayTable.getInstance(owner.context).update(owner.context, owner.row);

        owner.updateResultTexts();
    }
}
