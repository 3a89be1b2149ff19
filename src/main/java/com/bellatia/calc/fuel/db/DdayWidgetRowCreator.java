/*
 * Parcelable creator that restores DdayWidgetTable.DdayWidgetRow objects from a Parcel and
 * allocates typed arrays of that row.
 */
package com.bellatia.calc.fuel.db;

import android.os.Parcel;
import android.os.Parcelable;

final class DdayWidgetRowCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new DdayWidgetTable.DdayWidgetRow[size];
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        return new DdayWidgetTable.DdayWidgetRow(source);
    }
}
