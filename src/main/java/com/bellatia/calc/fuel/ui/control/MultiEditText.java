/*
 * A calculator entry field driven by an on-screen keypad instead of the soft keyboard. It keeps
 * the raw input in value as one binary expression with '.' decimals and ASCII operators, such as
 * -12.5*3, and shows it with grouped digits, operator glyphs and the current prefix and suffix.
 * setKey appends each key, trims leading zeros, enforces the digit limit by restoring the previous
 * value, then redraws. Operator keys first collapse a finished expression through
 * applyPendingOperation, so keypad input proceeds one operation at a time. evaluate and getNumber
 * compute the expression without changing it.
 */
package com.bellatia.calc.fuel.ui.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;

import com.bellatia.calc.fuel.engine.NumberUtils;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.view.KeypadKey;
import com.bellatia.calc.fuel.utils.DigitLimit;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.Logger;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class MultiEditText extends AppCompatEditText {
    /**
     * Chosen by setFormatType; decides which prefix and suffix surround the displayed text.
     */
    private FormatType formatType;
    private String prefix;
    private String suffix;
    /**
     * Raw expression behind the display, without grouping, affixes or glyphs; empty means no
     * input. Every text setter and every key rewrites it.
     */
    private String value;
    /**
     * Total of integer and decimal digits from setDigitLimit; 10 by default.
     */
    private int maxDigits;
    /**
     * setKey only checks whether this is above zero: at zero the DOT key does nothing.
     */
    private int decimalDigits;
    /**
     * Null until setDigitLimit is called, and while it is null setKey applies no digit limit.
     */
    private DigitLimit digitLimit;

    public MultiEditText(Context context) {
        super(context);
        init(context);
    }

    public MultiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void init(Context context) {
        // Defaults are a plain number with no affixes, 10 digits of which 2 are decimals, and no
        // DigitLimit object.
        formatType = FormatType.NUMBER;
        prefix = "";
        suffix = "";
        value = "";

        maxDigits = 10;
        decimalDigits = 2;

        if (!isInEditMode()) {
            if (!AppPrefs.isUseSystemFontOn(context)) {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                setTypeface(tf);
            }
        }

        // From Lollipop on, focusing the field does not open the soft keyboard; input arrives
        // through setKey.
        if (DeviceCompat.isAtLeastLollipop) {
            setShowSoftInputOnFocus(false);
        }
        requestFocus();

        setOnFocusChangeListener(new MultiEditFocusListener(this));
    }

    public void setFocusOnly() {
        // Text becomes selectable on API 11 and above, and the cursor is hidden on all levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setRawInputType(InputType.TYPE_CLASS_TEXT);
            setTextIsSelectable(true);
        } else {
            setRawInputType(InputType.TYPE_NULL);
            setFocusable(true);
        }
        setCursorVisible(false);
    }

    public void setDigitLimit(int integerDigits, int decimalDigits) {
        // Example: 8 integer and 2 decimal digits give maxDigits 10 and a DigitLimit that setKey
        // checks against each operand.
        maxDigits = integerDigits + decimalDigits;
        this.decimalDigits = decimalDigits;
        digitLimit = new DigitLimit(integerDigits, decimalDigits);
    }

    public void setFormatType(FormatType type) {
        setFormatType(type, null, null);
    }

    /**
     * Currency takes both affixes from the stored preferences and percent appends a bare %. Any
     * other type uses the given prefix as is and puts a space before a given suffix, so suffix L
     * shows 12 L. Null affixes become empty.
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
                this.suffix = " " + suffix;
            }
        }
    }

    // 컴마, 공백, 접두사, 접미사 포함된 텍스트 입력
    public void setTextWithFormat(String value) {
        // Null counts as empty, and the locale decimal separator becomes '.', so where a comma is
        // the separator 1,5 is stored as 1.5. Empty input clears the text and returns.
        this.value = value == null ? "" : value.replace(NumberUtils.getDecimalSeparator(), ".");
        if (this.value.length() == 0) {
            setText("");
            return;
        }

        // Each operand is grouped on its own and the operator is shown as its glyph; a missing
        // operator or second operand adds nothing.
        String[] ns = splitOperands(this.value);
        String str = NumberUtils.formatGroupedNumber(ns[0]);
        if (ns[1] != null)
            str += toDisplayOperator(ns[1]);
        if (ns[2] != null)
            str += NumberUtils.formatGroupedNumber(ns[2]);
        Logger.info("MultiEditText", "setTextWithFormat: " + str);
        setText(String.format("%s%s%s", prefix, str, suffix));
        moveCursorToEnd();
    }

    // 지정 소수점 포맷, 컴마, 공백, 접두사, 접미사 포함된 텍스트 입력
    @Deprecated
    public void setTextWithFormat(String value, int decimalDigits) {
        this.value = value == null ? "" : value.replace(NumberUtils.getDecimalSeparator(), ".");
        if (this.value.length() == 0) {
            setText("");
            return;
        }

        String[] ns = splitOperands(this.value);
        // Same path as the one-argument form, but both operands are formatted with the given
        // decimalDigits.
        String str = NumberUtils.formatWithDecimals(ns[0], decimalDigits);
        if (ns[1] != null)
            str += toDisplayOperator(ns[1]);
        if (ns[2] != null)
            str += NumberUtils.formatWithDecimals(ns[2], decimalDigits);
        Logger.info("MultiEditText", "setTextWithFormat: " + str);
        setText(String.format("%s%s%s", prefix, str, suffix));
        moveCursorToEnd();
    }

    public void setLongWithFormatStripZeros(long value) {
        setTextWithFormatStripZeros(String.valueOf(value));
    }

    public void setDoubleWithFormatStripZeros(double value) {
        setTextWithFormatStripZeros(NumberUtils.formatDoubleEnglishAuto(value));
    }

    // 컴마, 공백, 접두사, 접미사 포함된 텍스트 입력
    public void setTextWithFormatStripZeros(String value) {
        this.value = value == null ? "" : value.replace(NumberUtils.getDecimalSeparator(), ".");
        if (this.value.length() == 0) {
            setText("");
            return;
        }

        String[] ns = splitOperands(this.value);
        // Operands are parsed to double and reformatted, so the digits shown come from the number
        // and not from the typed text; the stored value stays as given.
        String str = NumberUtils.formatDoubleAuto(NumberUtils.parseDoubleOrZero(ns[0]));
        if (ns[1] != null)
            str += toDisplayOperator(ns[1]);
        if (ns[2] != null)
            str += NumberUtils.formatDoubleAuto(NumberUtils.parseDoubleOrZero(ns[2]));
        Logger.info("MultiEditText", "setTextWithFormatStripZeros: " + str);
        setText(String.format("%s%s%s", prefix, str, suffix));
        moveCursorToEnd();
    }

    @Deprecated
    public void setLongWithFormatStripZeros(long value, int decimalDigits) {
        setTextWithFormatStripZeros(String.valueOf(value), decimalDigits);
    }

    @Deprecated
    public void setDoubleWithFormatStripZeros(double value, int decimalDigits) {
        setTextWithFormatStripZeros(NumberUtils.formatDoubleEnglishAuto(value), decimalDigits);
    }

    // 지정 소수점 포맷, 컴마, 공백, 접두사, 접미사 포함된 텍스트 입력
    @Deprecated
    public void setTextWithFormatStripZeros(String value, int decimalDigits) {
        this.value = value.replace(NumberUtils.getDecimalSeparator(), ".");
        if (this.value.length() == 0) {
            setText("");
            return;
        }

        String[] ns = splitOperands(this.value);
        String str = NumberUtils.formatDoubleOptionalDecimals(NumberUtils.parseDoubleOrZero(ns[0]), decimalDigits);
        if (ns[1] != null)
            str += toDisplayOperator(ns[1]);
        if (ns[2] != null)
            str += NumberUtils.formatDoubleOptionalDecimals(NumberUtils.parseDoubleOrZero(ns[2]), decimalDigits);
        Logger.info("MultiEditText", "setTextWithFormatStripZeros: " + str);
        setText(String.format("%s%s%s", prefix, str, suffix));
        moveCursorToEnd();
    }

    /**
     * Raw expression, such as 1234.5+6, not the displayed text with grouping and affixes.
     */
    public final String getValue() {
        return value;
    }

    public final double getNumber() {
        return evaluate(0.0);
    }

    /**
     * With an operator, calculate computes the expression and def plays no part. Otherwise value
     * is parsed with def passed as the fallback, and getNumber passes 0.0.
     */
    public final double evaluate(double def) {
        if (NumberUtils.hasOperator(value)) {
            return calculate();
        } else {
            return NumberUtils.parseDoubleOr(value, def);
        }
    }

    /**
     * Resets both the raw value and the display; unlike the CLEAR key, no listener is told.
     */
    public final void clear() {
        value = "";
        setText("");
    }

    /**
     * Returns {first operand, operator, second operand}, with null where a part is absent.
     * Operators are tried in the order +, inner -, *, / and only the first one found splits the
     * text. Examples: 12*3 gives {12,*,3}; 12* gives {12,*,null} because String.split drops
     * trailing empty parts; a lone + splits into nothing, so the first operand becomes 0.
     */
    private static String[] splitOperands(String value) {
        String text1 = value, text2 = null;
        String op = null;

        String[] array = new String[]{text1};
        if (value.contains("+")) {
            array = value.split("\\+");
            op = "+";
        } else if (NumberUtils.hasInnerMinus(value)) {
            // - 로 시작하면 따로 취급
            if (value.startsWith("-")) {
                // A leading minus is a sign: -5-3 is split as 5-3 into {5,3}, then the sign is put
                // back to give {-5,3}.
                array = value.substring(1, value.length()).split("-");
                array[0] = "-" + array[0];
            } else {
                array = value.split("-");
            }
            op = "-";
        } else if (value.contains("*")) {
            array = value.split("\\*");
            op = "*";
        } else if (value.contains("/")) {
            array = value.split("/");
            op = "/";
        }

        // A split of text that holds only the operator is empty, and then the first operand is set
        // to 0.
        if (array.length == 0) {
            if (op != null)
                text1 = "0";
        } else {
            text1 = array[0];
        }

        if (array.length > 1) {
            text2 = array[1];
        }
        return new String[] {text1, op, text2};
    }

    /**
     * Maps the stored ASCII operator to its display glyph: - to the Unicode minus sign, * to the
     * multiplication sign and / to the division sign. + stays as is and anything else gives null.
     */
    private static String toDisplayOperator(String op) {
        if (op == null)
            return null;
        if (op.equals("+")) {
            return "+";
        } else if (op.equals("-")) {
            return "\u2212";
        } else if (op.equals("*")) {
            return "\u00D7";
        } else if (op.equals("/")) {
            return "\u00F7";
        }
        return null;
    }

    // 키패드 입력
    public void setKey(KeypadKey key) {
        setKey(key, null);
    }

    /**
     * Each key changes value first. The result is then normalised, checked against the digit
     * limit, drawn and reported, so the listener sees the final value.
     */
    public void setKey(KeypadKey key, KeypadListener listener) {
        // Copy of the value before this key, restored when the new input exceeds the digit limit.
        String backup = value;
        Logger.info("MultiEditText", "setKey: " + key);
        if (key == KeypadKey.NUM1) {
            value += "1";
        } else if (key == KeypadKey.NUM2) {
            value += "2";
        } else if (key == KeypadKey.NUM3) {
            value += "3";
        } else if (key == KeypadKey.NUM4) {
            value += "4";
        } else if (key == KeypadKey.NUM5) {
            value += "5";
        } else if (key == KeypadKey.NUM6) {
            value += "6";
        } else if (key == KeypadKey.NUM7) {
            value += "7";
        } else if (key == KeypadKey.NUM8) {
            value += "8";
        } else if (key == KeypadKey.NUM9) {
            value += "9";
        } else if (key == KeypadKey.NUM0) {
            value += "0";
        } else if (key == KeypadKey.NUM00) {
            // Adds two zeros in one step, and the digit limit check covers both of them together.
            value += "00";
        } else if (key == KeypadKey.DOT) {
            if (decimalDigits > 0) {
                String[] ns = splitOperands(value);
                // 첫번째 숫자 입력 중임
                if (ns[1] == null) {
                    // Adds at most one dot to the first operand; on empty input a locale-formatted
                    // zero comes first, so pressing the dot key gives 0.
                    if (!value.contains(".")) {
                        if (value.length() == 0) {
                            value += NumberFormat.getInstance().format(0);
                        }
                        value += ".";
                    }
                } else {
                    // 두번째 숫자 입력중임
                    if (ns[2] == null) {
                        // Right after the operator a zero is inserted before the dot: 5+ becomes
                        // 5+0.
                        value += NumberFormat.getInstance().format(0) + ".";
                    } else if (!ns[2].contains(".")) {
                        value += ".";
                    }
                }
            }
        } else if (key == KeypadKey.DEL) {
            // Deleting from -5 leaves a bare -, which is cleared so that no sign stands alone.
            if (value.length() > 0) {
                value = value.substring(0, value.length() - 1);
                if (value.equals("-")) {
                    value = "";
                }
            }
        } else if (key == KeypadKey.CLEAR) {
            value = "";
        } else if (key == KeypadKey.PLUSMINUS) {
            // On empty or 0 input the value becomes -0, which leaves the sign in place for the
            // digits typed next.
            if (value.length() == 0 || value.equals("0")) {
                value = "-0";
            } else {
                // A pending expression is collapsed first, so 5+3 becomes 8 and then -8, and 5+
                // becomes 5 and then -5.
                if (NumberUtils.hasOperator(value)) {
                    applyPendingOperation();
                }
                try {
                    BigDecimal bd = new BigDecimal(value);
                    // toPlainString keeps the result out of exponent notation, so 0.0000001
                    // negates to -0.0000001 and not to -1E-7.
                    value = bd.negate().toPlainString();
                } catch (NumberFormatException e) {
                    // a division by zero left no number (∞): it reads zero below, as after an operator key
                }
            }
        } else if (key == KeypadKey.PLUS) {
            // A trailing operator is replaced, so 5+ followed by PLUS stays 5+ and 5- becomes 5+.
            // A finished expression is computed first, so 5+3 becomes 8+. MINUS, MULTIPLY and
            // DIVIDE follow the same steps.
            if (NumberUtils.endsWithOperator(value)) {
                value = value.substring(0, value.length() - 1);
            } else if (NumberUtils.hasOperator(value)) {
                applyPendingOperation();
            }
            value += "+";
        } else if (key == KeypadKey.MINUS) {
            if (NumberUtils.endsWithOperator(value)) {
                value = value.substring(0, value.length() - 1);
            } else if (NumberUtils.hasOperator(value)) {
                applyPendingOperation();
            }
            value += "-";
        } else if (key == KeypadKey.MULTIPLY) {
            if (NumberUtils.endsWithOperator(value)) {
                value = value.substring(0, value.length() - 1);
            } else if (NumberUtils.hasOperator(value)) {
                applyPendingOperation();
            }
            value += "*";
        } else if (key == KeypadKey.DIVIDE) {
            if (NumberUtils.endsWithOperator(value)) {
                value = value.substring(0, value.length() - 1);
            } else if (NumberUtils.hasOperator(value)) {
                applyPendingOperation();
            }
            value += "/";
        }

        // An empty value clears the display and skips normalising, limiting and formatting.
        if (value.length() == 0) {
            setText("");
        } else {
            // Value is rebuilt from its operands with leading zeros trimmed. A trailing dot on an
            // operand is appended again after trimming, so an operand still being typed, like 12.,
            // keeps its dot.
            String[] ns = splitOperands(value);
            String str = NumberUtils.stripLeadingZeros(ns[0]);
            str += ns[0].endsWith(".") ? "." : "";
            if (ns[1] != null) {
                str += ns[1];
            }
            if (ns[2] != null) {
                str += NumberUtils.stripLeadingZeros(ns[2]);
                str += ns[2].endsWith(".") ? "." : "";
            }
            // Value and its split are replaced only when trimming changed something, so the limit
            // check below sees the trimmed operands.
            if (!value.equals(str)) {
                value = str;
                ns = splitOperands(value);
            }

            // 자릿수 제한을 넘으면 입력 전 값으로 되돌림
            if (digitLimit != null) {
                // DEL and CLEAR never lengthen the value, so they skip the check. Each operand is
                // tested on its own, and if either fails, the value held before the key is
                // restored.
                if (key != KeypadKey.DEL && key != KeypadKey.CLEAR) {
                    boolean isDigitOver;
                    if (ns[2] != null) {
                        isDigitOver = digitLimit.exceeds(ns[0]) || digitLimit.exceeds(ns[2]);
                    } else {
                        isDigitOver = digitLimit.exceeds(ns[0]);
                    }
                    if (isDigitOver) {
                        value = backup;
                        ns = splitOperands(value);
                    }
                }
            }

            // The display uses grouped operands and operator glyphs, while value keeps the ASCII
            // form.
            str = NumberUtils.formatGroupedNumber(ns[0]);
            if (ns[1] != null)
                str += toDisplayOperator(ns[1]);
            if (ns[2] != null)
                str += NumberUtils.formatGroupedNumber(ns[2]);
            Logger.info("MultiEditText", "setKey: " + str);
            setText(String.format("%s%s%s", prefix, str, suffix));
            moveCursorToEnd();
        }

        // The listener gets the raw value and its length after every key, including when the value
        // ends up empty.
        if (listener != null) {
            listener.onInputChanged(value.length(), value);
        }
    }

    // 현재 입력 값 적용
    // 실행 여부에 따라 boolean 반환
    public final boolean applyPendingOperation() {
        // Returns false when there is no input or no operator. A trailing operator is dropped, so
        // 12* becomes 12; otherwise the result replaces value, so 7/2 becomes 3.5. Returns true
        // whenever value was rewritten.
        if (value != null && value.length() != 0) {
            String[] ns = splitOperands(value);
            if (ns[1] == null) {
                return false;
            } else if (ns[2] == null) {
                setTextWithFormat(ns[0]);
                return true;
            }
            // Arithmetic is done in double, so dividing by zero gives infinity or NaN instead of
            // throwing.
            double result = 0;
            double num1 = NumberUtils.parseDoubleOrZero(ns[0]);
            double num2 = NumberUtils.parseDoubleOrZero(ns[2]);
            String op = ns[1];

            if (op.equals("+")) {
                result = num1 + num2;
            } else if (op.equals("-")) {
                result = num1 - num2;
            } else if (op.equals("*")) {
                result = num1 * num2;
            } else if (op.equals("/")) {
                result = num1 / num2;
            }
            // setTextWithFormat stores the result as the new value and redraws it with its
            // affixes.
            setTextWithFormat(NumberUtils.formatDoubleEnglishAuto(result));
            return true;
        } else {
            return false;
        }
    }

    // 계산
    private double calculate() {
        // Same arithmetic as applyPendingOperation, but read-only: value and the display are left
        // untouched.
        if (value == null || value.length() == 0) {
            return 0;
        }

        String[] ns = splitOperands(value);
        String text1 = ns[0];
        String op = ns[1];
        String text2 = ns[2];

        double result = 0;
        double num1 = NumberUtils.parseDoubleOrZero(text1);
        // An incomplete expression yields its first operand, so 12* evaluates to 12.
        if (op == null || text2 == null) {
            return num1;
        }
        double num2 = NumberUtils.parseDoubleOrZero(text2);

        if (op.equals("+")) {
            result = num1 + num2;
        } else if (op.equals("-")) {
            result = num1 - num2;
        } else if (op.equals("*")) {
            result = num1 * num2;
        } else if (op.equals("/")) {
            result = num1 / num2;
        }
        return result;
    }

    /**
     * Collapses the selection at the end of the displayed text, after any suffix.
     */
    private void moveCursorToEnd() {
        int textLength = getText().length();
        setSelection(textLength, textLength);
    }
}
