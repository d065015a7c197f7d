/*
 * Describes a call by host key and path instead of a full url, with flags for fail-fast,
 * authentication and retry. Lombok supplies accessors and a builder. toString is written by hand
 * so that headers and token never reach logs.
 */
package com.dortavik.utils.clients.rest.dto;

import com.dortavik.utils.clients.rest.enums.HttpMethod;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;

/**
 * Request object for any application: host key where host mapping is standardised
 */
@Data
@Builder
@AllArgsConstructor
public class Request<T> {
  private String hostKey;
  private String path;
  private HttpMethod httpMethod;
  private HttpHeaders httpHeaders;
  private Object payload;
  private Class<T> responseTypeClass;
  private ParameterizedTypeReference<T> responseTypeRef;
  /**
   * Boxed flags can be null, which is a different value from false.
   */
  private Boolean failFast;
  private Boolean isAuthenticated;
  private Boolean retry;
  private Object[] uriVariables;
  private String token;

  // headers and token are kept out of the string form
  @Override
  public String toString() {
    // deepToString shows the contents of nested arrays, and prints "null" when there are no uri
    // variables.
    return "Request(hostKey=" + getHostKey() + ", path=" + getPath() + ", httpMethod=" + getHttpMethod()
        + ", httpHeaders=[Filtered], payload=" + getPayload() + ", responseTypeClass=" + getResponseTypeClass()
        + ", responseTypeRef=" + getResponseTypeRef() + ", failFast=" + getFailFast() + ", isAuthenticated="
        + getIsAuthenticated() + ", retry=" + getRetry() + ", uriVariables="
        + Arrays.deepToString(getUriVariables()) + ", token=[Filtered])";
  }
}
