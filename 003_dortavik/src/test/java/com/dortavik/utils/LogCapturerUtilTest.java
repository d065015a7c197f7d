/*
 * Tests the log-capture helpers. The first test runs this class's main in a child JVM inside a
 * temp folder with its own user.properties, whose LOG_CMD tails an empty log. Main then starts
 * capturing, appends four lines, stops, and asserts on both the captured file and a search for
 * ERROR and WARN. The remaining tests run CmdLineExecutor directly and read Servers values.
 */
package com.dortavik.utils;

import static org.testng.Assert.assertEquals;

import com.dortavik.utils.capturing.CmdLineExecutor;
import com.dortavik.utils.capturing.enums.Servers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import org.testng.annotations.Test;

public class LogCapturerUtilTest {

    /**
     * The capture itself, run in a child JVM: LogCapturerUtil reads LOG_CMD from
     * src/main/resources/user.properties under the working folder, which the test makes its own.
     */
    public static void main(String[] args) throws Exception {
        List<String> lines = Arrays.asList("INFO started", "ERROR disk full", "WARN slow reply", "INFO done");
        LogCapturerUtil capturer = new LogCapturerUtil();
        capturer.startCapturing(Servers.LOCAL, Servers.LOCAL);
        // The pause lets the capture command start before the four lines are appended.
        Thread.sleep(1000);
        Files.write(Paths.get(args[0]), lines, StandardOpenOption.APPEND);
        capturer.stopCapturing();

        assertEquals(Files.readAllLines(Paths.get(capturer.getFileName())), lines);
        // The expected text keeps the file's order and ends each matching line with a newline,
        // leaving out both INFO lines.
        assertEquals(capturer.search(Arrays.asList("ERROR", "WARN"), false, capturer.getFileName()),
                "ERROR disk full\nWARN slow reply\n");
    }

    @Test
    public void localCaptureKeepsTheNewLinesAndSearchReturnsTheMatches() throws Exception {
        Path dir = Files.createTempDirectory("capture");
        Path log = Files.createFile(dir.resolve("catalina.out"));
        Files.createDirectories(dir.resolve("src/main/resources"));
        Files.writeString(dir.resolve("src/main/resources/user.properties"), "LOG_CMD=tail -f " + log + "\n");

        Process child = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                getClass().getName(), log.toString()).directory(dir.toFile()).redirectErrorStream(true).start();
        String output = new String(child.getInputStream().readAllBytes());

        // A non-zero exit means one of main's asserts threw, and the output then carries its stack
        // trace.
        assertEquals(child.waitFor(), 0, output);
        // A single capture is expected to leave exactly one file under logs in the working folder.
        assertEquals(dir.resolve("logs").toFile().list().length, 1);
    }

    @Test(timeOut = 20000)
    public void commandThatWritesMuchToItsErrorStreamStillEnds() throws Exception {
        // Writes 200000 bytes to stderr before printing. If the executor blocked on an unread
        // error stream, the 20-second timeout would fail the test. The result holds only the
        // stdout line.
        CmdLineExecutor executor = new CmdLineExecutor("head -c 200000 /dev/zero >&2; echo done", false);
        executor.start();
        executor.join();

        assertEquals(executor.getResult(), "done\n");
    }

    @Test
    public void startAgainAfterARunEndedRunsTheCommandAgain() throws Exception {
        Path runs = Files.createTempFile("runs", ".txt");
        CmdLineExecutor executor = new CmdLineExecutor("echo run >> " + runs, false);
        executor.start();
        executor.join();
        Thread.sleep(500); // the first run's process is gone too
        executor.start();
        executor.join();

        // Two lines show that the second start ran the command again rather than being ignored.
        assertEquals(Files.readAllLines(runs), List.of("run", "run"));
    }

    @Test
    public void serversComeFromServerProperties() {
        // BASTION resolves to localhost, while LOCAL resolves to its own name.
        assertEquals(Servers.getValue(Servers.BASTION), "localhost");
        assertEquals(Servers.getValue(Servers.LOCAL), "LOCAL");
    }
}
