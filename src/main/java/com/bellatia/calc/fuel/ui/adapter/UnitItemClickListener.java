/*
 * Opens the unit menu when a row on a unit page is tapped. It builds three entries for that row
 * and shows them as a list dialog titled with the page's category. The chosen index goes to a new
 * UnitItemMenuListener, which carries the same value and copy text.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;

import com.bellatia.calc.fuel.R;
import com.bellatia.libjee.ui.DialogUtil;

final class UnitItemClickListener implements View.OnClickListener {

	/*package*/ final UnitValue unitValue;
	/*package*/ final UnitItemListAdapter adapter;
	/*package*/ final String text;

    UnitItemClickListener(UnitItemListAdapter adapter, UnitValue unitValue, String text) {
		this.adapter = adapter;
		this.unitValue = unitValue;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
        // The first entry embeds the label at unitValue.unitIndex in the list from getUnitLabels.
        // That list is in page order, so the index must be valid for it.
        CharSequence[] items = {
        		adapter.context.getString(R.string.menu_set_std_unit, UnitItemListAdapter.getUnitLabels(adapter.context, adapter.unitType, adapter.getUnitArrayRes())[unitValue.unitIndex]),
        		adapter.context.getString(R.string.menu_copy_to_clipboard),
        		adapter.context.getString(R.string.menu_copy_all_unit_to_clipboard),
        		};

        // The title indexes unit_title_array by unitType.ordinal(), so that array has to follow
        // UnitType's declaration order.
        DialogUtil.showListDialog(adapter.activity, adapter.context.getResources().getStringArray(R.array.unit_title_array)[adapter.unitType.ordinal()], items,
        		new UnitItemMenuListener(adapter, unitValue, text));
    }

}
