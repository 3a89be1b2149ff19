/*
 * Holds one history row's views; getView finds them once and stores the holder as the view's tag,
 * so recycled rows skip the lookups.
 */
package com.bellatia.calc.fuel.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ShoppingHistoryViewHolder {
    public View itemTouchView;
    public LinearLayout memoLayout;
    public LinearLayout dateLayout;
    public LinearLayout sumLayout;
    public LinearLayout resultLayout;
    public TextView memoTextView;
    public TextView dateTextView;
}
