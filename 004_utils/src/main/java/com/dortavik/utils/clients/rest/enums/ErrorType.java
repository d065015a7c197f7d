/*
 * Categories that a RestException uses to say where a failed call went wrong.
 */
package com.dortavik.utils.clients.rest.enums;

public enum ErrorType {
  SERVER, CLIENT, OTHERS
}
