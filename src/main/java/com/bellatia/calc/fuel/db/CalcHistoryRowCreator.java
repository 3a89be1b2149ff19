/*
 * Parcelable creator that rebuilds CalcHistoryTable.CalcHistoryRow objects from a Parcel and
 * allocates typed arrays for them.
 */
package com.bellatia.calc.fuel.db;

import android.os.Parcel;
import android.os.Parcelable;

final class CalcHistoryRowCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new CalcHistoryTable.CalcHistoryRow[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new CalcHistoryTable.CalcHistoryRow(source);
    }
}
