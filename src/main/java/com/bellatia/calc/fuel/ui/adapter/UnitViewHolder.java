/*
 * Caches a unit row's root and text views; it is stored as the row's tag so that recycled rows
 * skip the findViewById calls.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;
import android.widget.TextView;

public final class UnitViewHolder {
	public View root;
	public TextView valueText;
	public TextView unitText;
	public TextView unitDescText;
}
