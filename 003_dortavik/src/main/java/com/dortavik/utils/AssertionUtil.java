/*
 * Wraps TestNG null and equality assertions so that each check also writes a coloured PASS or FAIL
 * entry to the TestNG Reporter. The entry shows the message and the actual value, plus the
 * expected value for equality checks. A failing check logs first and then rethrows, so the test
 * still fails.
 */
package com.dortavik.utils;

import org.testng.Assert;
import org.testng.Reporter;

public class AssertionUtil {

    public static void verifyNull(Object object, String message) {
        // The break keeps this check's entry apart from the previous one in the HTML report.
        Reporter.log("<br>");
        try {
            Assert.assertNull(object, message);
            Reporter.log("<Font Color=#008000> PASS </Font>" + message + "\nActual: " + object);
        } catch (AssertionError e) {
            Reporter.log("<Font Color=red> FAIL </Font> " + message + "Actual: " + object);
            // Rethrows the same AssertionError so TestNG keeps its own failure message and stack.
            throw e;
        }
    }

    public static void verifyNotNull(Object object, String message) {
        Reporter.log("<br>");
        try {
            Assert.assertNotNull(object, message);
            Reporter.log("<Font Color=#008000> PASS </Font>" + message + "\nActual: " + object);
        } catch (AssertionError e) {
            Reporter.log("<Font Color=red> FAIL </Font> " + message + "Actual: " + object);
            throw e;
        }
    }

    public static void verifyEquals(Object actual, Object expected, String message) {
        Reporter.log("<br>");
        try {
            Assert.assertEquals(actual, expected, message);
            Reporter.log(
                    "<Font Color=#008000> PASS </Font>" + message + "\nActual: " + actual + " Expected: " + expected);
        } catch (AssertionError e) {
            Reporter.log("<Font Color=red> FAIL </Font> " + message + "Actual: " + actual + " Expected: " + expected);
            throw e;
        }
    }
}
