/*
 * Drives Main end to end. Each test gets a fresh temp folder, writes its input files there,
 * launches Main with the test's own class path, and then inspects the exit code, the console text
 * and the files left in the folder. The mode system property selects the TestLink JSON mode.
 * Without it, the arguments are the CSV, an optional template and an optional output path.
 */
package com.dortavik.main;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotEquals;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * Runs Main as users do: in its own JVM and working folder, since it calls System.exit
 * and writes relative to the working folder.
 */
public class MainTest {

    /**
     * The header cells are wrapped in double underscores, the same tokens the templates use as
     * placeholders, which lets the default-template test check that none are left over. Two data
     * rows let each test count two generated methods.
     */
    private static final String CSV = "__testID__,__type__,__runType__,__testDescription__,__testMethodName__\n"
            + "TC-1,FUNCTIONAL,REGRESSION,Logs in,testLogin\n"
            + "TC-2,FUNCTIONAL,SMOKE,Logs out,testLogout\n";

    private Path dir;
    /**
     * Holds the merged stdout and stderr of the last run, and is passed as the message of failing
     * asserts so the child's own error text shows.
     */
    private String output;

    private int run(String mode, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("java", "-cp", System.getProperty("java.class.path")));
        if (mode != null) {
            command.add("-Dmode=" + mode);
        }
        command.add(Main.class.getName());
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        // All output is read before waitFor because a child that fills the pipe buffer would
        // block, and waitFor would then never return.
        output = new String(process.getInputStream().readAllBytes());
        return process.waitFor();
    }

    @BeforeMethod
    public void newWorkingFolder() throws Exception {
        dir = Files.createTempDirectory("main");
    }

    private Path write(String name, String content) throws Exception {
        return Files.writeString(dir.resolve(name), content);
    }

    /**
     * A limit of -1 keeps trailing empty pieces, so a match at the very end still counts. For
     * example, "a@Testb@Test" splits into "a", "b" and "", giving 3 - 1 = 2.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void csvAloneFillsTheDefaultTemplateOncePerRow() throws Exception {
        write("data.csv", CSV);

        assertEquals(run(null, "data.csv"), 0, output);

        File[] outputs = dir.resolve("out").toFile().listFiles();
        assertEquals(outputs.length, 1);
        // The default output name is digits followed by .out, so the test matches a pattern rather
        // than a fixed name.
        assertTrue(outputs[0].getName().matches("\\d+\\.out"));
        String result = Files.readString(outputs[0].toPath());
        assertEquals(count(result, "@Test"), 2);
        assertTrue(result.contains("public void testLogin()") && result.contains("public void testLogout()"), result);
        assertTrue(result.contains("TC-2: Logs out") && result.contains("\"FUNCTIONAL\", \"SMOKE\""), result);
        assertTrue(!result.contains("__"), result);
    }

    @Test
    public void csvTemplateAndOutputPathFillThatTemplate() throws Exception {
        write("data.csv", CSV);
        write("template", "__testMethodName__ is __testID__;");

        assertEquals(run(null, "data.csv", "template", "generated/tests.txt"), 0, output);

        // Each row adds a newline and then its filled template, which is why the expected text
        // starts with a newline and has none at the end.
        assertEquals(Files.readString(dir.resolve("generated/tests.txt")), "\ntestLogin is TC-1;\ntestLogout is TC-2;");
    }

    @Test
    public void absoluteOutputPathIsWrittenWhereItPoints() throws Exception {
        write("data.csv", CSV);
        Path target = Files.createTempDirectory("elsewhere").resolve("tests.java");

        // With "." in the template slot, the absolute target still receives the two @Test methods
        // seen with the default template.
        assertEquals(run(null, "data.csv", ".", target.toString()), 0, output);

        assertEquals(count(Files.readString(target), "@Test"), 2);
    }

    @Test
    public void testLinkExportGivesOneFilePerSuiteWithTestCases() throws Exception {
        write("tests.json", "{\"testcase\": [{\"_name\": \"Opens \\\"home\\\"\", \"fullexternalid\": \"APP-1\"},"
                + " {\"_name\": \"Searches\", \"fullexternalid\": \"APP-2\"}],"
                + " \"testsuite\": [{\"_name\": \"Login\", \"testsuite\": [{\"_name\": \"Otp\","
                + " \"testcase\": [{\"_name\": \"Sends otp\", \"fullexternalid\": \"APP-3\"}]}]}]}");

        assertEquals(run("testlink"), 0, output);

        String top = Files.readString(dir.resolve("out/testlink/testcases_java"));
        assertEquals(count(top, "@Test"), 2);
        // The dash in the external id becomes an underscore in the method name, and double quotes
        // in a test name are expected as single quotes.
        assertTrue(top.contains("public void testCaseID_APP_1()") && top.contains("Opens 'home'"), top);
        String nested = Files.readString(dir.resolve("out/testlink/Login/Otp/testcases_java"));
        assertEquals(count(nested, "@Test"), 1);
        assertTrue(nested.contains("public void testCaseID_APP_3()"), nested);
        // Login holds only a sub-suite and no test cases of its own, so no file is expected at its
        // level.
        assertTrue(!dir.resolve("out/testlink/Login/testcases_java").toFile().exists());
    }

    @Test
    public void missingCsvIsAnErrorAndNoArgumentsPrintUsage() throws Exception {
        assertNotEquals(run(null, "missing.csv"), 0);
        assertTrue(output.contains("ERROR: Error reading CSV, check the file provided : missing.csv"), output);

        // The exit code is not checked here, only the usage text.
        run(null);
        assertTrue(output.contains("To use this Program, provide CSV file Path as first argument."), output);
    }
}
