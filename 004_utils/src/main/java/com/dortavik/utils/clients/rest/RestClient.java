/*
 * Turns a Request into a send on a Connection. init checks and stores the collaborators, execute
 * validates the request and fills in defaults, and any resolves the URL, builds the headers and an
 * Event, sends it, and retries once after a token refresh on an authorization error. Failures
 * arrive as RestException; depending on failFast, execute either wraps them in a
 * RestAgentException with service details or logs them and returns null. The endpoint map, object
 * mapper, token fetcher and connection are set by init and shared by every call.
 */
package com.dortavik.utils.clients.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortavik.utils.clients.rest.connection.Connection;
import com.dortavik.utils.clients.rest.connection.RestTemplateConnection;
import com.dortavik.utils.clients.rest.constants.AuthConstants;
import com.dortavik.utils.clients.rest.dto.Event;
import com.dortavik.utils.clients.rest.dto.Request;
import com.dortavik.utils.clients.rest.dto.RestClientEndpointInfo;
import com.dortavik.utils.clients.rest.dto.RestClientSource;
import com.dortavik.utils.clients.rest.enums.ErrorType;
import com.dortavik.utils.clients.rest.enums.ResponseStatus;
import com.dortavik.utils.clients.rest.exception.RestAgentException;
import com.dortavik.utils.clients.rest.exception.RestException;
import com.dortavik.utils.clients.rest.interfaces.RestClientTokenFetcher;
import com.dortavik.utils.clients.rest.interfaces.ServiceResponse;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StopWatch;
import org.springframework.util.StringUtils;

class RestClient {
  private static final Logger log = LoggerFactory.getLogger(RestClient.class);

  private RestClientTokenFetcher restClientTokenFetcher;

  private Map<String, RestClientEndpointInfo> endpointInfoMap;

  private Connection connection;
  private ObjectMapper objectMapper;

  /**
   * Either a RestTemplate or a Connection is required; when both are given, the Connection is used
   * and the RestTemplate is ignored. A missing token fetcher is replaced by one that always
   * returns null, so authenticated requests then put a null Authorization value into the headers.
   */
  void init(RestClientSource restClientSource) {
    if (null == restClientSource.getRestTemplate() && null == restClientSource.getConnection()) {
      throw new RuntimeException("RestTemplate or Connection not provided");
    }
    if (null == restClientSource.getObjectMapper()) {
      throw new RuntimeException("Object mapper not provided");
    }
    if (null == restClientSource.getTokenFetcher()) {
      log.warn("Token fetcher not provided for RestClient. Will use default (null) for token values");
    }
    objectMapper = restClientSource.getObjectMapper();
    // May be null or empty; getUrl then uses the host key itself as the base URL, and error
    // handling finds no endpoint info.
    endpointInfoMap = restClientSource.getEndpointInfoMap();
    restClientTokenFetcher =
        null == restClientSource.getTokenFetcher()
            ? new RestClientTokenFetcher() {
              @Override
              public String getToken(boolean validate) {
                return null;
              }
            }
            : restClientSource.getTokenFetcher();
    connection =
        (null == restClientSource.getConnection())
            ? new RestTemplateConnection(restClientSource.getRestTemplate())
            : restClientSource.getConnection();
  }

  <T> T execute(Request<T> request) throws RestAgentException {
    // validation
    if (StringUtils.isEmpty(request.getHostKey())) {
      throw new RuntimeException("host key not provided");
    }
    if (null == request.getHttpMethod()) {
      throw new RuntimeException("Http method not provided");
    }
    // Defaults are written into the caller's Request, so a reused Request keeps them, including a
    // retry flag that any may already have turned off.
    if (null == request.getIsAuthenticated()) {
      request.setIsAuthenticated(false);
    }
    if (null == request.getFailFast()) {
      request.setFailFast(false);
    }
    if (null == request.getRetry()) {
      request.setRetry(true);
    }
    if(null==request.getUriVariables()){
      request.setUriVariables(new Object[0]);
    }

    // Only RestException is handled here; any other exception from the connection propagates
    // unchanged.
    try {
      return any(request);
    } catch (RestException re) {
      log.info("RestException: {}", re.toString());
      // With failFast off, the error is only logged and null is returned, so a failed call and a
      // call whose response is null both give null.
      if (request.getFailFast()) {
        RestClientEndpointInfo info =
            null == endpointInfoMap ? null : endpointInfoMap.get(request.getHostKey());
        String service = getServiceName(info);
        String errorMessage = getErrorMessage(info, re.getResponseBody());
        throw new RestAgentException(re, service, errorMessage);
      }

      return null;
    }
  }

  private String getServiceName(RestClientEndpointInfo info) {
    if (null == info) {
      return null;
    } else {
      return info.getDisplayName();
    }
  }

  private <T> T getValueAsObject(String string, Class<T> clazz) {
    if ((null == string) || (null == clazz)) {
      return null;
    }
    try {
      return objectMapper.readValue(string, clazz);
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Example: with hostKey "orders" mapped to endpoint E and path "/v1/items", the URL is E
   * followed by "/v1/items". An unmapped hostKey is used as the base itself, and a null path adds
   * nothing.
   */
  private String getUrl(String hostKey, String path) {
    return (!(CollectionUtils.isEmpty(endpointInfoMap)) && endpointInfoMap.containsKey(hostKey))
        ? endpointInfoMap.get(hostKey).getEndpoint() + (null != path ? path : "")
        : hostKey + (null != path ? path : "");
  }

  /**
   * Returns null when the endpoint info, the body or the response class is missing. A body that
   * does not parse into the response class is returned raw; otherwise the parsed ServiceResponse
   * supplies the message.
   */
  private String getErrorMessage(RestClientEndpointInfo info, String responseBodyAsString) {
    if ((null == info) || (null == responseBodyAsString) || (null == info.getResponseClass())) {
      return null;
    }
    ServiceResponse response = this.getValueAsObject(responseBodyAsString, info.getResponseClass());
    if (null == response) {
      return responseBodyAsString;
    }
    return response.extractErrorMessage();
  }

  /**
   * Passing false asks the fetcher for its current token; the retry in any passes true to refresh
   * it.
   */
  private String getAuthorization() {
    return restClientTokenFetcher.getToken(false);
  }

  private <T> T any(Request<T> request) {
    String url = getUrl(request.getHostKey(), request.getPath());

    log.info("request : {}", request);

    // Request headers are added after the Authorization entry, so a header with the same key
    // replaces the token; toSingleValueMap keeps one value per header name.
    Map<String, String> customHttpHeaders = new HashMap<>();
    if (request.getIsAuthenticated()) {
      customHttpHeaders.put(
          AuthConstants.AUTHORIZATION_KEY, (null == request.getToken())?getAuthorization():request.getToken());
    }
    if (!CollectionUtils.isEmpty(request.getHttpHeaders())) {
      customHttpHeaders.putAll(request.getHttpHeaders().toSingleValueMap());
    }

    Event<T> event =
        Event.<T>builder()
            .url(url)
            .httpMethod(request.getHttpMethod())
            .payload(request.getPayload())
            .httpHeaders(customHttpHeaders)
            .responseTypeClass(request.getResponseTypeClass())
            .responseTypeRef(request.getResponseTypeRef())
            .uriVariables(request.getUriVariables())
            .build();

    T response;
    try {
      // Elapsed time is logged only for successful sends; a thrown RestException skips both the
      // stop and the log.
      StopWatch stopWatch = new StopWatch();
      stopWatch.start();
      response = connection.send(event);
      stopWatch.stop();
      log.info("timeElapsed : {}", stopWatch.getTotalTimeMillis());
    } catch (RestException re) {
      // refresh the token and retry once on an authorization failure
      if (request.getRetry()
          && re.getErrorType().equals(ErrorType.CLIENT)
          && re.getResponseStatus().equals(ResponseStatus.MICROSERVICE_AUTHORIZATION_ERROR)) {
        // Setting retry to false before recursing limits this to a single retry. The refreshed
        // token is not read here; the recursive call asks the fetcher again unless the request
        // carries its own token.
        request.setRetry(false);
        restClientTokenFetcher.getToken(true);
        return any(request);
      }
      throw re;
    }

    log.info("response {}", response);
    return response;
  }
}
