package com.dortavik.utils.clients.rest.interfaces;

/**
 * When a client is invoked, user must provide a class from his service for response mapping. It must extend
 * ServiceResponse for compatibility with RestClient lib
 */
public interface ServiceResponse {

  /**
   * Each response class defines how its error text is derived.
   */
  String extractErrorMessage();
}
