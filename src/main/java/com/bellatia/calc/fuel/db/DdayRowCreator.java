/*
 * Parcelable creator that restores DdayTable.DdayRow instances through the row's Parcel
 * constructor and builds arrays of them.
 */
package com.bellatia.calc.fuel.db;

import android.os.Parcel;
import android.os.Parcelable;

final class DdayRowCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new DdayTable.DdayRow[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new DdayTable.DdayRow(source);
    }
}
