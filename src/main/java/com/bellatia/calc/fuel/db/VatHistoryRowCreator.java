package com.bellatia.calc.fuel.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds VatHistoryRow objects from a Parcel and makes typed arrays.
 */
final class VatHistoryRowCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new VatHistoryTable.VatHistoryRow[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new VatHistoryTable.VatHistoryRow(source);
    }
}
