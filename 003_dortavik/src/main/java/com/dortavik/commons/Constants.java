/*
 * Shared constants for JSON content type, HTTP URL pieces and status 200.
 */
package com.dortavik.commons;

public interface Constants {

    String CONTENT_TYPE = "application/json";
    String BODY = "BODY";
    String PROTOCOL = "http://";
    String PORT = "8080";
    String PROTOCOL_JSON = "PROTOCOL_JSON";
    int STATUS_CODE_200 = 200;
}
