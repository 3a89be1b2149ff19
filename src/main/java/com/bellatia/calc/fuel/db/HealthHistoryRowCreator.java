/*
 * Parcelable creator that restores HealthHistoryTable.HealthHistoryRow objects through its Parcel
 * constructor and creates typed arrays for unparceling them.
 */
package com.bellatia.calc.fuel.db;

import android.os.Parcel;
import android.os.Parcelable;

final class HealthHistoryRowCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new HealthHistoryTable.HealthHistoryRow[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new HealthHistoryTable.HealthHistoryRow(source);
    }
}
