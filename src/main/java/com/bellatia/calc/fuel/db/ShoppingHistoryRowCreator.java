/*
 * Parcelable creator used as ShoppingHistoryRow.CREATOR, rebuilding rows through their Parcel
 * constructor and allocating typed arrays of them.
 */
package com.bellatia.calc.fuel.db;

import android.os.Parcel;
import android.os.Parcelable;

final class ShoppingHistoryRowCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new ShoppingHistoryTable.ShoppingHistoryRow[size];
	}

	@Override
	public final Object createFromParcel(Parcel source) {
		return new ShoppingHistoryTable.ShoppingHistoryRow(source);
	}
}
