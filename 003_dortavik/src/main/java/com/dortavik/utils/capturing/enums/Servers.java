/*
 * Maps each server to a value: LOCAL is fixed, and the others are read from server.properties by
 * constant name, e.g. BASTION.
 */
package com.dortavik.utils.capturing.enums;

import com.dortavik.utils.capturing.Config;

public enum Servers {

  BASTION,
  PILOT_STAGING,
  LOCAL;

  public static String getValue(Servers serverName) {
    if( serverName == Servers.LOCAL ) return "LOCAL";
    return new Config("server.properties").getProperty(serverName.name());
  }
}
