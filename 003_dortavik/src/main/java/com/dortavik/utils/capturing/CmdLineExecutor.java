/*
 * Runs a list of shell commands in one bash call on a background thread, collecting its standard
 * output into a string and, when asked, appending it to a log file. Callers launch with start,
 * kill the process with stop, wait with join, then read getResult. The worker thread fills result
 * and fileName while it runs.
 */
package com.dortavik.utils.capturing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CmdLineExecutor implements Runnable {

  /**
   * Shared by all instances: each constructor takes the current count as its id and then
   * increments it, so ids follow creation order.
   */
  private static int objectCounts = 0;
  private List<String> commandsToExecute;
  private Thread thread;
  private boolean isStopped = false;
  private String fileName = "";
  private int id;
  private String result = "";
  private Process process;
  private String directoryName = "logs";
  private boolean storeResult;

  public void setDirectoryName(String directoryName) {
    this.directoryName = directoryName;
  }

  public String getFileName() {
    return fileName;
  }

  public CmdLineExecutor(String command, boolean storeResult) {
    commandsToExecute = new ArrayList<>();
    commandsToExecute.add(command);
    id = objectCounts;
    this.storeResult = storeResult;
    objectCounts++;
  }

  public CmdLineExecutor(List<String> commands, boolean storeResult) {
    commandsToExecute = new ArrayList<>();
    commandsToExecute.addAll(commands);
    id = objectCounts;
    this.storeResult = storeResult;
    objectCounts++;
  }

  @Override
  public void run() {
    File outputFile = null;
    File directory = null;

    if (storeResult) {
      directory = new File(directoryName);
      // The name is made only when fileName is empty, e.g. id 3 gives log_<millis>_3.txt; after
      // that, fileName holds the absolute path set below.
      if (fileName.length() == 0) fileName = "log_" + System.currentTimeMillis() + "_" + id + ".txt";
      outputFile = new File(directoryName + "/" + fileName);
      if (!directory.exists()) {
        directory.mkdir();
        try {
          outputFile.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      fileName = outputFile.getAbsolutePath();
    }
    try {
      // The commands run in sequence whether or not each succeeds, e.g. ["cd /tmp", "ls"] becomes
      // bash -c "cd /tmp ; ls"; standard error is discarded.
      ProcessBuilder processBuilder = new ProcessBuilder("bash", "-c", String.join(" ; ", commandsToExecute));
      processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD);
      process = processBuilder.start();

      InputStream inputStream = process.getInputStream();
      OutputStream outputStream = null;
      if (storeResult) {
        outputStream = new FileOutputStream(outputFile, true);
      }

      result = "";
      StringBuilder sb = new StringBuilder();
      int c;
      // Each byte is written to the file and appended as one char; the loop ends at end of stream
      // or once stop sets isStopped.
      while (!isStopped && (c = inputStream.read()) != -1) {
        if (storeResult) {
          outputStream.write(c);
        }
        sb.append((char) c);
      }
      result = sb.toString();
      if (!storeResult) {
        System.out.println(result);
      }

    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void start() throws InterruptedException {
    if (process != null && process.isAlive()) {
      // A process that is still running is killed before the relaunch.
      stop();
    }
    isStopped = false;
    if (thread == null || !thread.isAlive()) {
      thread = new Thread(this);
      thread.start();
    }
  }

  public void stop() throws InterruptedException {
    Thread.sleep(1000);
    if (this.process != null && process.isAlive()) {
      this.process.destroyForcibly();
    }
    // Clearing thread lets the next start create a new worker.
    thread = null;
    isStopped = true;
  }

  public void join() throws InterruptedException {
    if (thread != null) {
      thread.join();
    }
  }

  public String getResult() {
    return result;
  }

}
