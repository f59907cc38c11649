/*
 * Checks the expression parser through its one static entry point, evaluate, by comparing results
 * with known values. The cases cover operator precedence and associativity, signs, exponent
 * notation and implicit multiplication. They also cover the radian functions, the degree variants
 * prefixed with d, and the rejection of malformed input.
 */
package com.talritec.chemicalequilibriumlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ExpressionEvaluatorTest {

    /**
     * Compares with an absolute tolerance of 1e-9 and uses the expression as the failure message,
     * so a failing case names its input.
     */
    private static void assertValue(double expected, String expression) {
        assertEquals(expression, expected, ExpressionEvaluator.evaluate(expression), 1e-9);
    }

    @Test
    public void precedenceAndParentheses() {
        assertValue(14, "2+3*4");
        assertValue(20, "(2+3)*4");
        assertValue(5, "8-3");
        assertValue(2, "8/4");
        assertValue(18, "2*3^2");
        // Subtraction must group to the left: (8-5)-2 gives 1, while 8-(5-2) would give 5.
        assertValue(1, "8-5-2");
    }

    @Test
    public void signsExponentsAndImplicitMultiplication() {
        assertValue(3, "-2+5");
        assertValue(-6, "2*-3");
        assertValue(-8, "2*-(3+1)");
        assertValue(-1, "(1)-2");
        assertValue(0.002, "2e-3");
        assertValue(6, "2(3)");
        assertValue(6, "(2)(3)");
        // The number 2 directly before a function name multiplies it: 2 times the sine of 90
        // degrees is 2.
        assertValue(2, "2dsin(90)");
    }

    @Test
    public void functionsInRadiansAndDegrees() {
        assertValue(Math.E, "exp(1)");
        assertValue(2, "ln(exp(2))");
        assertValue(2, "log(100)");
        // log is base ten, so log(100) is 2 and 2^2 gives 4.
        assertValue(4, "2^log(100)");
        assertValue(1, "cos(0)+sin(0)+tan(0)");
        assertValue(Math.PI / 2, "acos(0)");
        // 2asin(1) is pi; atan of a huge argument is within 1e-9 of pi/2, so the difference is
        // pi/2.
        assertValue(Math.PI / 2, "2asin(1)-atan(1e300)");
        assertValue(0.5, "dcos(60)");
        assertValue(1, "dtan(45)");
        assertValue(30, "dasin(0.5)");
        assertValue(60, "dacos(0.5)");
        assertValue(45, "datan(1)");
    }

    @Test
    public void malformedExpressionsThrow() {
        // These cover an empty string, a trailing operator and an unknown name; any
        // RuntimeException counts as rejection.
        for (String bad : new String[]{"", "2*", "abc"}) {
            try {
                ExpressionEvaluator.evaluate(bad);
                fail(bad);
            } catch (RuntimeException expected) {
            }
        }
    }
}
