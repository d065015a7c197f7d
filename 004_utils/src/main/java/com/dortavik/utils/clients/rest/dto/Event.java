/*
 * Carries everything send needs for one call; Lombok supplies accessors, a builder and an all-args
 * constructor.
 */
package com.dortavik.utils.clients.rest.dto;

import com.dortavik.utils.clients.rest.enums.HttpMethod;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;
import org.springframework.core.ParameterizedTypeReference;

/**
 * Event object to be sent for restful connection
 */
@Data
@Builder
@AllArgsConstructor
@ToString
public class Event<T> {
  private String url;
  private HttpMethod httpMethod;
  private Map<String, String> httpHeaders;
  private Object payload;
  private Object[] uriVariables;
  /**
   * Read only when responseTypeRef is null.
   */
  private Class<T> responseTypeClass;
  private ParameterizedTypeReference<T> responseTypeRef;
}
