/*
 * Loads one properties file at construction, either from the classpath under homeDir or from a
 * file-system path, and answers key lookups from it.
 */
package com.dortavik.utils.capturing;

import java.io.FileInputStream;
import java.util.Properties;

public class Config {
  private Properties configFile;
  private String homeDir = "com/dortavik/properties/";

  public Config(String fileName) {
    configFile = new java.util.Properties();
    try {
      configFile.load(this.getClass().getClassLoader().
              getResourceAsStream(homeDir + fileName));
    } catch (Exception e) {
      // Load errors are only printed, which leaves the set empty, so getProperty then returns
      // null.
      e.printStackTrace();
    }
  }

  public Config(String fileName, String homeDir) {
    configFile = new java.util.Properties();
    try {
      // The paths are joined without a separator, so homeDir needs a trailing slash.
      configFile.load(new FileInputStream(homeDir + fileName));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setHomeDir(String homeDir) {
    this.homeDir = homeDir;
  }

  public String getProperty(String key) {
    String value = this.configFile.getProperty(key);
    return value;
  }

  public Properties getConfigFile() {
    return configFile;
  }
}
