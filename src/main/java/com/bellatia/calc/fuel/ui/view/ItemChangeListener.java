package com.bellatia.calc.fuel.ui.view;

import com.bellatia.calc.fuel.ui.adapter.UnitSelectListener;

import java.math.BigDecimal;

// "Use as input" of a row's menu: the row's value becomes the input, in the row's unit
final class ItemChangeListener implements UnitSelectListener {
    final UnitPageView page;

    ItemChangeListener(UnitPageView page) {
        this.page = page;
    }

    @Override
    public void onSelect(int unitIndex) {
        double value = page.mValues.get(unitIndex).value;
        // stripTrailingZeros then toPlainString gives "1.5" for 1.50 and "1000" for 1000.0, never
        // "1E+3".
        page.mValueEdit.setTextWithFormat(BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
        // The unit is selected before refresh so the conversion starts from this row's unit.
        page.mUnitSpinner.setSelection(unitIndex);
        page.refresh();
    }
}
