/*
 * Holds the child views of one history item, stored as the item view's tag so a recycled view
 * skips the findViewById lookups.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.libjee.ui.FlowLayout;

public final class InterestHistoryViewHolder {
    public View touchView;
    public FlowLayout inputsLayout;
    public LinearLayout resultLayout;
    public LinearLayout memoLayout;
    public TextView memoTextView;
    public LinearLayout dateLayout;
    public TextView dateTextView;
}
