/*
 * Parcelable creator that rebuilds FuelHistoryTable.FuelHistoryRow objects from a Parcel and
 * allocates typed arrays of that row.
 */
package com.bellatia.calc.fuel.db;

import android.os.Parcel;
import android.os.Parcelable;

final class FuelHistoryRowCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new FuelHistoryTable.FuelHistoryRow[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new FuelHistoryTable.FuelHistoryRow(source);
    }
}
