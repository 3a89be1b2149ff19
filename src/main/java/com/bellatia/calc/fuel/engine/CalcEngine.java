/*
 * Keeps a one-operator calculator expression as a raw string such as "12.5*-3" and changes it in
 * response to keypad input: digits, the decimal point, operators, sign toggle, percent, scientific
 * functions, memory keys and backspace. Every method finds the operator by scanning for the first
 * +, -, * or / after index 0, so a leading minus always belongs to the left operand. evaluate()
 * splits the string, computes with BigDecimal, stores a history row through CalcHistoryTable and
 * notifies the listener. The state field records a result or an error, and the input methods read
 * it to decide whether the next digit starts a new number. formatExpression turns the raw string
 * into screen text, and memory is stored in AppPrefs.
 */
package com.bellatia.calc.fuel.engine;

import android.content.Context;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.CalcHistoryTable;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.view.KeypadKey;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.utils.Logger;
import com.bellatia.libjee.utils.PApplication;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public final class CalcEngine {

    /**
     * Index n holds n! for n from 0 to 20. 20! is the largest factorial that fits in a long, and
     * factorial() computes larger arguments itself.
     */
    static final long[] FACTORIALS = {
            1L, 1L, 2L, 6L, 24L, 120L, 720L, 5040L, 40320L, 362880L,
            3628800L, 39916800L, 479001600L, 6227020800L, 87178291200L,
            1307674368000L, 20922789888000L, 355687428096000L, 6402373705728000L,
            121645100408832000L, 2432902008176640000L};

    /**
     * Raw expression in ASCII operators: an optional signed left operand, at most one binary
     * operator, then an optional signed right operand. Most methods re-parse operands from it with
     * new BigDecimal, so it must stay in that shape.
     */
    private String display = "0";
    /**
     * Plain-string value of the latest evaluation. pressKey continues a chain from it, e.g. "3+5"
     * then "*" gives "8*".
     */
    private String lastResult = "0";
    /**
     * Secondary line describing the last function or percent step, e.g. "sin(30) = 0.5".
     * saveHistory stores it as the row's memo.
     */
    private String info = "";
    /**
     * Cached by updateOverflowLevel when a digit or point is refused, and reset to 0 by backspace
     * and clear.
     */
    private int overflowLevel = 0;
    /**
     * Holds a CalcState constant. It is RESULT after a successful evaluation or function, an
     * ERROR_ code after a failure, and NORMAL after most edits.
     */
    private int state = CalcState.NORMAL;
    /**
     * True only right after a successful binary evaluation. It lets "=" on a lone number repeat
     * the last history operation, and every input method resets it.
     */
    private boolean fromEvaluation = false;
    /**
     * Set by evaluate and applyFunction. While no operator is present, it makes the next digit or
     * point replace the display instead of extending it.
     */
    private boolean showingResult = false; // for any short result eg. sin
    private OnCalcListener listener;

    public final void setListener(OnCalcListener listener) {
        this.listener = listener;
    }

    // 1: too many digits, 2: too many decimal places
    private int updateOverflowLevel() {
        overflowLevel = 0;
        int opIndex = findOperatorIndex(display);
        if (opIndex > 0) {
            String strRight = display.substring(opIndex + 1, display.length());
            String strRightSplit[] = NumberUtils.splitIntoTwo(strRight, ".");
            if (strRight.length() >= 15) {
                overflowLevel = 1;
            } else if (strRightSplit[1].length() >= 10) {
                overflowLevel = 2;
            }
        } else {
            String strLeftSplit[] = NumberUtils.splitIntoTwo(display, ".");
            if (display.length() >= 15) {
                overflowLevel = 1;
            } else if (strLeftSplit[1].length() >= 10) {
                overflowLevel = 2;
            }
        }
        return overflowLevel;
    }

    /**
     * Adds a point to the operand being typed, inserting a leading zero when needed. For example,
     * "5*" becomes "5*0.", "5*3" becomes "5*3.", and "2.5" stays unchanged.
     */
    public final String appendDecimalPoint() {
        fromEvaluation = false;
        int opIndex = findOperatorIndex(display);

        // reset display if result is shown
        if (opIndex == 0 && (state != CalcState.NORMAL || showingResult)) {
            state = CalcState.NORMAL;
            display = "0";
            info = "";
            showingResult = false;
        }

        // When the operand is already at a limit, the display is returned unchanged and
        // getOverflowLevel tells the caller why.
        if (updateOverflowLevel() != 0)
            return formatExpression(display, false);

        if (opIndex > 0) {
            String right = display.substring(opIndex + 1, display.length());
            // right is read before the "0" is appended, so the check for "." below still sees the
            // original operand, which has no point in this case.
            if (right.length() == 0) {
                // no digits after the operator yet, start with "0"
                display += "0";
            }

            // contains decimal point?
            if (!right.contains(".")) {
                display += ".";
            }
        } else {
            if (!display.contains(".")) {
                display += ".";
            }
        }

        return formatDisplay(display);
    }

    /**
     * Adds one digit to the operand being typed. Traces: "0" with 7 gives "7", "-0" with 7 gives
     * "-7", "5*-0" with 3 gives "5*-3", "5*" with 3 gives "5*3", and "5*0" with 0 stays "5*0".
     */
    public final String appendDigit(int digit) {
        fromEvaluation = false;
        int opIndex = findOperatorIndex(display);

        // reset display if result is shown
        if (opIndex == 0 && (state != CalcState.NORMAL || showingResult)) {
            state = CalcState.NORMAL;
            display = "0";
            info = "";
            showingResult = false;
        }

        if (updateOverflowLevel() != 0)
            return formatExpression(display, false);

        if (display.equals("0")) {
            display = String.valueOf(digit);
        } else if (display.equals("-0")) {
            display = "-" + String.valueOf(digit);
        } else {
            // getRightOperand returns "" when no operator is present, so a plain left number such
            // as "12" falls through to the append below.
            String strRight = getRightOperand();
            if (strRight.equals("-0")) {
                // minus right zero
                display = display.substring(0, opIndex + 1) + "-" + digit;
            } else {
                // A second zero is dropped only when the right operand is exactly "0", which keeps
                // "5*00" from forming.
                boolean repeatedZero = strRight.equals("0") && digit == 0;
                if (!repeatedZero) {
                    display = display + digit;
                }
            }
        }

        return formatDisplay(display);
    }

    /**
     * Handles the four operators, "±" and "%". Any other key only resets state, and every path
     * except a failed chain evaluation ends with state NORMAL.
     */
    public final String pressKey(String key) {
        if (key.equals("+") || key.equals("-") || key.equals("*") || key.equals("/")) {
            // A toggled zero "-0" is turned back into "0" before an operator is added, so "-0+"
            // never forms.
            if (display.equals("-0")) {
                display = "0";
            }

            boolean appendMode = false; // if true, evaluate and add new key
            int opIndex = findOperatorIndex(display);
            // An operator pressed after a complete "a op b" first evaluates it: "3+5" then "*"
            // gives "8*". A trailing operator is instead replaced: "3+" then "*" gives "3*".
            if (opIndex > 0 && display.length() - 1 > opIndex) { // a number follows the operator, e.g. 3+5
                appendMode = true;
            }

            if (appendMode) {
                evaluate();
                if (state != CalcState.RESULT) {
                    // The failing expression stays in the display so the error state and its
                    // message remain visible.
                    return formatDisplay(display); // a failing expression keeps its error
                }
                display = lastResult;
                display = display + key; // add operator to last result
            } else {
                // Here containsOperator is true only when the operator is the last character,
                // because a following number would have set appendMode.
                if (containsOperator()) {
                    display = display.substring(0, display.length() - 1) + key;
                } else {
                    display = display + key;
                }
            }

        } else if (key.equals("±")) {

            // Negates the operand being typed through BigDecimal. "5*3" becomes "5*-3" and "5*-3"
            // becomes "5*3". An empty or zero right operand becomes "-0", and "5*-0" turns back
            // into "5*0" because new BigDecimal("-0") negates to 0.
            fromEvaluation = false;
            int opIndex = findOperatorIndex(display);
            if (opIndex > 0) {
                String strRight = display.substring(opIndex + 1, display.length());
                String strRightMinus = "";
                if (strRight.length() != 0 && !strRight.equals("0")) {
                    strRightMinus = new BigDecimal(strRight).negate().toPlainString();
                } else {
                    // handle zero
                    strRightMinus = "-0";
                }
                display = display.substring(0, opIndex + 1) + strRightMinus;
            } else {
                // if display is "0", make it to -0
                if (display.equals("0")) {
                    display = "-0";
                } else {
                    display = new BigDecimal(display).negate().toPlainString();
                }
            }

        } else if (key.equals("%")) {

            // With + or -, the right operand becomes that percent of the left one: "200+10" gives
            // "200+20". With * or /, it becomes a fraction: "200*10" gives "200*0.1". Without an
            // operator, "50" gives "0.5".
            fromEvaluation = false;
            int opIndex = findOperatorIndex(display);
            if (opIndex > 0) {
                String strRightOperand = getRightOperand();
                // An empty right operand, as in "200+", leaves the display and info unchanged.
                if (strRightOperand.length() > 0) {
                    String strLeftOperand = getLeftOperand();
                    BigDecimal left = new BigDecimal(strLeftOperand);
                    BigDecimal right = new BigDecimal(strRightOperand);
                    // Exact division by 100 always terminates, so no MathContext is needed and no
                    // ArithmeticException can arise here.
                    BigDecimal rightPercent = right.divide(new BigDecimal(100));
                    char operator = display.charAt(opIndex);
                    if (operator == '+' || operator == '-') {
                        rightPercent = left.multiply(rightPercent).stripTrailingZeros();
                    }

                    String strRight = NumberUtils.truncateDecimals(rightPercent).toPlainString();
                    display = display.substring(0, opIndex + 1) + strRight;

                    // For + and - the info line uses the left operand as the base. For * and / it
                    // uses "1", matching the fraction computed above.
                    if (operator == '+' || operator == '-') {
                        info = Application.getInstance().getString(R.string.info_percent_format,
                                NumberUtils.formatNumberShort(left.toPlainString(), true),
                                NumberUtils.formatNumberShort(strRightOperand, true),
                                NumberUtils.formatNumberShort(strRight, true));
                    } else {
                        info = Application.getInstance().getString(R.string.info_percent_format,
                                "1",
                                NumberUtils.formatNumberShort(strRightOperand, true),
                                NumberUtils.formatNumberShort(strRight, true));
                    }
                }
            } else {
                // A lone "0" is left as it is, so no info line is produced for 0%.
                if (!display.equals("0")) {
                    String strLeft = display;
                    BigDecimal result = new BigDecimal(display).divide(new BigDecimal(100));
                    display = result.toPlainString();
                    info = Application.getInstance().getString(R.string.info_percent_format,
                            "1",
                            NumberUtils.formatNumberShort(strLeft, true),
                            NumberUtils.formatNumberShort(display, true));
                }
            }

        }

        state = CalcState.NORMAL;
        return formatDisplay(display);
    }

    /**
     * PI, E and RAND put a constant in place of the operand being typed. The other keys run
     * computeFunction on that operand and set state to RESULT or an error code. The result is
     * formatted as final, and showingResult is set even when the function fails.
     */
    public final String applyFunction(KeypadKey key) {
        fromEvaluation = false;
        showingResult = true;
        String result = "";

        if (key == KeypadKey.PI || key == KeypadKey.E || key == KeypadKey.RAND) {
            result = "0";
            String strSymbol = "";

            if (key == KeypadKey.PI) {
                result = String.valueOf(Math.PI);
                strSymbol = "π";
            } else if (key == KeypadKey.E) {
                result = String.valueOf(Math.E);
                strSymbol = "e";
            } else if (key == KeypadKey.RAND) { // random
                result = String.valueOf(Math.random());
                strSymbol = "rand";
            }

            // The constant's text is rounded to 10 decimals. For Math.PI, "3.141592653589793"
            // keeps "1415926535", and the 11th digit 8 is 5 or more, so 1E-10 is added, giving
            // 3.1415926536.
            String[] resultSplit = NumberUtils.splitIntoTwo(result, ".");
            String strLeft = resultSplit[0];
            String strRight = resultSplit[1];
            int leftLength = strLeft.length();
            // Only the last 15 characters of an integer part are kept, matching the 15-character
            // digit limit in updateOverflowLevel.
            if (leftLength > 15) {
                strLeft = strLeft.substring(leftLength - 15, leftLength);
            }
            int rightLength = strRight.length();
            if (rightLength > 0) {
                strLeft = strLeft + ".";
                if (rightLength > 10) { // round to 10 decimal digits
                    BigDecimal truncated = new BigDecimal(
                            resultSplit[0] + "." + resultSplit[1].substring(0,
                                    10));
                    // The 11th decimal alone decides the rounding. The rounding moves toward
                    // larger values, and new BigDecimal("0.1").pow(10) is exactly 1E-10.
                    int digit11th = Integer.parseInt("" + resultSplit[1]
                            .charAt(10));
                    if (digit11th >= 5) {
                        truncated = truncated
                                .add(new BigDecimal("0.1").pow(10));
                    }
                    strLeft = truncated.toPlainString();
                } else {
                    strLeft = strLeft + resultSplit[1];
                }
            }

            // "5*" then PI gives "5*3.1415926536". With no operator, the constant replaces the
            // whole display.
            int opIndex = findOperatorIndex(display);
            if (opIndex > 0) {
                display = display.substring(0, opIndex + 1) + strLeft;
            } else {
                display = strLeft;
            }

            info = strSymbol + " = " + NumberUtils.formatNumberShort(strLeft, true);
        } else {
            String computationNumberString = "";
            int opIndex = findOperatorIndex(display);

            // With an operator, the function applies only to the right operand. If the right
            // operand is empty, as in "5*", nothing changes: display, state and info stay as they
            // were.
            if (opIndex > 0) {
                computationNumberString = getRightOperand();
                if (computationNumberString.length() > 0) {
                    try {
                        String computed = computeFunction(key, computationNumberString);
                        // Trailing zeros are stripped before display, e.g. "0.5000" becomes "0.5".
                        result = new BigDecimal(computed).stripTrailingZeros().toPlainString();
                        display = display.substring(0, opIndex + 1) + result;
                        state = CalcState.RESULT;
                    } catch (ArithmeticException e) {
                        // Errors are classified by message text. computeFunction's messages
                        // contain "NaN", "+Infinity" or "-Infinity". BigDecimal.divide reports 1 ÷
                        // 0 from DIVIDEX with a "Division by zero" message, which the "zero"
                        // branch catches. On any error the display is left unchanged.
                        String exceptionMessage = e.getMessage();
                        if (exceptionMessage.contains("NaN")) {
                            state = CalcState.ERROR_INVALID_OP;
                        } else if (exceptionMessage.contains("+Infinity")) {
                            state = CalcState.ERROR_POSITIVE_INFINITY;
                        } else if (exceptionMessage.contains("-Infinity")) {
                            state = CalcState.ERROR_NEGATIVE_INFINITY;
                        } else if (exceptionMessage.contains("zero")) { // division by zero
                            state = CalcState.ERROR_INVALID_OP;
                        } else {
                            state = CalcState.ERROR_UNKNOWN;
                        }
                    }
                }
            } else {
                // Without an operator, the whole display is the operand, e.g. "9" with ROOT
                // becomes "3" and info becomes "√9 = 3".
                computationNumberString = display;
                try {
                    String computed = computeFunction(key, display);
                    result = new BigDecimal(computed).stripTrailingZeros().toPlainString();
                    display = result;
                    state = CalcState.RESULT;
                } catch (ArithmeticException e) {
                    String exceptionMessage = e.getMessage();
                    if (exceptionMessage.contains("NaN")) {
                        state = CalcState.ERROR_INVALID_OP;
                    } else if (exceptionMessage.contains("+Infinity")) {
                        state = CalcState.ERROR_POSITIVE_INFINITY;
                    } else if (exceptionMessage.contains("-Infinity")) {
                        state = CalcState.ERROR_NEGATIVE_INFINITY;
                    } else if (exceptionMessage.contains("zero")) { // division by zero
                        state = CalcState.ERROR_INVALID_OP;
                    } else {
                        state = CalcState.ERROR_UNKNOWN;
                    }
                }
            }

            // result is non-empty only after a successful computation, so a failed function leaves
            // the previous info line in place.
            if (computationNumberString.length() > 0 && result.length() > 0) {
                String strFrom = NumberUtils.formatNumberShort(computationNumberString, true);
                String strTo = NumberUtils.formatNumberShort(result, true);
                if (key == KeypadKey.SIN) {
                    info = "sin(" + strFrom + ")" + " = " + strTo;
                } else if (key == KeypadKey.COS) {
                    info = "cos(" + strFrom + ")" + " = " + strTo;
                } else if (key == KeypadKey.TAN) {
                    info = "tan(" + strFrom + ")" + " = " + strTo;
                } else if (key == KeypadKey.ARCSIN) {
                    // The inverse and power labels contain sup and small tags to draw the
                    // superscript, so they are markup rather than plain text.
                    info = "sin<sup><small><small>-1</small></small></sup>(" + strFrom + ")" + " = " + strTo;
                } else if (key == KeypadKey.ARCCOS) {
                    info = "cos<sup><small><small>-1</small></small></sup>(" + strFrom + ")" + " = " + strTo;
                } else if (key == KeypadKey.ARCTAN) {
                    info = "tan<sup><small><small>-1</small></small></sup>(" + strFrom + ")" + " = " + strTo;
                } else if (key == KeypadKey.FACT) {
                    info = strFrom + "!" + " = " + strTo;
                } else if (key == KeypadKey.SQUARE) {
                    info = "(" + strFrom + ")<sup><small><small>2</small></small></sup>" + " = " + strTo;
                } else if (key == KeypadKey.CUBE) {
                    info = "(" + strFrom + ")<sup><small><small>3</small></small></sup>" + " = " + strTo;
                } else if (key == KeypadKey.DIVIDEX) {
                    info = "1 ÷ " + strFrom + " = " + strTo;
                } else if (key == KeypadKey.ROOT) {
                    info = "√" + strFrom + " = " + strTo;
                } else if (key == KeypadKey.LOG) {
                    info = "log(" + strFrom + ") = " + strTo;
                } else if (key == KeypadKey.LN) {
                    info = "ln(" + strFrom + ") = " + strTo;
                }
            }
        }

        return formatExpression(display, true);
    }

    /**
     * Reads the angle unit from AppPrefs on every call, and any value other than "Deg" counts as
     * radians. Forward trig functions convert their input from degrees, and inverse functions
     * convert their output to degrees. It returns a plain decimal string or throws an
     * ArithmeticException whose message applyFunction maps to a CalcState error.
     */
    private static String computeFunction(KeypadKey key, String strOperand) {
        String result = "";

        PApplication app = Application.getInstance();
        boolean isRad = AppPrefs.getAngleUnit(app).equals("Deg") ? false : true;

        BigDecimal operand = new BigDecimal(strOperand);

        if (key == KeypadKey.SIN) {
            // The BigDecimal operand is reduced to a double, so only about 15 to 17 significant
            // digits take part. A value beyond the double range becomes infinite, and sin of it
            // yields NaN.
            double x = operand.doubleValue();
            if (!isRad) {
                x = Math.toRadians(x);
            }
            Double _result = Math.sin(x);
            if (!_result.isNaN()) {
                // new BigDecimal(double) keeps the full binary expansion.
                // Math.sin(Math.toRadians(30)) is 0.49999999999999994, so truncateDecimals is what
                // shortens the long digit string before it is shown.
                result = NumberUtils.truncateDecimals(new BigDecimal(_result)).toPlainString();
            } else {
                throw new ArithmeticException("The result is NaN");
            }
        } else if (key == KeypadKey.COS) {
            double x = operand.doubleValue();
            if (!isRad) {
                x = Math.toRadians(x);
            }
            Double _result = Math.cos(x);
            if (!_result.isNaN()) {
                result = NumberUtils.truncateDecimals(new BigDecimal(_result)).toPlainString();
            } else {
                throw new ArithmeticException("The result is NaN");
            }
        } else if (key == KeypadKey.TAN) {
            double x = operand.doubleValue();
            if (!isRad) {
                x = Math.toRadians(x);
            }
            Double _result = Math.tan(x);
            if (!_result.isNaN()) {
                result = NumberUtils.truncateDecimals(new BigDecimal(_result)).toPlainString();
            } else {
                throw new ArithmeticException("The result is NaN");
            }
        } else if (key == KeypadKey.ARCSIN) {
            // Math.asin returns NaN outside [-1, 1], so ARCSIN of 2 ends as ERROR_INVALID_OP. The
            // NaN check comes after the degree conversion, which keeps NaN as NaN.
            Double _result = Math.asin(operand.doubleValue());
            if (!isRad) {
                _result = Math.toDegrees(_result);
            }
            if (!_result.isNaN()) {
                result = NumberUtils.truncateDecimals(new BigDecimal(_result)).toPlainString();
            } else {
                throw new ArithmeticException("The result is NaN");
            }
        } else if (key == KeypadKey.ARCCOS) {
            // Math.acos has the same [-1, 1] domain as asin, so the same NaN path applies.
            Double _result = Math.acos(operand.doubleValue());
            if (!isRad) {
                _result = Math.toDegrees(_result);
            }
            if (!_result.isNaN()) {
                result = NumberUtils.truncateDecimals(new BigDecimal(_result)).toPlainString();
            } else {
                throw new ArithmeticException("The result is NaN");
            }
        } else if (key == KeypadKey.ARCTAN) {
            Double _result = Math.atan(operand.doubleValue());
            if (!isRad) {
                _result = Math.toDegrees(_result);
            }
            if (!_result.isNaN()) {
                result = NumberUtils.truncateDecimals(new BigDecimal(_result)).toPlainString();
            } else {
                throw new ArithmeticException("The result is NaN");
            }
        } else if (key == KeypadKey.FACT) {
            // factorial gives the signed result, so -3 gives -6. Arguments above 170 give
            // ±Infinity, which becomes ERROR_POSITIVE_INFINITY or ERROR_NEGATIVE_INFINITY.
            Double _result = factorial(operand.doubleValue());
            if (_result == Double.POSITIVE_INFINITY) {
                throw new ArithmeticException("The result is +Infinity");
            } else if (_result == Double.NEGATIVE_INFINITY) {
                throw new ArithmeticException("The result is -Infinity");
            } else {
                result = NumberUtils.truncateDecimals(new BigDecimal(_result)).toPlainString();
            }
        } else if (key == KeypadKey.SQUARE) {
            // BigDecimal.pow is exact. Only the conversion to double can overflow, giving
            // +Infinity when the square passes the double range.
            Double _result = operand.pow(2).doubleValue();
            if (_result.isNaN()) {
                throw new ArithmeticException("The result is NaN");
            } else if (_result == Double.POSITIVE_INFINITY) {
                throw new ArithmeticException("The result is +Infinity");
            } else {
                result = NumberUtils.truncateDecimals(new BigDecimal(_result)).toPlainString();
            }
        } else if (key == KeypadKey.CUBE) {
            Double _result = operand.pow(3).doubleValue();
            if (_result.isNaN()) {
                throw new ArithmeticException("The result is NaN");
            } else if (_result == Double.POSITIVE_INFINITY) {
                throw new ArithmeticException("The result is +Infinity");
            } else {
                result = NumberUtils.truncateDecimals(new BigDecimal(_result)).toPlainString();
            }
        } else if (key == KeypadKey.DIVIDEX) {
            // Uses 10 significant digits with HALF_EVEN, so 1/3 gives 0.3333333333. A zero operand
            // makes BigDecimal.divide throw, which applyFunction reports as ERROR_INVALID_OP.
            BigDecimal _result = BigDecimal.ONE.divide(operand, new MathContext(10, RoundingMode.HALF_EVEN));
            result = _result.toPlainString();
        } else if (key == KeypadKey.ROOT) {
            // A negative operand gives NaN, which becomes ERROR_INVALID_OP.
            Double _result = Math.sqrt(operand.doubleValue());
            if (_result.isNaN()) {
                throw new ArithmeticException("The result is NaN");
            } else if (_result == Double.POSITIVE_INFINITY) {
                throw new ArithmeticException("The result is +Infinity");
            } else {
                result = NumberUtils.truncateDecimals(new BigDecimal(_result)).toPlainString();
            }
        } else if (key == KeypadKey.LOG) {
            // log10(0) is -Infinity, giving ERROR_NEGATIVE_INFINITY, and any negative operand
            // gives NaN.
            Double _result = Math.log10(operand.doubleValue());
            if (_result.isNaN()) {
                throw new ArithmeticException("The result is NaN");
            } else if (_result == Double.POSITIVE_INFINITY) {
                throw new ArithmeticException("The result is +Infinity");
            } else if (_result == Double.NEGATIVE_INFINITY) {
                throw new ArithmeticException("The result is -Infinity");
            } else {
                result = NumberUtils.truncateDecimals(new BigDecimal(_result)).toPlainString();
            }
        } else if (key == KeypadKey.LN) {
            // Natural log has the same edge cases as log10: 0 gives -Infinity and a negative
            // operand gives NaN.
            Double _result = Math.log(operand.doubleValue());
            if (_result.isNaN()) {
                throw new ArithmeticException("The result is NaN");
            } else if (_result == Double.POSITIVE_INFINITY) {
                throw new ArithmeticException("The result is +Infinity");
            } else if (_result == Double.NEGATIVE_INFINITY) {
                throw new ArithmeticException("The result is -Infinity");
            } else {
                result = NumberUtils.truncateDecimals(new BigDecimal(_result)).toPlainString();
            }
        }
        return result;
    }

	/**
	 * Works on |x| and restores the sign at the end. Integers up to 20 come from FACTORIALS.
	 * Integers from 21 to 170 are multiplied out, and larger integers give +Infinity, because 171!
	 * exceeds the largest double. Non-integers use the identity x! = Gamma(x + 1), so 0.5 gives
	 * about 0.8862.
	 */
	private static double factorial(double x) {
		double result = 0;
		double xAbs = Math.abs(x);
		// The int cast tests for a whole number. Values beyond the int range do not survive the
		// cast, so they take the gamma branch, whose exp then overflows to Infinity.
		if (xAbs == (int) xAbs) {
			if (xAbs <= 20) {
				result = FACTORIALS[(int) xAbs];
			} else if (xAbs > 170) { // for xAbs > 170, factorial will overflow.
				result = Double.POSITIVE_INFINITY;
			} else {
				// Multiplies xAbs by every integer from xAbs - 1 down to 2. For 22 this computes
				// 22·21·…·2.
				int num = (int) (xAbs - 1);
				double numTmp = xAbs;
				while (num > 1) {
					numTmp *= num;
					num--;
				}
				result = numTmp;
			}
		} else {
			// gamma function for non-integers
            result = Math.exp(MathUtils.logGamma(xAbs + 1));
		}

		if (x < 0) {
			result *= -1;
		}
		return result;
	}

    /**
     * Stores zero as the memory value. The display and state are not touched.
     */
    public final void clearMemory(Context context) {
        fromEvaluation = false;
        AppPrefs.setMemory(context, BigDecimal.ZERO);
    }

    /**
     * A pending expression is evaluated first, so the display holds one number to add or subtract.
     * "5*" counts as "5*5", so M+ adds 25. State then becomes RESULT, so the next digit starts a
     * new number.
     */
    public final BigDecimal adjustMemory(Context context, boolean isIncrement) {
        fromEvaluation = false;
        if (containsOperator()) {
            evaluate();
            if (state != CalcState.RESULT) {
                // When the evaluation fails, the stored memory is returned unchanged and the error
                // state stays set.
                return AppPrefs.getMemory(context); // a failing expression changes no memory
            }
        }
        BigDecimal memory = AppPrefs.getMemory(context);
        if (isIncrement) {
            memory = memory.add(new BigDecimal(getLeftOperand()));
        } else {
            memory = memory.subtract(new BigDecimal(getLeftOperand()));
        }

        state = CalcState.RESULT;
        exceedsDisplayLimit(memory);
        AppPrefs.setMemory(context, memory);
        return memory;
    }

    /**
     * A non-zero memory value replaces the operand being typed: "5*" with memory 2 gives "5*2". A
     * zero memory value returns "0" and leaves the display as it was.
     */
    public final String recallMemory(Context context) {
        fromEvaluation = false;
        BigDecimal memory = AppPrefs.getMemory(context);
        if (memory.signum() != 0) {
            int opIndex = findOperatorIndex(display);
            if (opIndex > 0) {
                display = display.substring(0, opIndex + 1)
                        + memory.toPlainString();
            } else {
                display = memory.toPlainString();
            }
        } else {
            return "0";
        }

        return formatDisplay(display);
    }

    /**
     * Integer digits are precision minus scale, and decimals are any positive scale. 123.45 has
     * precision 5 and scale 2, giving 3 and 2, so the result is false. 1E+16 has precision 1 and
     * scale -16, giving 17 integer digits, so the result is true.
     */
    private static boolean exceedsDisplayLimit(BigDecimal value) {
        int leftLength = value.precision() - value.scale();
        int rightLength = value.scale() > 0 ? value.scale() : 0;

        if (leftLength > 15 || rightLength > 10) {
            if (rightLength > 10 && leftLength > 0) {
                int scale = 15 - leftLength - 1;
                if (scale > 10) {
                    scale = 10;
                }
                BigDecimal result = value.setScale(scale, RoundingMode.HALF_UP);
                result = new BigDecimal(result.stripTrailingZeros().toPlainString());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the last typed character, e.g. "5*3" becomes "5*", "5*" becomes "5", and "12"
     * becomes "1". A single character or a signed digit such as "-7" collapses to "0". Clearing
     * state and showingResult lets the user keep editing a shown result.
     */
    public final String backspace() {
        fromEvaluation = false;
        state = CalcState.NORMAL;
        showingResult = false;

        if (display.length() <= 1) {
            display = "0";
            info = "";
        } else if (display.length() == 2 && display.charAt(0) == '-') {
            display = "0";
            info = "";
        } else {
            int opIndex = findOperatorIndex(display);
            if (opIndex > 0) {
                String strRight = getRightOperand();

                // A right operand such as "-5" or "-0" is removed with its sign, leaving "5*", so
                // a lone "-" never remains after the operator.
                if (strRight.length() == 2 && strRight.charAt(0) == '-') {
                    // right operand is only minus
                    display = display.substring(0, opIndex + 1);
                } else if (strRight.length() > 0) {
                    BigDecimal right = new BigDecimal(strRight);
                    // An operand past the display limit is rewritten by
                    // NumberUtils.normalizeNumberString instead of losing one character.
                    if (exceedsDisplayLimit(right)) {
                        display = display.substring(0, opIndex + 1) + NumberUtils.normalizeNumberString(strRight);
                        showingResult = false;
                    } else {
                        display = display.substring(0, display.length() - 1);
                    }
                } else {
                    display = display.substring(0, display.length() - 1);
                }
            } else {
                BigDecimal left = new BigDecimal(getLeftOperand());
                if (exceedsDisplayLimit(left)) {
                    display = NumberUtils.normalizeNumberString(display);
                    showingResult = false;
                } else {
                    display = display.substring(0, display.length() - 1);
                }
            }
        }

        overflowLevel = 0;
        return formatDisplay(display);
    }

    /**
     * Resets the expression, the error state and the info line. Memory, lastResult and history are
     * kept.
     */
    public final void clear() {
        fromEvaluation = false;
        display = "0";
        overflowLevel = 0;
        state = CalcState.NORMAL;
        info = "";
    }

    /**
     * Skipping index 0 keeps a negative number such as "-5" from counting as an expression, while
     * "5*-3" still counts.
     */
    public final boolean containsOperator() {
        boolean result = false;
        int length = display.length();
        for (int i = 0; i < length; i++) {
            char c = display.charAt(i);
            if (i > 0 && (c == '+' || c == '-' || c == '*' || c == '/')) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first operator position after index 0. Because index 0 is never returned as an
     * operator, 0 also means "none", and callers test for > 0. "-5*-3" gives 2.
     */
    private static int findOperatorIndex(String value) {
        int result = 0;
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            if (i > 0 && (c == '+' || c == '-' || c == '*' || c == '/')) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Public entry for "=", with the same effect and state changes as evaluate.
     */
    public final void calculate() {
        evaluate();
    }

    /**
     * Splits at the first operator after index 0, and later characters, minus included, go to the
     * right operand: "-5*-3" gives "-5", '*', "-3". On success, the result replaces the display,
     * state becomes RESULT and a history row is stored. On failure, the display stays and state
     * holds the error.
     */
    private void evaluate() {
        String strLeft = "";
        String strRight = "";
        char operator = 0;

        int length = display.length();
        for (int i = 0; i < length; i++) {
            char c = display.charAt(i);
            if (i > 0 && operator == 0
                    && (c == '+' || c == '-' || c == '*' || c == '/')) {
                operator = c;
            } else {
                if (operator != 0) {
                    strRight += c;
                } else {
                    strLeft += c;
                }
            }
        }

        PApplication app = Application.getInstance();
        CalcHistoryTable table = CalcHistoryTable.getInstance(app);
        int historyCount = table.getCount(app);

        // A missing right operand is filled in. "5*" becomes "5*5" = 25. A lone number right after
        // an evaluation repeats the last stored operation: after "2+3" = 5, "=" again reads
        // formula "2+3" and computes "5+3" = 8.
        if (strLeft.length() > 0 && strRight.length() == 0) {
            if (operator != 0) {
                display += strLeft;
                strRight = strLeft;
            } else if (historyCount > 0 && fromEvaluation) {
                // repeat the last operation on the current value
                CalcHistoryTable.CalcHistoryRow lastRow = table.getLastRow(app);
                String lastHistory = lastRow.formula;
                int opIndex = findOperatorIndex(lastHistory);
                operator = lastHistory.charAt(opIndex);
                String lastStrRight = lastHistory.substring(opIndex + 1, lastHistory.length());
                display += operator + lastStrRight;
                strRight = lastStrRight;
            }
        }

        if (strLeft.length() > 0 && operator != 0
                && strRight.length() == 0) {
            display += strLeft;
            strRight = strLeft;
        }

        // RESULT is set before the branches so that "=" on a lone number keeps its value as the
        // result. The error branches overwrite it and return before anything is stored.
        state = CalcState.RESULT;
        showingResult = true;
        if (operator == 0) {
            lastResult = strLeft;
        } else if (operator == '+') {
            if (strRight.length() == 0) {
                state = CalcState.ERROR_WRONG_FORMAT;
                return;
            }
            BigDecimal result = new BigDecimal(strLeft)
                    .add(new BigDecimal(strRight)).stripTrailingZeros();
            Logger.info("Calculator", "calc. plus result: " + result.toPlainString());
            lastResult = result.toPlainString();
            // saveHistory runs while display still holds the full expression, because it stores
            // display as the formula and the repeat-"=" path later parses that formula.
            saveHistory();
            display = lastResult;
            fromEvaluation = true;
        } else if (operator == '-') {
            if (strRight.length() == 0) {
                state = CalcState.ERROR_WRONG_FORMAT;
                return;
            }
            BigDecimal result = new BigDecimal(strLeft)
                    .subtract(new BigDecimal(strRight)).stripTrailingZeros();
            Logger.info("Calculator", "calc minus result: " + result.toPlainString());
            lastResult = result.toPlainString();
            saveHistory();
            display = lastResult;
            fromEvaluation = true;
        } else if (operator == '*') {
            if (strRight.length() == 0) {
                state = CalcState.ERROR_WRONG_FORMAT;
                return;
            }
            BigDecimal result = new BigDecimal(strLeft)
                    .multiply(new BigDecimal(strRight)).stripTrailingZeros();
            Logger.info("Calculator", "calc multiply result: " + result.toPlainString());
            lastResult = result.toPlainString();
            saveHistory();
            display = lastResult;
            fromEvaluation = true;
        } else if (operator == '/') {
            if (strRight.length() == 0) {
                state = CalcState.ERROR_WRONG_FORMAT;
                return;
            }
            // A zero divisor, including "-0", is rejected before dividing and gives
            // ERROR_INVALID_OP.
            if (new BigDecimal(strRight).signum() == 0) {
                state = CalcState.ERROR_INVALID_OP;
                return;
            }
            try {
                // 10 significant digits with HALF_EVEN, so "2/3" gives 0.6666666667.
                MathContext mathContext = new MathContext(10, RoundingMode.HALF_EVEN);
                BigDecimal result = new BigDecimal(strLeft)
                        .divide(new BigDecimal(strRight), mathContext)
                        .stripTrailingZeros();
                Logger.info("Calculator", "calc divide result: " + result.toPlainString());
                lastResult = result.toPlainString();
                Logger.info("Calculator", "divide: " + lastResult);
                saveHistory();
                display = lastResult;
                fromEvaluation = true;
            } catch (ArithmeticException e) {
                e.printStackTrace();
                state = CalcState.ERROR_UNKNOWN;
            }
        }
    }

    /**
     * Stores the current expression, the result and the info line as a new history row, then
     * notifies the listener if one is set.
     */
    private void saveHistory() {
        PApplication app = Application.getInstance();
        CalcHistoryTable table = CalcHistoryTable.getInstance(app);
        CalcHistoryTable.CalcHistoryRow row = new CalcHistoryTable.CalcHistoryRow();
        row.id = -1;
        row.formula = display;
        row.result = lastResult;
        row.memo = info;
        table.insert(app, row);

        if (listener != null) {
            listener.onCalc();
        }
    }

    public final int getState() {
        return state;
    }

    public final int getOverflowLevel() {
        return overflowLevel;
    }

    /**
     * Returns "" for NORMAL and RESULT, so callers can show the text only when it is non-empty.
     */
    public final String getErrorMessage(Context context) {
        if (state == CalcState.ERROR_INVALID_OP) {
            return context.getString(R.string.error_invalid_op);
        } else if (state == CalcState.ERROR_WRONG_FORMAT) {
            return context.getString(R.string.error_wrong_format);
        } else if (state == CalcState.ERROR_UNKNOWN) {
            return context.getString(R.string.error_unknown);
        } else if (state == CalcState.ERROR_POSITIVE_INFINITY) {
            return context.getString(R.string.error_positive_infinity);
        } else if (state == CalcState.ERROR_NEGATIVE_INFINITY) {
            return context.getString(R.string.error_negative_infinity);
        }
        return "";
    }

    /**
     * Formats the formula of the newest history row as a final expression, or returns "" when the
     * table has no rows.
     */
    public static String getLastStoredValue() {
        PApplication app = Application.getInstance();
        CalcHistoryTable.CalcHistoryRow lastRow = CalcHistoryTable.getInstance(
                app).getLastRow(app);

        if (lastRow == null) {
            return "";
        } else {
            return formatExpression(lastRow.formula, true);
        }
    }

    public final String getInfo() {
        return info;
    }

    public final void setInfo(String info) {
        this.info = info;
    }

    public final String getDisplay() {
        return display;
    }

    /**
     * Returns the whole display when there is no operator, which gives adjustMemory and the
     * percent key a single number.
     */
    private String getLeftOperand() {
        int opIndex = findOperatorIndex(display);
        if (opIndex > 0) {
            return display.substring(0, opIndex);
        } else {
            return display.substring(0, display.length());
        }
    }

    /**
     * Gives the same text as getFormattedDisplay: the raw expression formatted as non-final.
     */
    public final String getDisplayText() {
        return formatExpression(
                display.substring(0, display.length()), false);
    }

    /**
     * Returns "" both when there is no operator and when the display ends with one, as in "5*".
     */
    private String getRightOperand() {
        int opIndex = findOperatorIndex(display);
        if (opIndex > 0) {
            return display.substring(opIndex + 1,
                    display.length());
        }
        return "";
    }

    public final String getFormattedLastResult() {
        return NumberUtils.formatNumberShort(lastResult, true);
    }

    public final String getFormattedDisplay() {
        return formatExpression(display, false);
    }

    private static String formatDisplay(String display) {
        return formatExpression(display, false);
    }

    /**
     * Formats each operand with NumberUtils.formatNumberShort and shows the operator as ×, ÷ or −,
     * e.g. "1234*-5" gives the formatted "1234", then "×", then the formatted "-5". Minus signs
     * inside operands go to formatNumberShort unchanged. The left operand is formatted as final
     * when isFinal is set or when it exceeds the display limit.
     */
    public static String formatExpression(String display, boolean isFinal) {
        String result = "";
        int lastOpIndex = 0;
        int length = display.length();

        for (int i = 0; i < length; i++) {
            char c = display.charAt(i);
            if (i > 0 && lastOpIndex == 0 &&
                    (c == '+' || c == '-' || c == '*' || c == '/')) {
                String strLeft = display.substring(0, i);
                lastOpIndex = i;
                boolean _isFinal = exceedsDisplayLimit(new BigDecimal(strLeft)) ? true : isFinal;
                if (isFinal) {
                    _isFinal = true;
                }
                result += NumberUtils.formatNumberShort(strLeft, _isFinal);
                if (c == '*') {
                    c = '×';
                }
                if (c == '/') {
                    c = '÷';
                }
                if (c == '-') {
                    c = '−';
                }
                result += c;
            }
        }

        if (lastOpIndex > 0) {
            String strRight = display.substring(lastOpIndex + 1, length);
            if (strRight.length() > 0) {
                exceedsDisplayLimit(new BigDecimal(strRight));
                result += NumberUtils.formatNumberShort(strRight, isFinal);
            }
        } else {
            String strLeft = display.substring(lastOpIndex, length);
            if (strLeft.length() > 0) {
                boolean _isFinal = exceedsDisplayLimit(new BigDecimal(strLeft)) ? true : isFinal;
                result += NumberUtils.formatNumberShort(strLeft, _isFinal);
            }
        }


        return result;
    }

    /**
     * Replaces the expression wholesale and sets state NORMAL. The value must keep the
     * operand-operator-operand shape, because later methods parse the operands with new
     * BigDecimal.
     */
    public final String setDisplay(String value) {
        display = value;
        state = CalcState.NORMAL;
        return getFormattedDisplay();
    }
}
