/*
 * Captures a Tomcat log by running tail -f, either locally or over SSH through a proxy, in a
 * CmdLineExecutor, and later greps a file. startCapturing builds the command and starts the
 * executor, and stopCapturing stops it and keeps the file name it reports. search needs a prior
 * capture, because it only runs once the executor field is set. Each execute call replaces that
 * field.
 */
package com.dortavik.utils;

import com.dortavik.utils.capturing.CmdLineExecutor;
import com.dortavik.utils.capturing.Config;
import com.dortavik.utils.capturing.enums.Servers;

import java.io.File;
import java.util.List;

public class LogCapturerUtil {

    /**
     * getCommand fills $user, $proxy and $host; the outer ssh reaches the host's port 22 through
     * the proxy using nc.
     */
    private final String LOG_CMD = "ssh -o ProxyCommand='ssh $user@$proxy nc $host 22' $user@$host tail -f /var/log/tomcat8/catalina.out";
    private String LOCAL_LOG_CMD = "tail -f /var/log/tomcat8/catalina.out";
    private String user;
    private CmdLineExecutor cmdLineExecutor;
    private String logDirectory = "";
    private String fileName = "";

    public LogCapturerUtil() {
    }

    public LogCapturerUtil(String directory) {
        this.logDirectory = directory;
    }

    public void startCapturing(Servers proxy, Servers host) {
        Config config = new Config("user.properties", "src/main/resources/");
        this.user = config.getProperty("USER");
        String cmd = getCommand(user, proxy, host);
        execute(cmd, true);
    }

    private void execute(String cmd, boolean storeResult) {
        try {
            cmdLineExecutor = new CmdLineExecutor(cmd, storeResult);
            if (logDirectory.length() > 0) { // if user given directory location, then overwrite
                cmdLineExecutor.setDirectoryName(logDirectory);
            }
            cmdLineExecutor.start();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void startCapturing(String user, Servers proxy, Servers host) {
        String cmd = getCommand(user, proxy, host);
        execute(cmd, true);
    }

    public void stopCapturing() {
        try {
            cmdLineExecutor.stop();
            this.fileName = cmdLineExecutor.getFileName();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public String getFileName() {
        return fileName;
    }

    private String getCommand(String user, Servers proxy, Servers host) {
        // For LOCAL the user and servers are ignored. A LOG_CMD entry in user.properties, when
        // present, replaces the built-in tail command and stays in the field for later calls.
        if (host == Servers.LOCAL) {
            if (new File("src/main/resources/user.properties").exists()) {
                Config userConfig = new Config("user.properties", "src/main/resources/");
                if (userConfig.getConfigFile().containsKey("LOG_CMD")) {
                    LOCAL_LOG_CMD = userConfig.getProperty("LOG_CMD");
                }
            }
            return LOCAL_LOG_CMD;
        }
        String userReplaced = LOG_CMD.replace("$user", user);
        String proxyReplaced = userReplaced.replace("$proxy", Servers.getValue(proxy));
        String hostReplaced = proxyReplaced.replace("$host", Servers.getValue(host));
        return hostReplaced;
    }

    private String getSearchCommand(String fileName, List<String> searchParams) {
        // Example: params [ERROR, timeout] and file a.log give grep -E 'ERROR|timeout' 'a.log',
        // which matches lines containing either word.
        String result = " grep -E '" + String.join("|", searchParams) + "' '" + fileName + "'";
        return result;
    }

    public String search(List<String> searchParams, boolean storeResult, String filePath) {
        String cmd = "";
        // With no earlier capture there is no executor, and the empty command string is returned
        // instead of output.
        if (this.cmdLineExecutor != null) {
            cmd = getSearchCommand(filePath, searchParams);
            this.execute(cmd, storeResult);
            try {
                // The join comes before getResult so the result is read only after the search
                // executor has been waited on.
                this.cmdLineExecutor.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return this.cmdLineExecutor.getResult();
        }
        return cmd;
    }

}
