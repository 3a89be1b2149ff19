package com.bellatia.calc.fuel.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds TipHistoryRow objects from a Parcel and makes typed arrays.
 */
final class TipHistoryRowCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new TipHistoryTable.TipHistoryRow[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new TipHistoryTable.TipHistoryRow(source);
    }
}
