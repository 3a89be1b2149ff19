package com.bellatia.libjee.utils;

public final class UnitConverter {
    public static double feetInchesToMeters(double feet, double inches) {
        return (feet * 12 + inches) * 0.0254;
    }

    public static double[] metersToFeetInches(double meters) {
        double inches = meters * 39.370079;
        int feet = (int) (inches / 12.0);
        inches = inches - feet * 12.0;
        return new double[]{feet, inches};
    }

    public static double computeLogDistance(boolean isAndroid, double intensity,
                                            double txPower, double distance_m, double arFactor) {
        if (isAndroid)
            return Math.log10(txPower - distance_m) * 86.01
                    - Math.log10(intensity) * 70.041 + 30.3;
        else
            return Math.log10(txPower + arFactor - distance_m) * 163.205
                    - Math.log10(intensity) * 97.684 - 104.912;
    }
}
