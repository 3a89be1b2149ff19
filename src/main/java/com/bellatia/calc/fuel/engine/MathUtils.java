/*
 * Computes the natural log of the Gamma function with a Lanczos series. Staying in log form keeps
 * results finite for arguments where Gamma itself would overflow a double.
 */
package com.bellatia.calc.fuel.engine;

final class MathUtils {
    // Lanczos approximation (g = 7, n = 9)
    private static final double[] LANCZOS = {
            0.99999999999980993, 676.5203681218851, -1259.1392167224028,
            771.32342877765313, -176.61502916214059, 12.507343278686905,
            -0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7};

    // ln(Gamma(x)) for x >= 0.5
    static double logGamma(double x) {
        // Shifts to x - 1 so the series gives Gamma(x) = (x-1)!. For example, logGamma(5)
        // evaluates the series at 4 and returns about ln 24.
        x -= 1;
        double a = LANCZOS[0];
        double t = x + 7.5;
        for (int i = 1; i < LANCZOS.length; i++) {
            a += LANCZOS[i] / (x + i);
        }
        return 0.5 * Math.log(2 * Math.PI) + (x + 0.5) * Math.log(t) - t + Math.log(a);
    }
}
