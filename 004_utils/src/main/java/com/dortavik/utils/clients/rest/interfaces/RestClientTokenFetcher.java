/*
 * Supplies tokens, and implementations that don't override getToken return null.
 */
package com.dortavik.utils.clients.rest.interfaces;

public interface RestClientTokenFetcher {

  default String getToken(boolean validate) {
    return null;
  }
}
