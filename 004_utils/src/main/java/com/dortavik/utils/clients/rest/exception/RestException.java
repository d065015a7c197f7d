/*
 * Unchecked exception for a failed REST call, carrying the response status, the error type, the
 * underlying throwable and, when known, the response body. The copy constructor lets subclasses
 * rewrap an existing failure.
 */
package com.dortavik.utils.clients.rest.exception;

import com.dortavik.utils.clients.rest.enums.ErrorType;
import com.dortavik.utils.clients.rest.enums.ResponseStatus;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class RestException extends RuntimeException {

  private ResponseStatus responseStatus;

  /**
   * This field holds the cause, but the constructors never pass it to RuntimeException, so
   * getCause() returns null.
   */
  private Throwable throwable;

  private ErrorType errorType;

  private String responseBody;

  public RestException(ResponseStatus responseStatus, ErrorType errorType, Throwable throwable) {
    this.responseStatus = responseStatus;
    this.throwable = throwable;
    this.errorType = errorType;
    this.responseBody = null;
  }

  public RestException(RestException re) {
    this.responseStatus = re.getResponseStatus();
    this.throwable = re.getThrowable();
    this.errorType = re.getErrorType();
    this.responseBody = re.getResponseBody();
  }

  public RestException(ResponseStatus responseStatus, ErrorType errorType, String responseBody, Throwable throwable) {
    this.responseStatus = responseStatus;
    this.throwable = throwable;
    this.errorType = errorType;
    this.responseBody = responseBody;
  }
}
