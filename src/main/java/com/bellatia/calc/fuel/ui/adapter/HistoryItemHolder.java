/*
 * Caches one fuel history row's child views, stored as the row view's tag so getView can rebind a
 * recycled view without looking them up again.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.libjee.ui.FlowLayout;

public final class HistoryItemHolder {
    public View itemTouchView;
    public LinearLayout dateLayout;
    public LinearLayout memoLayout;
    public TextView dateTextView;
    public TextView memoTextView;
    public FlowLayout inputsLayout;
    public LinearLayout resultLayout;
}
