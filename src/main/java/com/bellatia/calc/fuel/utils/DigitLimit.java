package com.bellatia.calc.fuel.utils;

// The most digits a number may have before and after its decimal point
public final class DigitLimit {
    private final int integerDigits;
    private final int decimalDigits;

    public DigitLimit(int integerDigits, int decimalDigits) {
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    // true when the integer or the fraction part of the number ("-123.45") is too long
    public boolean exceeds(String number) {
        // Only a leading minus is dropped. Example with limits 3 and 2: "-123.45" passes, "1234"
        // and "1.234" exceed.
        String digits = number.startsWith("-") ? number.substring(1) : number;
        int dot = digits.indexOf('.');
        if (dot < 0) {
            return digits.length() > integerDigits;
        }
        return dot > integerDigits || digits.length() - dot - 1 > decimalDigits;
    }
}
