/*
 * Parcelable creator that restores DiscountHistoryTable.DiscountHistoryRow objects through its
 * Parcel constructor and creates typed arrays for unparceling.
 */
package com.bellatia.calc.fuel.db;

import android.os.Parcel;
import android.os.Parcelable;

final class DiscountHistoryRowCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new DiscountHistoryTable.DiscountHistoryRow[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new DiscountHistoryTable.DiscountHistoryRow(source);
    }
}
