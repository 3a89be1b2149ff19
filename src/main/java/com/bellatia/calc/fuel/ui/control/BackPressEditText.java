/*
 * An EditText that stores a back-press listener given through setOnBackPressListener and passes
 * every key event seen before the input method to the stock EditText handling, returning its
 * result unchanged.
 */
package com.bellatia.calc.fuel.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class BackPressEditText extends EditText {
    /**
     * Listener stored by setOnBackPressListener; null until one is set, and replaced by each later
     * call.
     */
    private OnBackPressListener backPressListener;

    public BackPressEditText(Context context) {
        super(context);
    }

    public BackPressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackPressEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        event.getAction();
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        backPressListener = listener;
    }
}
