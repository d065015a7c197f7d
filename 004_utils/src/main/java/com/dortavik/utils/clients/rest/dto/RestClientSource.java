/*
 * Holds what a REST client needs to call services: a token fetcher, a RestTemplate, an
 * ObjectMapper, a connection and endpoint descriptions keyed by their key. Collaborators come in
 * through setters, and registerEndpoint validates each endpoint before storing it.
 */
package com.dortavik.utils.clients.rest.dto;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortavik.utils.clients.rest.connection.Connection;
import com.dortavik.utils.clients.rest.interfaces.RestClientTokenFetcher;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;
import org.springframework.web.client.RestTemplate;

@Slf4j
@Getter
public class RestClientSource {

  private RestClientTokenFetcher tokenFetcher;
  private RestTemplate restTemplate;
  private ObjectMapper objectMapper;
  /**
   * Stays null until the first registerEndpoint call, so getEndpointInfoMap returns null before
   * any registration.
   */
  private Map<String, RestClientEndpointInfo> endpointInfoMap;
  @Setter
  private Connection connection;

  public void registerEndpoint(RestClientEndpointInfo endpointInfo) {

    // The map is created before validation, so even a rejected call leaves an empty map rather
    // than null.
    if (null == endpointInfoMap) {
      endpointInfoMap = new HashMap<>();
    }

    if (null == endpointInfo) {
      log.error("null RestClientEndpointInfo provided");
      throw new IllegalArgumentException("null RestClientEndpointInfo provided");
    }
    if (null == endpointInfo.getKey()) {
      log.error("Provided Key is null");
      throw new IllegalArgumentException("Provided Key is null");
    }
    if (null == endpointInfo.getEndpoint()) {
      log.error("Provided endpoint is null");
      throw new IllegalArgumentException("Provided endpoint is null");
    }

    // The first registration wins: a later entry with the same key is logged and dropped, not
    // replaced.
    if (endpointInfoMap.containsKey(endpointInfo.getKey())) {
      log.warn("Key {} is already registered in restClientSource", endpointInfo.getKey());
      return;
    }

    endpointInfoMap.put(endpointInfo.getKey(), endpointInfo);
  }

  public void setTokenFetcher(RestClientTokenFetcher tokenFetcher) {
    this.tokenFetcher = tokenFetcher;
  }

  public void setRestTemplate(RestTemplate restTemplate) {
    this.restTemplate = restTemplate;
  }

  public void setObjectMapper(ObjectMapper objectMapper) {
    this.objectMapper = objectMapper;
  }
}
