/*
 * Prefixes each message with its level and prints it to standard output; logError builds a
 * Class.method prefix and passes the message on to error.
 */
package com.dortavik.utils;

public class Logger {
    private static void print(String logLine) {
        System.out.println(logLine);
    }

    public static void info(String data) {
        print("INFO: " + data);
    }

    public static void debug(String data) {
        print("DEBUG: " + data);
    }

    public static void error(String data) {
        print("ERROR: " + data);
    }

    public static void logError(String className, String methodName, String message) {
        error(className + "." + methodName + ": " + message);
    }
}
