/*
 * Parcelable creator that rebuilds InterestHistoryTable.InterestHistoryRow objects from a Parcel
 * and allocates typed arrays of that row class.
 */
package com.bellatia.calc.fuel.db;

import android.os.Parcel;
import android.os.Parcelable;

final class InterestHistoryRowCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new InterestHistoryTable.InterestHistoryRow[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new InterestHistoryTable.InterestHistoryRow(source);
    }
}
