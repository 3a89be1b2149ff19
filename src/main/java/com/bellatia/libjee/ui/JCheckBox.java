/*
 * CheckBox with only the code and XML-inflation constructors; it adds no behaviour.
 */
package com.bellatia.libjee.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class JCheckBox extends CheckBox {

    public JCheckBox(Context context) {
        super(context);
    }

    public JCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
