/*
 * A read-only text view that shows a single number with grouping and the affixes chosen by
 * setFormatType. Each setter first stores the value with the locale decimal separator replaced by
 * '.' and clears the text on empty input. It then formats the number in one of four ways and wraps
 * it in the prefix and suffix. Unlike the keypad field, it holds no operator and does no
 * arithmetic.
 */
package com.bellatia.calc.fuel.ui.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.libjee.utils.Logger;

public class NumberFormatTextView extends TextView {
    private FormatType formatType;
    private String prefix;
    private String suffix;
    /**
     * Last value given to a setter, stored with '.' as its decimal separator.
     */
    private String value;

    public NumberFormatTextView(Context context) {
        super(context);
        init(context);
    }

    public NumberFormatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberFormatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // 폰트 변경
    private void init(Context context) {
        // Starts as a plain number with no affixes until setFormatType is called.
        formatType = FormatType.NUMBER;
        prefix = "";
        suffix = "";
        value = "";

        // The asset font is loaded only outside the layout preview and only while the system-font
        // preference is off.
        if (!isInEditMode()) {
            if (!AppPrefs.isUseSystemFontOn(context)) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                setTypeface(tf);
            }
        }
    }

    public void setFormatType(FormatType type) {
        setFormatType(type, null, null);
    }

    /**
     * Currency takes both affixes from the stored preferences and percent sets a bare % suffix.
     * Other types use the given strings as they are, with null read as empty, so here no space is
     * added before a suffix.
     */
    public void setFormatType(FormatType type, String prefix, String suffix) {
        formatType = type;

        if (formatType == FormatType.CURRENCY) {
            String[] affix = AppPrefs.getMyCurrencyFixes(getContext());
            this.prefix = affix[0];
            this.suffix = affix[1];
        } else if (formatType == FormatType.PERCENT) {
            this.prefix = "";
            this.suffix = "%";
        } else {
            if (prefix == null) {
                this.prefix = "";
            } else {
                this.prefix = prefix;
            }
            if (suffix == null) {
                this.suffix = "";
            } else {
                this.suffix = suffix;
            }
        }
    }

    // 컴마, 공백, 접두사, 접미사 포함된 텍스트 입력
    public void setTextWithFormat(String value) {
        // The locale separator becomes '.', so where a comma is the separator 1,5 is stored as
        // 1.5; empty input clears the text.
        this.value = value.replace(NumberUtils.getDecimalSeparator(), ".");
        if (this.value.length() == 0) {
            setText("");
            return;
        }

        String str = NumberUtils.formatGroupedNumber(this.value);
        Logger.info("NumberFormatTextView", "setTextWithFormat: " + str);
        setText(String.format("%s%s%s", prefix, str, suffix));
    }

    // 지정 소수점 포맷, 컴마, 공백, 접두사, 접미사 포함된 텍스트 입력
    public void setTextWithFormat(String value, int decimalDigits) {
        this.value = value.replace(NumberUtils.getDecimalSeparator(), ".");
        if (this.value.length() == 0) {
            setText("");
            return;
        }

        // The whole value is formatted with the requested decimal count instead of grouping alone.
        String str = NumberUtils.formatWithDecimals(this.value, decimalDigits);
        Logger.info("NumberFormatTextView", "setTextWithFormat: " + str);
        setText(String.format("%s%s%s", prefix, str, suffix));
    }

    public void setLongWithFormatStripZeros(long value) {
        setTextWithFormatStripZeros(String.valueOf(value));
    }

    public void setDoubleWithFormatStripZeros(double value) {
        // The double is turned into text first and then handled like any string input.
        setTextWithFormatStripZeros(NumberUtils.formatDoubleEnglishAuto(value));
    }

    // 컴마, 공백, 접두사, 접미사 포함된 텍스트 입력
    public void setTextWithFormatStripZeros(String value) {
        this.value = value.replace(NumberUtils.getDecimalSeparator(), ".");
        if (this.value.length() == 0) {
            setText("");
            return;
        }

        // The value is parsed to a double and reformatted, so the digits shown come from the
        // number and not from the string as given.
        String str = NumberUtils.formatDoubleAuto(NumberUtils.parseDoubleOrZero(this.value));
        Logger.info("NumberFormatTextView", "setTextWithFormatStripZeros: " + str);
        setText(String.format("%s%s%s", prefix, str, suffix));
    }

    public void setLongWithFormatStripZeros(long value, int decimalDigits) {
        setTextWithFormatStripZeros(String.valueOf(value), decimalDigits);
    }

    public void setDoubleWithFormatStripZeros(double value, int decimalDigits) {
        setTextWithFormatStripZeros(NumberUtils.formatDoubleEnglishAuto(value), decimalDigits);
    }

    // 지정 소수점 포맷, 컴마, 공백, 접두사, 접미사 포함된 텍스트 입력
    public void setTextWithFormatStripZeros(String value, int decimalDigits) {
        this.value = value.replace(NumberUtils.getDecimalSeparator(), ".");
        if (this.value.length() == 0) {
            setText("");
            return;
        }

        // Same path as the one-argument form, but the parsed number is formatted with the given
        // decimalDigits.
        String str = NumberUtils.formatDoubleOptionalDecimals(NumberUtils.parseDoubleOrZero(this.value), decimalDigits);
        Logger.info("NumberFormatTextView", "setTextWithFormatStripZeros: " + str);
        setText(String.format("%s%s%s", prefix, str, suffix));
    }
}
