/*
 * Each Double goes through Double.toString before it becomes a BigDecimal, so 0.1 stays 0.1 rather
 * than its binary expansion. A null argument throws NullPointerException on unboxing.
 */
package com.quaretec.gtjewel.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Price arithmetic done in BigDecimal so that decimal prices and rates do not pick up binary
 * rounding errors.
 */
public class ArithUtils {

    /**
     * v1 × v2, rounded half up to scale decimal places.
     */
    public static Double multiply(Double v1, Double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Example: multiply(1.25, 1.0, 1) gives 1.25, which HALF_UP rounds to 1.3.
        return b1.multiply(b2).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static Double subtract(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // There is no rounding here: 0.3 minus 0.1 gives exactly 0.2.
        return b1.subtract(b2).doubleValue();
    }

    /**
     * v1 ÷ v2, rounded half up to scale decimal places.
     */
    public static Double divide(Double v1, Double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // A zero v2 throws ArithmeticException; divide(1.0, 3.0, 2) gives 0.33.
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }
}
