package com.dortavik.utils.clients.rest.dto;

import com.dortavik.utils.clients.rest.interfaces.ServiceResponse;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One endpoint to register with RestClientSource; registration throws IllegalArgumentException
 * when key or endpoint is null, so both are required.
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Builder
public class RestClientEndpointInfo {

  /**
   * key : any kind of unique word used to map with service in context
   */
  private String key;
  /**
   * endpoint : target url for hitting the request
   */
  private String endpoint;
  /**
   * displayName : name to display for this endpoint
   */
  private String displayName;

  /**
   * responseClass : extends ServiceResponse interface
   */
  private Class<? extends ServiceResponse> responseClass;

}
