/*
 * Acts on the unit menu choice by index. 0 reports this unit as the new standard through the
 * adapter's UnitSelectListener, 1 copies this row's text and shows a toast, and 2 copies every row
 * on the page. Plain taps and other indexes do nothing.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.libjee.ui.TapListener;
import com.bellatia.libjee.utils.DeviceCompat;

final class UnitItemMenuListener implements TapListener {

	/*package*/ final UnitValue unitValue;
	/*package*/ final UnitItemListAdapter adapter;
	/*package*/ final String text;

    UnitItemMenuListener(UnitItemListAdapter adapter, UnitValue unitValue, String text) {
		this.adapter = adapter;
		this.unitValue = unitValue;
		this.text = text;
	}

	@Override
	public void onTap() {
	}

	@Override
	public void onTapIndex(int index) {
		switch (index) {
		case 0:
        {
        	// Does nothing when no UnitSelectListener has been set on the adapter.
        	if (adapter.listener != null)
        		adapter.listener.onSelect(unitValue.unitIndex);
            break;
        }

        case 1:
        {
        	DeviceCompat.copyToClipboard(text);
    		Toast.makeText(adapter.context, com.bellatia.calc.fuel.R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
        	break;
        }

        case 2:
        {
        	String copyString = "";
        	int arrayId = adapter.getUnitArrayRes();
        	String[] unitArray = UnitItemListAdapter.getUnitLabels(adapter.context, adapter.unitType, arrayId);

    		// Item i is paired with label i, so items must follow the same order as getUnitLabels.
    		// Each row becomes a line with the value, a space and the label. Unlike case 1, no
    		// toast is shown.
    		int count = adapter.items.size();
        	UnitValue unitValue = null;
    		for (int i = 0; i < count; i++) {
    			unitValue = (UnitValue) adapter.items.get(i);
    			copyString += adapter.formatValue(unitValue) + " " + unitArray[i] + "\n";
    		}
    		DeviceCompat.copyToClipboard(copyString);
    		break;
        }

		default:
			break;
		}
	}
}
