/*
 * Gives callers one entry point for REST calls: init builds a RestClient from a RestClientSource
 * and stores it, and every execute overload packs its arguments into a Request and hands it to
 * that stored client. The overloads differ only in which Request fields they set: payload, a Class
 * or ParameterizedTypeReference response type, failFast and isAuthenticated. Fields an overload
 * omits stay unset, and RestClient.execute fills in their defaults. init must run before any
 * execute, or the call fails with a RuntimeException. Calling init again replaces the stored
 * client for all later calls.
 */
package com.dortavik.utils.clients.rest;

import com.dortavik.utils.clients.rest.dto.Request;
import com.dortavik.utils.clients.rest.dto.RestClientSource;
import com.dortavik.utils.clients.rest.enums.HttpMethod;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ParameterizedTypeReference;

public final class RestAgent {
  private static final Logger log = LoggerFactory.getLogger(RestAgent.class);

  /**
   * Null until init runs; after that it holds the single client shared by all execute overloads.
   */
  private RestClient storedClient = null;

  /**
   * The new client is initialised before it is stored, so a source that RestClient.init rejects
   * throws and leaves any earlier stored client in place.
   */
  public RestClient init(RestClientSource restClientSource) {
    RestClient client = new RestClient();
    client.init(restClientSource);
    storedClient = client;
    return storedClient;
  }

  /**
   * Guards every execute call: without a prior init it logs and throws a RuntimeException rather
   * than returning null.
   */
  private RestClient getStoredClient() {
    if (storedClient != null) {
      return storedClient;
    } else {
      log.error("Rest client is not initialised");
      throw new RuntimeException("Rest client is not initialised");
    }
  }

  /**
   * Sends a caller-built Request unchanged, but RestClient.execute still validates it and writes
   * defaults into it, so the passed object is modified in place.
   */
  public <T> T execute(Request<T> request) {
    return getStoredClient().execute(request);
  }

  public <T> T execute(
      @NonNull String hostKey,
      String path,
      @NonNull HttpMethod httpMethod,
      Object... uriVariables) {

    Request<T> request =
        Request.<T>builder()
            .hostKey(hostKey)
            .path(path)
            .httpMethod(httpMethod)
            .uriVariables(uriVariables)
            .build();
    return getStoredClient().execute(request);
  }

  /**
   * Same as the plain overload, but also sets responseTypeClass, which RestClient copies into the
   * Event passed to the connection.
   */
  public <T> T execute(
      @NonNull String hostKey,
      String path,
      @NonNull HttpMethod httpMethod,
      Class<T> returnType,
      Object... uriVariables) {
    Request<T> request =
        Request.<T>builder()
            .hostKey(hostKey)
            .path(path)
            .httpMethod(httpMethod)
            .responseTypeClass(returnType)
            .uriVariables(uriVariables)
            .build();
    return getStoredClient().execute(request);
  }

  /**
   * Uses responseTypeRef for generic result types such as a List of some type, where a Class alone
   * cannot carry the element type.
   */
  public <T> T execute(
      @NonNull String hostKey,
      String path,
      @NonNull HttpMethod httpMethod,
      ParameterizedTypeReference<T> returnType,
      Object... uriVariables) {
    Request<T> request =
        Request.<T>builder()
            .hostKey(hostKey)
            .path(path)
            .httpMethod(httpMethod)
            .responseTypeRef(returnType)
            .uriVariables(uriVariables)
            .build();
    return getStoredClient().execute(request);
  }

  /**
   * Adds a payload, which is copied into the Event for the connection; authentication and
   * fail-fast still default to false.
   */
  public <T> T execute(
      @NonNull String hostKey,
      String path,
      @NonNull HttpMethod httpMethod,
      Object payload,
      Object... uriVariables) {
    Request<T> request =
        Request.<T>builder()
            .hostKey(hostKey)
            .path(path)
            .httpMethod(httpMethod)
            .payload(payload)
            .uriVariables(uriVariables)
            .build();
    return getStoredClient().execute(request);
  }

  public <T> T execute(
      @NonNull String hostKey,
      String path,
      @NonNull HttpMethod httpMethod,
      Object payload,
      Class<T> returnType,
      Object... uriVariables) {
    Request<T> request =
        Request.<T>builder()
            .hostKey(hostKey)
            .path(path)
            .httpMethod(httpMethod)
            .payload(payload)
            .responseTypeClass(returnType)
            .uriVariables(uriVariables)
            .build();
    return getStoredClient().execute(request);
  }

  public <T> T execute(
      @NonNull String hostKey,
      String path,
      @NonNull HttpMethod httpMethod,
      Object payload,
      ParameterizedTypeReference<T> returnType,
      Object... uriVariables) {
    Request<T> request =
        Request.<T>builder()
            .hostKey(hostKey)
            .path(path)
            .httpMethod(httpMethod)
            .payload(payload)
            .responseTypeRef(returnType)
            .uriVariables(uriVariables)
            .build();
    return getStoredClient().execute(request);
  }

  public <T> T execute(
      @NonNull String hostKey,
      String path,
      @NonNull HttpMethod httpMethod,
      @NonNull Boolean failFast,
      @NonNull Boolean isAuthenticated,
      Object... uriVariables) {
    Request<T> request =
        Request.<T>builder()
            .hostKey(hostKey)
            .path(path)
            .httpMethod(httpMethod)
            .failFast(failFast)
            .isAuthenticated(isAuthenticated)
            .uriVariables(uriVariables)
            .build();
    return getStoredClient().execute(request);
  }

  public <T> T execute(
      @NonNull String hostKey,
      String path,
      @NonNull HttpMethod httpMethod,
      Class<T> returnType,
      @NonNull Boolean failFast,
      @NonNull Boolean isAuthenticated,
      Object... uriVariables) {
    Request<T> request =
        Request.<T>builder()
            .hostKey(hostKey)
            .path(path)
            .httpMethod(httpMethod)
            .responseTypeClass(returnType)
            .failFast(failFast)
            .isAuthenticated(isAuthenticated)
            .uriVariables(uriVariables)
            .build();
    return getStoredClient().execute(request);
  }

  public <T> T execute(
      @NonNull String hostKey,
      String path,
      @NonNull HttpMethod httpMethod,
      ParameterizedTypeReference<T> returnType,
      @NonNull Boolean failFast,
      @NonNull Boolean isAuthenticated,
      Object... uriVariables) {
    Request<T> request =
        Request.<T>builder()
            .hostKey(hostKey)
            .path(path)
            .httpMethod(httpMethod)
            .failFast(failFast)
            .isAuthenticated(isAuthenticated)
            .responseTypeRef(returnType)
            .uriVariables(uriVariables)
            .build();
    return getStoredClient().execute(request);
  }

  /**
   * With failFast true, a RestException surfaces as a RestAgentException carrying the service
   * display name and the extracted error message; with failFast false the call returns null.
   */
  public <T> T execute(
      @NonNull String hostKey,
      String path,
      @NonNull HttpMethod httpMethod,
      Object payload,
      @NonNull Boolean failFast,
      @NonNull Boolean isAuthenticated,
      Object... uriVariables) {
    Request<T> request =
        Request.<T>builder()
            .hostKey(hostKey)
            .path(path)
            .httpMethod(httpMethod)
            .payload(payload)
            .failFast(failFast)
            .isAuthenticated(isAuthenticated)
            .uriVariables(uriVariables)
            .build();
    return getStoredClient().execute(request);
  }

  public <T> T execute(
      @NonNull String hostKey,
      String path,
      @NonNull HttpMethod httpMethod,
      Object payload,
      Class<T> returnType,
      @NonNull Boolean failFast,
      @NonNull Boolean isAuthenticated,
      Object... uriVariables) {
    Request<T> request =
        Request.<T>builder()
            .hostKey(hostKey)
            .path(path)
            .httpMethod(httpMethod)
            .payload(payload)
            .responseTypeClass(returnType)
            .failFast(failFast)
            .isAuthenticated(isAuthenticated)
            .uriVariables(uriVariables)
            .build();

    return getStoredClient().execute(request);
  }

  /**
   * This overload sets every Request field the overloads expose, leaving only retry, token and
   * httpHeaders for RestClient to default or skip.
   */
  public <T> T execute(
      @NonNull String hostKey,
      String path,
      @NonNull HttpMethod httpMethod,
      Object payload,
      ParameterizedTypeReference<T> returnType,
      @NonNull Boolean failFast,
      @NonNull Boolean isAuthenticated,
      Object... uriVariables) {
    Request<T> clientRequest =
        Request.<T>builder()
            .hostKey(hostKey)
            .path(path)
            .httpMethod(httpMethod)
            .payload(payload)
            .failFast(failFast)
            .isAuthenticated(isAuthenticated)
            .responseTypeRef(returnType)
            .uriVariables(uriVariables)
            .build();
    return getStoredClient().execute(clientRequest);
  }
}
