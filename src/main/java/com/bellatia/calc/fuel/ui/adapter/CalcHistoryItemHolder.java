/*
 * Caches one history row's views: its touch area and formula text.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;
import android.widget.TextView;

final class CalcHistoryItemHolder {
    View itemTouchView;
    TextView formulaTextView;
}
