/*
 * Converts between metres and feet with inches, and estimates body fat percent from height and
 * circumferences in centimetres.
 */
package com.bellatia.libjee.utils;

public final class UnitConverter {
    public static double feetInchesToMeters(double feet, double inches) {
        return (feet * 12 + inches) * 0.0254;
    }

    public static double[] metersToFeetInches(double meters) {
        // Example: 1.8 m is about 70.87 in, giving 5 ft and about 10.87 in.
        double inches = meters * 39.370079;
        int feet = (int) (inches / 12.0);
        inches = inches - feet * 12.0;
        return new double[]{feet, inches};
    }

    public static double computeBodyFatPercent(boolean isMale, double heightCm,
                                               double waistCm, double neckCm, double hipCm) {
        // The male formula ignores hipCm; a non-positive log argument yields NaN or negative
        // infinity.
        if (isMale)
            return Math.log10(waistCm - neckCm) * 86.01
                    - Math.log10(heightCm) * 70.041 + 30.3;
        else
            return Math.log10(waistCm + hipCm - neckCm) * 163.205
                    - Math.log10(heightCm) * 97.684 - 104.912;
    }
}
