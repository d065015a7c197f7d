/*
 * Picks the run mode from the mode system property and the argument count, and provides the exit
 * helpers used by Main. init returns one of the MODE constants, or -1 when no case matches. Main
 * exits with that value as the status for any mode it has no case for.
 */
package com.dortavik.utils;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class CoreUtils {
    public static final int MODE_EXIT = 0;
    public static final int MODE_CSV = 1;
    public static final int MODE_CSV_WITH_TEMPLATE = 2;
    public static final int MODE_CSV_AND_OUTPUT_FILE = 3;
    public static final int MODE_ALL = 4;
    public static final int MODE_TESTLINK_JSON_INPUT = 10;

    public static int init(String[] args) {
        Logger.debug("args = [" + Arrays.toString(args) + "]");
        // Set with -Dmode=testlink. StringUtils.compare accepts null, so an unset property falls
        // through to the argument count.
        String operationMode = System.getProperty("mode");
        // Stays -1 for four or more arguments, since the switch has no case for them.
        int returnMode = -1;

        if(StringUtils.compare(operationMode, "testlink") == 0) {
            Logger.info("working in testlink mode");
            returnMode = MODE_TESTLINK_JSON_INPUT;
        } else {
            switch (args.length) {
                case 0:
                    Logger.error("Needs Command Line Arguments to work.");
                    printUsage();
                    returnMode = MODE_EXIT;
                    break;

                case 1: // CSV only
                    Logger.info("Only File Provided. Using default template and saving to default output location(pwd)");
                    returnMode = MODE_CSV;
                    break;

                case 2: // CSV and template
                    Logger.info("File and content provided. using the default output path.");
                    returnMode = MODE_CSV_WITH_TEMPLATE;
                    break;

                case 3: // CSV, template, output[dynamic]
                    // A literal . as the template path selects the bundled template while still
                    // using the output path in args[2].
                    if (args[1].equalsIgnoreCase(".")) {
                        Logger.info("CSV and output path defined. Using default template.");
                        returnMode = MODE_CSV_AND_OUTPUT_FILE;
                    } else {
                        Logger.info("CSV, template and output path defined. using them.");
                        returnMode = MODE_ALL;
                    }
                    break;
            }
        }

        Logger.info("returnMode: "+returnMode);
        return returnMode;
    }

    /**
     * System.exit does not return, so callers need no code after it.
     */
    public static void exitProgram(int i) {
        System.exit(i);
    }

    /**
     * A null message exits without logging anything.
     */
    public static void exitProgram(int i, String message) {
        if(message != null) {
            Logger.error(message);
        }
        exitProgram(i);
    }

    private static void printUsage() {
        String usageText = "To use this Program, provide CSV file Path as first argument.\n";
        usageText += "You can provide the output file location as second argument or the program will just create a file in current working directory a file with name as the current epoch timestamp as filename.\n";
        usageText += "";
        Logger.info(usageText);
    }
}
