/*
 * Fills a text template once per data row and writes the results to files, in one of two modes
 * chosen by Initialize. In CSV mode, rows come from the CSV file named by the first argument. The
 * template is either a bundled resource or a given file, and writeTestCases writes all filled
 * copies to one output file. In TestLink mode, a JSON export is parsed into a tree of TestSuite
 * objects, and buildTestCSVs walks it depth first, turning each suite's test cases into rows and
 * calling writeTestCases once per suite. The static fields are shared state: each path sets csv,
 * baseContent and outputFilePath before calling writeTestCases, which reads them.
 */
package com.dortavik.main;

import com.google.gson.Gson;
import com.dortavik.testlink.TestSuite;
import com.dortavik.utils.CoreUtils;
import com.dortavik.utils.FileHandling;
import com.dortavik.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

/*
 * USAGE:
 *
 * Run the jar. Jar takes command line arguments parameter structured thus:
 * 1. CSV File path
 * 2. template file path ("." for the default template when an output path follows)
 * 3. output file path
 */

public class Main {
    /**
     * Template text; every match of each row key in it is replaced by that row's value.
     */
    private static String baseContent = "";
    private static ArrayList<HashMap<String, String>> csv;
    private static String outputFilePath = "";
    private static StringBuilder resultContent = new StringBuilder();
    private static String testlinkJSONPath;
    /**
     * Root for generated output; the TestLink path appends one directory per suite level, and CSV
     * mode uses it only when no output path was given.
     */
    private static String outDirectory = "out";

    private static String pathSeparator = "/";
    public static void main(String[] args) {

        int initMode = Initialize(args);

        // Mode 1 is CSV input. csv is null when the file could not be read or parsed, and
        // exitProgram ends the JVM, so writeTestCases is never reached with a null csv.
        if(initMode == 1) {
            if (csv == null) {
                CoreUtils.exitProgram(-1);
            }
            writeTestCases();
        } else if(initMode == 2) {
            Logger.info("got to where we want to go.");
            String stringData = FileHandling.readFileContent(testlinkJSONPath);
            // Gson maps the JSON onto TestSuite; in this mode the input is always tests.json in
            // the working directory.
            TestSuite testSuites = new Gson().fromJson(stringData, TestSuite.class);

            if(testSuites == null) {
                CoreUtils.exitProgram(-1,"Failed to parse the test cases. exiting");
            }
            Logger.info("Mapping successful, lets build the tests directory.");
            buildTestCSVs(testSuites, outDirectory);
        }
    }

    /**
     * The outDirectory parameter shadows the static field, so reassigning it affects only this
     * call and its children: a suite Child inside Parent writes to
     * out/Parent/Child/testcases_java.
     */
    private static void buildTestCSVs(TestSuite testSuites, String outDirectory) {
        if(StringUtils.isEmpty(testSuites.get_name())) {
            Logger.info("testSuite name not found, naming it \"testlink\"");
            testSuites.set_name("testlink");
        } outDirectory = outDirectory+pathSeparator+ testSuites.get_name();
        if(testSuites.getTestcase() != null) {
            List<String> headers = new ArrayList<>();
            headers.add("__testID__");
            headers.add("__type__");
            headers.add("__runType__");
            headers.add("__testDescription__");
            headers.add("__testMethodName__");
            ArrayList<HashMap<String, String>> tempCSVContent = new ArrayList<>();
            for (Map<String, String > testcase : testSuites.getTestcase()) {
                HashMap<String, String> testRow = new HashMap<>();
                // The test ID comes from fullexternalid, and the method name swaps its hyphens for
                // underscores, so ABC-12 becomes testCaseID_ABC_12.
                testRow.put(headers.get(0), testcase.get("fullexternalid"));
                testRow.put(headers.get(1), "FUNCTIONAL");
                testRow.put(headers.get(2), "REGRESSION");
                // Double quotes in the name become single quotes before trimming.
                testRow.put(headers.get(3), testcase.get("_name").replaceAll("\"", "'").trim());
                testRow.put(headers.get(4), "testCaseID_" + testcase.get("fullexternalid").replaceAll("-", "_"));
                tempCSVContent.add(testRow);
            }
            csv = tempCSVContent;
            baseContent = FileHandling.getResourceFileContent("samples/sampleTemplate");
            outputFilePath = outDirectory + pathSeparator + "testcases_java";
            writeTestCases();
        }
        if(testSuites.getTestsuite() != null) {
            for (TestSuite childTestSuite : testSuites.getTestsuite()) {
                buildTestCSVs(childTestSuite, outDirectory);
            }
        }
    }

    private static void writeTestCases() {
        resultContent = new StringBuilder();
        // Keys come from the first row only, so csv must hold at least one row, and every row must
        // have each of those keys.
        Set<String> keys = csv.get(0).keySet();
        for(HashMap<String, String> oneRow : csv) {
            String oneResult = baseContent;
            for(String key : keys){
                // Each key is used as a regular expression and every match is replaced;
                // quoteReplacement keeps $ and backslashes in values literal.
                oneResult = oneResult.replaceAll(key, Matcher.quoteReplacement(oneRow.get(key).trim()));
            }
            resultContent.append("\n").append(oneResult);
        }

        // With no output path given, the file is named after the current millisecond time, under
        // outDirectory.
        if(outputFilePath.isEmpty()){
            outputFilePath = outDirectory + pathSeparator + System.currentTimeMillis() + ".out";
        }

        boolean writeSuccess = FileHandling.writeToFile(outputFilePath, resultContent.toString(), false);
        if(!writeSuccess) {
            Logger.info("Failed to write to the file. Printing the result on console.");
            Logger.info(resultContent.toString());
        } else {
            Logger.info("Process Complete, output file: "+outputFilePath);
        }
        resultContent = new StringBuilder();
    }

    /**
     * Turns the CoreUtils mode into shared state: CSV modes read the CSV and use the bundled
     * template unless a template path is given, and the three-argument modes take args[2] as the
     * output path.
     */
    private static int Initialize(String[] args) {
        int workingMode = CoreUtils.init(args);
        boolean workableMode = false;
        int initMode = 1;
        switch (workingMode){
            case CoreUtils.MODE_CSV:
                csv = FileHandling.readFromCsv(args[0]);
                baseContent = FileHandling.getResourceFileContent("samples/sampleTemplate");
                workableMode = false;
                break;

            case CoreUtils.MODE_CSV_WITH_TEMPLATE:
                csv = FileHandling.readFromCsv(args[0]);
                baseContent= FileHandling.readFileContent(args[1]);
                workableMode = true;
                break;

            case CoreUtils.MODE_CSV_AND_OUTPUT_FILE:
                csv = FileHandling.readFromCsv(args[0]);
                baseContent = FileHandling.getResourceFileContent("samples/sampleTemplate");
                outputFilePath = args[2];
                workableMode = false;
                break;

            case CoreUtils.MODE_ALL:
                csv = FileHandling.readFromCsv(args[0]);
                baseContent= FileHandling.readFileContent(args[1]);
                outputFilePath = args[2];
                workableMode = true;
                break;

            case CoreUtils.MODE_TESTLINK_JSON_INPUT:
                testlinkJSONPath = "tests.json";
                initMode = 2;
                workableMode = true;
                break;

            // MODE_EXIT and the -1 returned for more than three arguments land here, so the
            // process exits with status 0 or -1 respectively.
            default:
                Logger.error("Initialization failed. Exiting...");
                workableMode = false;
                CoreUtils.exitProgram(workingMode);
        }
        Logger.info("Returning "+initMode);
        return initMode;
    }

}
