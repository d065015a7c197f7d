package com.dortavik.utils.clients.rest.connection;

import com.dortavik.utils.clients.rest.dto.Event;
import com.dortavik.utils.clients.rest.exception.RestException;

/**
 * Http Connections implement Connection interface
 */
public interface Connection {
  /**
   * Open and Send
   */
  <T> T send(Event<T> event) throws RestException;

  /**
   * Handle when status 4xx
   */
  void handleClientError(Throwable ex, String responseString, int statusCodeValue) throws RestException;

  /**
   * Handle when status 5xx
   */
  void handleServerError(Throwable ex, String responseString) throws RestException;

  /**
   * Other errors
   */
  void handleInternalError(Throwable ex) throws RestException;
}
