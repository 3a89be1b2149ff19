/*
 * A display field for calculator output that can be selected but shows no cursor, and that steps
 * its text size down so the text fits. Three size tiers start equal to the view's initial text
 * size, and setTextSizes replaces them. setTextAndCursorEnd renders HTML text and then runs
 * resizeText, which chooses the largest tier whose measured width fits inside the padded width.
 */
package com.bellatia.calc.fuel.ui.control;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;

public class CalcEditText extends EditText {
    private boolean textResizable;
    private float sizeSmall;
    private float sizeMedium;
    private float sizeLarge;

    public CalcEditText(Context context) {
        super(context);
        init(context);
    }

    public CalcEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalcEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // 폰트 변경
    private void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setRawInputType(InputType.TYPE_CLASS_TEXT);
            setTextIsSelectable(true);
        } else {
            setRawInputType(InputType.TYPE_NULL);
            setFocusable(true);
        }
        setCursorVisible(false);
        setFocusable(false);

        if (!isInEditMode()) {
            if (!AppPrefs.isUseSystemFontOn(context)) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                setTypeface(tf);
            }
        }

        textResizable = false;

        // All three tiers equal the current size until setTextSizes is called, so resizeText
        // leaves the size unchanged before then.
        sizeSmall = getTextSize();
        sizeMedium = getTextSize();
        sizeLarge = getTextSize();
        requestFocus();
    }

    public void setTextResizable(boolean resizable) {
        textResizable = resizable;
    }

    public void setTextAndCursorEnd(String text) {
        // Html.fromHtml turns the markup into styled text, so tags are not shown and the cursor
        // goes to the end of the rendered characters.
        super.setText(Html.fromHtml(text));
        resizeText();
        setSelection(getText().toString().length());
    }

    public void setTextSizes(float small, float medium, float large) {
        AppLog.log("CalcEditText", "setTextSizes: " + small + ", " + medium + ", " + large);
        sizeSmall = small;
        sizeMedium = medium;
        sizeLarge = large;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

    }

    public final void resizeText() {
        // Usable width excludes padding; it is zero or less before layout, and then the method
        // returns without resizing.
        int parentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        CharSequence text = getText();

        if (text == null || text.length() == 0 || parentWidth <= 0) {
            AppLog.log("CalcEditText", "resizeText, text: " + text + ", width: " + parentWidth);
            return;
        }
        TextPaint textPaint = getPaint();
        textPaint.setTextSize(sizeLarge);
        float textWidth = textPaint.measureText(text, 0, text.length());
        // Example: with a width of 300, large text measuring 360 and medium 280, the medium size
        // is kept; if medium also measured over 300, small would be set without measuring again.
        if (parentWidth < textWidth) {
            textPaint.setTextSize(sizeMedium);
            textWidth = textPaint.measureText(text, 0, text.length());
            if (parentWidth < textWidth) {
                textPaint.setTextSize(sizeSmall);
            }
        }
        setText(text);
    }
}
