/*
 * The HTTP request methods a caller can choose for a REST call.
 */
package com.dortavik.utils.clients.rest.enums;

public enum HttpMethod {
  GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE
}
