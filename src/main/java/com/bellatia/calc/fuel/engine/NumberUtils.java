/*
 * Converts typed or computed number strings, doubles and BigDecimals into values and display text,
 * and answers small questions about expression strings. Parsing tries Double.parseDouble first and
 * only then normalizes separators. formatNumberShort and formatGroupedNumber check input with
 * isNumeric, cut it at the decimal separator with splitIntoTwo and format each side on its own, so
 * zeros typed in the fraction survive. Result formatting switches to a mantissa with an HTML
 * superscript exponent for very large or very small values; normalizeNumberString uses the same
 * rounding thresholds but returns plain digits. Separators and grouping follow the default locale
 * at call time except in the English formatters, and currency text reads its prefix and suffix
 * from AppPrefs on every call.
 */
package com.bellatia.calc.fuel.engine;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.utils.SystemUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * There are no fields, and every method reads the locale or preferences anew on each call, so
 * output can differ if the default locale or currency settings change between calls.
 */
public final class NumberUtils {
    /**
     * Parse a double value with keeping rules on format.
     *
     * @param value  a string value
     * @param defaultValue default
     * @return the parsed value, or defaultValue if it can't be parsed
     */
    public static double parseDoubleOr(String value, double defaultValue) {
        // Null or empty input returns the default at once, without the warning log.
        if (value == null || value.length() == 0) {
            return defaultValue;
        }

        double ret;
        try {
            ret = Double.parseDouble(value);
        } catch (NumberFormatException nfe) {
            // Second try after the plain parse fails: commas and Arabic decimal separators become
            // dots and spaces are dropped. "1,5" gives 1.5 and "1 000" gives 1000, but "1,234.5"
            // becomes "1.234.5", fails again and yields the default.
            String newValue = value.replace(",", ".");
            newValue = newValue.replace("\u066b", "."); // Arabic decimal separator
            newValue = newValue.replace(" ", "");
            AppLog.warn("NumberUtils", "parseDouble, NumberFormatException with: " + value + ", and now try with: " + newValue);

            try {
                ret = Double.parseDouble(newValue);
            } catch (Exception e) {
                ret = defaultValue;
            }
        } catch (Exception e) {
            ret = defaultValue;
        }

        return ret;
    }

    /**
     * Null, empty and unparsable text all map to 0.0.
     */
    public static double parseDoubleOrZero(String value) {
        if (value == null)
            return 0.0;

        return parseDoubleOr(value, 0.0);
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 2.50 counts as 1 place and 0.125 as 3. A
     * whole value such as 3.0 prints "3.0", whose lone "0" fraction counts as 0. toPlainString
     * expands 1.0E20 to digits with no point, which also gives 0.
     */
    public static int countDecimalPlaces(double value) {
        String valStr = BigDecimal.valueOf(value).toPlainString();
        String regx;
        if (valStr.contains("."))
            regx = "\\.";
        else if (valStr.contains(","))
            regx = ",";
        else
            return 0;

        String[] arrStr = valStr.split(regx);
        String decimalPart = arrStr[1];
        if (decimalPart.equals("0"))
            return 0;

        return decimalPart.length();
    }

    // splitted[0] is the integer part and the splitted[1] is the fraction
    // an integer part left out (".5", "-.5") is 0
    public static String[] splitIntoTwo(String value, String split) {
        // A leading separator gets a zero inserted first, so ".5" becomes "0.5" and "-.5" becomes
        // "-0.5".
        if (value.startsWith(split) || value.startsWith("-" + split))
            value = value.startsWith("-") ? "-0" + value.substring(1) : "0" + value;
        // StringTokenizer treats each character of split as a delimiter and skips empty tokens. So
        // "5." gives {"5", ""}, "" gives {"", ""}, "1..2" gives {"1", "2"}, and text after a
        // second separator is dropped ("1.2.3" gives {"1", "2"}).
        StringTokenizer strTokenizer = new StringTokenizer(value, split);
        String[] splitted = new String[2];
        for (int i = 0; i < 2; i++) {
            if (strTokenizer.hasMoreElements()) {
                splitted[i] = strTokenizer.nextToken();
            } else {
                splitted[i] = "";
            }
        }
        return splitted;
    }

    /**
     * Read from the default locale on each call, e.g. "," under a German locale.
     */
    public static String getDecimalSeparator() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        return symbols.getDecimalSeparator() + "";
    }

    /**
     * Accepts whatever Double.parseDouble does, including "NaN", "Infinity" and exponent forms
     * such as "1e5". Null raises NullPointerException, which is not caught here, so callers test
     * for null first.
     */
    private static boolean isNumeric(String str) {
        boolean ret = false;
        try {
            Double.parseDouble(str);
            ret = true;
        } catch (NumberFormatException nfe) {
            ret = false;
        }
        return ret;
    }

    // 사용자 input이냐, 결과 값이냐에 따라 formatting 다르게.
    public static String formatNumberShort(String rawText, boolean isResult) {
        if (rawText == null || rawText.length() == 0)
            return "";
        else if (rawText.equals("-0"))
            return rawText;

        if (!isNumeric(rawText))
            return "";

        if (isResult) {
            // pow stays 1 to mean no exponent. An exponent of 1 cannot arise, since the large
            // branch gives at least 15 and the small branch at most -11.
            int pow = 1;
            BigDecimal bigNumber;
            try {
                bigNumber = new BigDecimal(rawText);
            } catch (Exception e) {
                return BigDecimal.ZERO.toPlainString();
            }

            // intLen is the count of digits before the point, and zero or negative for pure
            // fractions: "123.45" gives 3, and "0.00123" (precision 3, scale 5) gives -2.
            int intLen = bigNumber.precision() - bigNumber.scale();
            int fracLen = bigNumber.scale() > 0 ? bigNumber.scale() : 0;

            // 큰 수
            if (intLen > 15) {
                // E.g. "12345678901234567" has intLen 17, so pow is 16 and the mantissa
                // 1.2345678901234567 rounds to 1.2345679. "10000000000000000" strips to 1, which
                // setScale(1) turns into "1.0".
                pow = intLen - 1;
                bigNumber = bigNumber.movePointLeft(pow).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros();
                if (bigNumber.precision() == 1)
                    bigNumber = bigNumber.setScale(1); // 1.0 형태로 만들기 위해
                AppLog.debug("NumberUtils", "getFormattedNumber result: " + bigNumber.toString() + "×10^" + pow);
            } else if (fracLen > 10) {
                if (intLen > 0) {
                    // Keeps at most 14 digits in all, capped at 10 decimals. "123.456789012345"
                    // gets scale 11, capped to 10, giving 123.4567890123, which then goes through
                    // the normal grouping below.
                    int scale = 15 - intLen - 1;
                    if (scale > 10)
                        scale = 10;
                    bigNumber = bigNumber.setScale(scale, RoundingMode.HALF_UP);
                    AppLog.debug("NumberUtils", "precision: " + bigNumber.precision());
                    rawText = bigNumber.toPlainString();

                } else { // 앞에 0이 있는 분수
                    // Position of the first significant digit after the point. "0.000000000001234"
                    // has scale 15 and precision 4, so 12; that is over 10 and yields 1.234 with
                    // exponent -12.
                    int scale = bigNumber.scale() - bigNumber.precision() + 1;
                    if (scale > 10) {
                        pow = - scale;
                        bigNumber = bigNumber.movePointRight(bigNumber.scale() - bigNumber.precision() + 1).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros();
                        if (bigNumber.scale() == 0)
                            bigNumber = bigNumber.setScale(1); // 1.0 형태로 만들기 위해
                    } else {
                        // E.g. "0.00012345678901" (first digit at position 4) rounds to
                        // 0.0001234568. stripTrailingZeros then drops any zeros the rounding left.
                        bigNumber = bigNumber.setScale(10, RoundingMode.HALF_UP).stripTrailingZeros();
                        rawText = bigNumber.toPlainString();
                    }
                }
            }

            if (pow != 1)
                return bigNumber.toString() + "×10<sup><small><small>" + pow + "</small></small></sup>";
        }

        String separator;
        if (rawText.contains("."))
            separator = ".";
        else
            separator = getDecimalSeparator();

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(3); // 14.8204.. --> 14.82

        // Only the integer part goes through nf with locale grouping, and the fraction is never
        // re-rounded here.
        String[] splitted = splitIntoTwo(rawText, separator);
        if (splitted[1].length() == 0) { // 소숫점을 포함한 형태가 아닐때.
            // E.g. "1234." gives "1,234." under an English locale and "1.234," under a German one,
            // since the locale separator is appended.
            if (rawText.endsWith(separator)) { // 소숫점 입력을 막 시작한 경우
                return new StringBuilder(nf.format(new BigDecimal(splitted[0]))).append(getDecimalSeparator()).toString();
            } else {
                return new StringBuilder(nf.format(new BigDecimal(splitted[0]))).toString();
            }
        } else { // 소숫점을 포함한 형태일때
            NumberFormat decimalFormatter = NumberFormat.getInstance();
            // 소숫점 이하의 자리수만큼 출력되게 하기 위해.
            decimalFormatter.setMinimumIntegerDigits(splitted[1].length());
            decimalFormatter.setGroupingUsed(false);
            // The sign is taken from the text and the integer part is formatted as its absolute
            // value. So "-0.5" keeps its minus even though -0 equals 0, and "-1234.05" gives
            // "-1,234.05".
            boolean isMinus = splitted[0].charAt(0) == '-';
            return new StringBuilder(new StringBuilder((isMinus ? "-" : "")).append(nf.format(new BigDecimal(splitted[0]).abs())).toString()).append(getDecimalSeparator()).append(decimalFormatter.format(new BigDecimal(splitted[1]))).toString();
        }
    }

    // Groups the integer part and keeps the typed fraction digits: 1000.0011 --> 1,000.0011
    public static String formatGroupedNumber(String rawText) {
        if (rawText == null || rawText.length() == 0)
            return "";
        else if (rawText.equals("-0"))
            return rawText;

        if (!isNumeric(rawText))
            return "";

        String separator;
        if (rawText.contains("."))
            separator = ".";
        else
            separator = getDecimalSeparator();

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(3);
        String[] splitted = splitIntoTwo(rawText, separator);

        // Text that isNumeric accepts but BigDecimal rejects, such as "Infinity" or "NaN", returns
        // "" here.
        BigDecimal intPart;
        try {
            intPart = new BigDecimal(splitted[0]);
        } catch (NumberFormatException e) {
            return "";
        }
        // BigDecimal drops the sign of -0, so a zero integer part written with "-" gets its minus
        // put back: "-0.5" gives "-0.5".
        String ret = new StringBuilder(((intPart.equals(BigDecimal.ZERO) && splitted[0].charAt(0) == '-') ? "-" : "") + nf.format(intPart)).toString();
        // The separator and fraction are appended only when the text has a "."; "12." gives "12.",
        // keeping a separator just typed.
        if (rawText.contains(".")) {
            ret += getDecimalSeparator();
            if (splitted[1].length() > 0) {
                NumberFormat fractionFormat = NumberFormat.getInstance();
                // As in formatNumberShort, this keeps the fraction's leading zeros, so "0011"
                // stays "0011".
                fractionFormat.setMinimumIntegerDigits(splitted[1].length());
                fractionFormat.setGroupingUsed(false);
                ret += fractionFormat.format(new BigDecimal(splitted[1]));
            }
        }
        return ret;
    }

    /**
     * Formats the number with grouping and exactly the given number of fraction digits, rounding half up.
     *
     * @param rawText the string number
     * @param decimals the number of fraction digits
     */
    public static String formatWithDecimals(String rawText, int decimals) {
        if (rawText == null || rawText.length() == 0)
            return "";
        else if (rawText.equals("-0"))
            return rawText;

        if (!isNumeric(rawText))
            return "";

        BigDecimal number;
        try {
            // "Infinity" and "NaN" pass isNumeric but fail here, so they format as zero, e.g.
            // "0.00" for 2 decimals.
            number = new BigDecimal(rawText);
        } catch (Exception e) {
            e.printStackTrace();
            number = BigDecimal.ZERO;
        }

        // decimals 2 builds "#,##0.00", so "1234.565" gives "1,234.57" under an English locale.
        // Zero or negative decimals give whole numbers.
        String pattern = "#,##0";
        for (int i = 0; i < decimals; i++) {
            if (i == 0)
                pattern = pattern + ".";
            pattern += "0";
        }
        DecimalFormat df = new DecimalFormat(pattern);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(number);
    }

    /**
     * The length of the Double.toString text is at least the number of fraction digits it shows,
     * so every shown digit fits: 12.5 has length 4 and formats as "12.5".
     */
    public static String formatDoubleAuto(double value) {
        String valueStr = String.valueOf(value);
        return formatDoubleOptionalDecimals(value, valueStr.length());
    }

    /**
     * decimals sets the maximum, not the minimum, number of fraction digits, and rounding is
     * DecimalFormat's default HALF_EVEN: 1234.5 with 2 gives "1,234.5". The integer part has no
     * required digit, so 0.5 prints ".5". Zero itself skips the fraction pattern and prints "0".
     */
    public static String formatDoubleOptionalDecimals(double value, int decimals) {
        String pattern = "#,###";
        if (value != 0) {
            for (int i = 0; i < decimals; i++) {
                if (i == 0)
                    pattern = pattern + ".";
                pattern += "#";
            }
        }
        DecimalFormat df = new DecimalFormat(pattern); // 소숫점을 허용.
        return df.format(value);
    }

    /** Same as {@link #formatDoubleOptionalDecimals(double, int)} */
    public static String formatDoubleWithDigits(double value, int digits) {
        return formatDoubleOptionalDecimals(value, digits);
    }

    public static String formatDoubleEnglishAuto(double value) {
        String valueStr = String.valueOf(value);
        return formatDoubleEnglish(value, valueStr.length());
    }

    /**
     * Fixed English symbols and no grouping give "." as the separator and no thousands separator
     * whatever the locale. As above, 0.5 prints ".5".
     */
    public static String formatDoubleEnglish(double value, int decimals) {
        String pattern = "#";
        for (int i = 0; i < decimals; i++) {
            if (i == 0)
                pattern = pattern + ".";
            pattern += "#";
        }
        DecimalFormat df = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.ENGLISH));
        return df.format(value);
    }

    // 01.20 --> 1.20
    public static String stripLeadingZeros(String rawNumber) {
        if (rawNumber == null || rawNumber.length() == 0)
            return "0";

        // String.split drops trailing empty parts, so "5." returns "5", and text after a second
        // "." is ignored.
        String[] arrStr = rawNumber.split("\\.");
        // Leading zeros are removed but the last digit is kept, so "-007" gives "-7" and "000"
        // gives "0". An integer part that is not all digits, such as "" from ".5", becomes "0".
        String intPart = arrStr[0].matches("-?\\d+") ? arrStr[0].replaceFirst("^(-?)0+(?=\\d)", "$1") : "0";
        return arrStr.length > 1 ? intPart + "." + arrStr[1] : intPart;
    }

    /**
     * Keeps up to 10 decimals, rounding half away from zero on the 11th digit alone. 1.23456789014
     * gives 1.2345678901, 1.23456789015 gives 1.2345678902, and -1.23456789015 gives
     * -1.2345678902. Shorter fractions come back unchanged.
     */
    public static BigDecimal truncateDecimals(BigDecimal bd) {
        String str = bd.toPlainString();
        String[] splitted = splitIntoTwo(str, ".");
        String ret = splitted[0];

        if (splitted[1].length() > 0) {
            ret += ".";
            if (splitted[1].length() > 10) {
                BigDecimal bigRet = new BigDecimal(splitted[0] + "." + splitted[1].substring(0, 10));
                int possibleDigit = Integer.parseInt("" + splitted[1].charAt(10));
                if (possibleDigit < 5)
                    return bigRet;
                // round away from zero, also for negative values
                BigDecimal unit = new BigDecimal("0.1").pow(10);
                // 0.1 to the 10th power is exactly 1E-10, one unit in the 10th place. It is
                // subtracted for negatives so that their magnitude grows.
                return splitted[0].startsWith("-") ? bigRet.subtract(unit) : bigRet.add(unit);
            } else
                ret += splitted[1];
        }

        return new BigDecimal(ret);
    }

    /**
     * BigDecimal.valueOf uses the decimal text of d, so 2.675 rounds to 2.68 at scale 2. It throws
     * NumberFormatException for NaN and infinities, which return 0 here.
     */
    public static double roundToScale(double d, int scale) {
        if (scale < 0)
            throw new IllegalArgumentException();

        BigDecimal bigDecimal;
        try {
            bigDecimal = BigDecimal.valueOf(d);
        } catch (Exception e) {
            return 0.;
        }
        return bigDecimal.setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Same thresholds and rounding as formatNumberShort's result mode, but the rounded value is
     * shifted back to its magnitude and returned as plain digits. Unparsable text returns "0".
     */
    public static String normalizeNumberString(String rawText) {
        if (rawText == null || rawText.length() == 0) {
            return "";
        }

        BigDecimal bigNumber;
        try {
            bigNumber = new BigDecimal(rawText);
        } catch (Exception e) {
            return BigDecimal.ZERO.toPlainString();
        }

        int intLen = bigNumber.precision() - bigNumber.scale();
        int fracLen = bigNumber.scale() > 0 ? bigNumber.scale() : 0;

        // 큰 수
        if (intLen > 15) {
           int pow = intLen - 1;
            bigNumber = bigNumber.movePointLeft(pow).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros();
            if (bigNumber.precision() == 1)
                bigNumber = bigNumber.setScale(1); // 1.0 형태로 만들기 위해
            AppLog.debug("NumberUtils", "getFormattedNumber result: " + bigNumber.toString() + "×10^" + pow);
            // E.g. 12345678901234567 keeps 8 significant digits and comes back as
            // 12345679000000000.
            bigNumber = bigNumber.movePointRight(pow);
        }
        if (fracLen > 10) {
            if (intLen > -10) { // down to the 10th decimal: rounded as formatNumberShort shows it
                // For intLen of 4 or less the computed scale is at least 10, so the cap applies:
                // "0.000123456789012" has intLen -3 and gives 0.0001234568.
                int scale = 15 - intLen - 1;
                if (scale > 10)
                    scale = 10;
                bigNumber = bigNumber.setScale(scale, RoundingMode.HALF_UP);
                AppLog.debug("NumberUtils", "precision: " + bigNumber.precision());
                rawText = bigNumber.toPlainString();
            } else { // 앞에 0이 있는 분수
                // E.g. "0.00000000000123456789" (intLen -11) gives pow 12 and mantissa 1.2345679,
                // which becomes 0.0000000000012345679 once moved back.
                int pow = bigNumber.scale() - bigNumber.precision() + 1;
                bigNumber = bigNumber.movePointRight(pow).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros();
                if (bigNumber.scale() == 0)
                    bigNumber = bigNumber.setScale(1); // 1.0 형태로 만들기 위해
                AppLog.debug("NumberUtils", "getFormattedNumber result: " + bigNumber.toString() + "×10^-" + pow);
                bigNumber = bigNumber.movePointLeft(pow);
            }
        }

        return bigNumber.toPlainString();
    }

    /**
     * value must not be null, as its length is read before parsing; that length becomes the limit
     * on fraction digits. Unparsable text formats as 0.
     */
    public static String formatStringCurrency(String value) {
        return formatStringCurrencyDigits(value, value.length());
    }

    public static String formatCurrencyAuto(double value) {
        String valueStr = String.valueOf(value);
        return formatCurrency(value, valueStr.length());
    }

    // 문자열을 double로 변경해서 digits를 포함해서 formatting하는 함수.
    private static String formatStringCurrencyDigits(String value, int digits) {
        return formatCurrency(parseDoubleOrZero(value), digits);
    }

    public static String formatStringCurrencyWithDigits(String value, int digits) {
        return formatStringCurrencyDigits(value, digits);
    }

    /**
     * Element 0 of the stored currency fixes is the prefix and element 1 the suffix. Both are read
     * from preferences on every call and wrapped around the grouped amount.
     */
    public static String formatCurrency(double amountAsDouble, int digits) {
        String formattedAmount = formatDoubleOptionalDecimals(amountAsDouble, digits);
        String[] currency = AppPrefs.getMyCurrencyFixes(Application.getAppContext());
        return currency[0] + formattedAmount + currency[1];
    }

    public static String formatCurrencyWithDigits(double amountAsDouble, int digits) {
        return formatCurrency(amountAsDouble, digits);
    }

    /**
     * @return 0 if the currency prefix or suffix contains the won sign, otherwise 2.
     */
    public static int getCurrencyPosition() {
        String[] currency = AppPrefs.getMyCurrencyFixes(Application.getAppContext());
        // Both prefix and suffix are scanned, so the array must hold at least two entries.
        for (int i = 0; i < 2; i++)
            if (currency[i].contains("원") || currency[i].contains("￦"))
                return 0;
        return 2;
    }

    /**
     * Dutch: 1 for 1, 8 and 20 or more, otherwise 2.
     * Other languages: by the last digit (1, 2, 3), 4 for the rest and for 11~13.
     *
     * @return a number to find the name of plural type.
     */
    public static int getPluralForm(int count) {
        if (SystemUtils.getLanguage().equals("nl")) {
            if (count == 1 || count == 8 || count >= 20)
                return 1;
            else
                return 2;
        }

        // 1. 11~13
        if (count >= 11 && count <= 13)
            return 4;

        // 2. last letter
        switch (count % 10) {
            // default shares case 0, so last digits 4 to 9 and the negative remainders of negative
            // counts (-1 % 10 is -1) all give 4.
            default:
            case 0:
                return 4;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }
    }

    /**
     * Fewer decimals are kept as the value grows: 5 below 10,000 and none from 100 million up.
     * Values of 10 billion or more use an exponent pattern, and rounding is DecimalFormat's
     * default HALF_EVEN. Only signed comparisons are made, so every negative value, whatever its
     * size, takes the below-1000 branch with up to 7 decimals.
     */
    public static String formatLargeNumber(BigDecimal inputNumber) {
        String entryResult;
        BigDecimal bigDecimal = inputNumber.stripTrailingZeros();
        if (bigDecimal.compareTo(new BigDecimal("1000")) >= 0) {
            if (bigDecimal.compareTo(new BigDecimal("10000000000")) >= 0) // 100억 이상
                entryResult = new DecimalFormat("#.0000E+0").format(bigDecimal);
            else if (bigDecimal.compareTo(new BigDecimal("100000000")) >= 0) // 1억 이상
                entryResult = new DecimalFormat("#,###").format(bigDecimal);
            else if (bigDecimal.compareTo(new BigDecimal("10000000")) >= 0) // 1000만 이상
                entryResult = new DecimalFormat("#,###.#").format(bigDecimal);
            else if (bigDecimal.compareTo(new BigDecimal("1000000")) >= 0) // 100만 이상
                entryResult = new DecimalFormat("#,###.##").format(bigDecimal);
            else if (bigDecimal.compareTo(new BigDecimal("100000")) >= 0) // 10만 이상
                entryResult = new DecimalFormat("#,###.###").format(bigDecimal);
            else if (bigDecimal.compareTo(new BigDecimal("10000")) >= 0) // 1만 이상
                entryResult = new DecimalFormat("#,###.####").format(bigDecimal);
            else
                entryResult = new DecimalFormat("#,###.#####").format(bigDecimal);
        } else {
            String[] splitNumber = splitIntoTwo(bigDecimal.toPlainString(), ".");
            // E.g. 0.00000123 has more than 7 decimals and five leading zeros, so it takes the
            // exponent pattern. With ten or more leading zeros it falls back to 7 decimals, where
            // such a value rounds to zero.
            if (splitNumber[1].length() > 7 && splitNumber[1].startsWith("00000")) { // 0.00001...
                if (splitNumber[1].startsWith("0000000000")) // 0.0000000001
                    entryResult = new DecimalFormat("#,###.#######").format(bigDecimal);
                else
                    entryResult = new DecimalFormat("#.0####E0").format(bigDecimal);
            }
            else
                entryResult = new DecimalFormat("#,###.#######").format(bigDecimal);
        }

        return entryResult;
    }

    /**
     * NaN gives "". Large positive values follow formatLargeNumber's bands, but the small cutoff
     * is by magnitude: nonzero values strictly between -0.000001 and 0.000001 use the exponent
     * pattern. The rest keep up to 6 decimals, so -5000000.0 prints "-5,000,000".
     */
    public static String formatDoubleAdaptive(double inputResult) {
        String entryResult = "";
        if (Double.isNaN(inputResult)) {
            entryResult = "";
        } else {
            if (inputResult >= 1000) {
                if (inputResult >= 10000000000.0) {
                    entryResult = new DecimalFormat("#.0000E+0").format(inputResult);
                } else if (inputResult >= 100000000) {
                    entryResult = new DecimalFormat("#,###").format(inputResult);
                } else if (inputResult >= 10000000) {
                    entryResult = new DecimalFormat("#,###.#").format(inputResult);
                } else if (inputResult >= 1000000) {
                    entryResult = new DecimalFormat("#,###.##").format(inputResult);
                } else if (inputResult >= 100000) {
                    entryResult = new DecimalFormat("#,###.###").format(inputResult);
                } else if (inputResult >= 10000) {
                    entryResult = new DecimalFormat("#,###.####").format(inputResult);
                } else {
                    entryResult = new DecimalFormat("#,###.#####").format(inputResult);
                }
            } else if ((inputResult < 0.000001 && inputResult > -0.000001) && inputResult != 0) {
                entryResult = new DecimalFormat("#.0####E0").format(inputResult);
            } else {
                entryResult = new DecimalFormat("#,###.######").format(inputResult);
            }
        }
        return entryResult;
    }

    /**
     * "+", "*" and "/" count anywhere, but "-" counts only after the first character. So "-5" is
     * false, while "5-3", "1e+5" and "5e-3" are true.
     */
    public static boolean hasOperator(String str) {
        if (str.contains("+"))
            return true;
        if (str.contains("*"))
            return true;
        if (str.contains("/"))
            return true;
        if (NumberUtils.hasInnerMinus(str))
            return true;

        return false;
    }

    public static boolean hasInnerMinus(String str) {
        // A minus after the first character counts: "-5" is false, while "-5-2" and "3-2" are
        // true.
        if (str.startsWith("-") && str.substring(1).contains("-")) {
            return true;
        }
        if (!str.startsWith("-") && str.contains("-")) {
            return true;
        }
        return false;
    }

    public static boolean endsWithOperator(String str) {
        // More than one character is needed, so a lone "-" or "+" does not count, while "5-" and
        // "--" do.
        return str.length() > 1 && (str.endsWith("+") ||str.endsWith("-") || str.endsWith("*") || str.endsWith("/"));
    }
}
