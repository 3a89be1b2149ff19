/*
 * Parcelable creator that restores LoanHistoryTable.LoanHistoryRow objects through its Parcel
 * constructor and allocates typed arrays of them.
 */
package com.bellatia.calc.fuel.db;

import android.os.Parcel;
import android.os.Parcelable;

final class LoanHistoryRowCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new LoanHistoryTable.LoanHistoryRow[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new LoanHistoryTable.LoanHistoryRow(source);
    }
}
