/*
 * Copies status, error type, throwable and body from a RestException and adds the service name and
 * an error message.
 */
package com.dortavik.utils.clients.rest.exception;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class RestAgentException extends RestException {

  private String service;

  private String errorMessage;

  public RestAgentException(RestException re, String service, String errorMessage) {
    super(re);
    this.service = service;
    this.errorMessage = errorMessage;
  }
}
