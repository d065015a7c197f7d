/*
 * Checks what AssertionUtil.verifyEquals writes to the TestNG Reporter log of the current test: a
 * PASS line when the values are equal, and a FAIL line plus an AssertionError when they are not.
 */
package com.dortavik.utils;

import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

import org.testng.Reporter;
import org.testng.annotations.Test;

public class AssertionUtilTest {

    /**
     * Joins every line logged so far for this test, so the second check also sees the earlier PASS
     * entry.
     */
    private static String report() {
        return String.join("", Reporter.getOutput(Reporter.getCurrentTestResult()));
    }

    @Test
    public void verifyEqualsReportsPassOrFailsWithAFailLine() {
        AssertionUtil.verifyEquals("Asha", "Asha", "name ");
        assertTrue(report().contains("PASS </Font>name \nActual: Asha Expected: Asha"), report());

        assertThrows(AssertionError.class, () -> AssertionUtil.verifyEquals("Asha", "Ravi", "name "));
        assertTrue(report().contains("FAIL </Font> name Actual: Asha Expected: Ravi"), report());
    }
}
