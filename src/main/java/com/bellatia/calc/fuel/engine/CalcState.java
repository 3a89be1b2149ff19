/*
 * Integer codes for a calculation's state: 0 normal, 1 a shown result, 2 to 6 distinct errors.
 */
package com.bellatia.calc.fuel.engine;

public final class CalcState {
    public static final int NORMAL = 0;
    public static final int RESULT = 1;
    public static final int ERROR_INVALID_OP = 2;
    public static final int ERROR_WRONG_FORMAT = 3;
    public static final int ERROR_UNKNOWN = 4;
    public static final int ERROR_POSITIVE_INFINITY = 5;
    public static final int ERROR_NEGATIVE_INFINITY = 6;
}
