/*
 * Parcelable creator that rebuilds ShoppingDetailTable.ShoppingDetailRow objects from a Parcel and
 * allocates typed arrays for them.
 */
package com.bellatia.calc.fuel.db;

import android.os.Parcel;
import android.os.Parcelable;

final class ShoppingDetailRowCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new ShoppingDetailTable.ShoppingDetailRow[size];
	}

	@Override
	public final Object createFromParcel(Parcel source) {
		return new ShoppingDetailTable.ShoppingDetailRow(source);
	}
}
