/*
 * Holds the header name under which authorization credentials are sent.
 */
package com.dortavik.utils.clients.rest.constants;

public class AuthConstants {
  public final static String AUTHORIZATION_KEY = "Authorization";
}
