/*
 * Sends an Event through a Spring RestTemplate and returns only the response body, turning each
 * failure into a RestException. send copies the event's headers, defaults the content type to
 * JSON, and calls exchange with either the type reference or the plain class. A 4xx goes to
 * handleClientError, which picks a ResponseStatus by code; a 5xx goes to handleServerError;
 * anything else goes to handleInternalError. As written here each handler always throws, so the
 * closing RuntimeException is reached only if an override returns.
 */
package com.dortavik.utils.clients.rest.connection;

import com.dortavik.utils.clients.rest.dto.Event;
import com.dortavik.utils.clients.rest.enums.ErrorType;
import com.dortavik.utils.clients.rest.enums.ResponseStatus;
import com.dortavik.utils.clients.rest.exception.RestException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * Wrapper for RestTemplate
 */
public class RestTemplateConnection implements Connection {

  private static final Logger log = LoggerFactory.getLogger(RestTemplateConnection.class);

  /**
   * Set only through the public constructor; send reads it on every call.
   */
  private RestTemplate restTemplate;

  /**
   * Private, so callers cannot build a connection without supplying a RestTemplate.
   */
  private RestTemplateConnection() {
  }

  public RestTemplateConnection(RestTemplate restTemplate) {
    this.restTemplate = restTemplate;
  }

  /**
   * Create a connection via url, method, payload and headers passed in event. Execute it via RestTemplate
   * Map failures to a {@link ResponseStatus}
   */
  @Override
  public <T> T send(Event<T> event) throws RestException {
    HttpHeaders customHttpHeaders = new HttpHeaders();
    // A null or empty header map skips copying and leaves only the default content type.
    if (!CollectionUtils.isEmpty(event.getHttpHeaders())) {
      for (Map.Entry<String, String> entry : event.getHttpHeaders().entrySet()) {
        // set replaces any earlier value, so each header name ends up with a single value.
        customHttpHeaders.set(entry.getKey(), entry.getValue());
      }
    }
    // JSON is applied only when the caller gave no Content-Type, so a caller-supplied type is
    // kept.
    if (null == customHttpHeaders.getContentType()) {
      customHttpHeaders.setContentType(MediaType.APPLICATION_JSON);
    }
    try {
      // The type reference wins when both are set, since it can carry generic types such as
      // List<Foo> that a Class cannot.
      ResponseEntity<T> response =
          null != event.getResponseTypeRef()
              ? restTemplate.exchange(
                  event.getUrl(),
                  HttpMethod.valueOf(event.getHttpMethod().name()),
                  new HttpEntity<Object>(event.getPayload(), customHttpHeaders),
                  event.getResponseTypeRef(),
                  event.getUriVariables())
              : restTemplate.exchange(
                  event.getUrl(),
                  HttpMethod.valueOf(event.getHttpMethod().name()),
                  new HttpEntity<Object>(event.getPayload(), customHttpHeaders),
                  event.getResponseTypeClass(),
                  event.getUriVariables());
      // Headers and status are dropped; the body is null when the response has none.
      return response.getBody();
    } catch (HttpClientErrorException ex) {
      // With no status, -1 falls through to the default branch of handleClientError.
      int statusCodeValue = (null != ex.getStatusCode()) ? ex.getStatusCode().value() : -1;
      this.handleClientError(ex, ex.getResponseBodyAsString(), statusCodeValue);
    } catch (HttpServerErrorException ex) {
      this.handleServerError(ex, ex.getResponseBodyAsString());
    } catch (Throwable th) {
      this.handleInternalError(th);
    }
    // throw new runtime exception if neither handled
    throw new RuntimeException("Request sending failed!");
  }

  /**
   * Throw a RestException with the proper {@link ResponseStatus} based on statusCode
   */
  @Override
  public void handleClientError(Throwable ex, String responseString, int statusCodeValue) {
    // Codes without a case share the 400 mapping; for example, 403 and 409 both become
    // MICROSERVICE_EXCHANGE_ERROR.
    switch (statusCodeValue) {
      case 400:
        throw new RestException(
            ResponseStatus.MICROSERVICE_EXCHANGE_ERROR, ErrorType.CLIENT, responseString, ex);
      case 401:
        throw new RestException(
            ResponseStatus.MICROSERVICE_AUTHORIZATION_ERROR, ErrorType.CLIENT, responseString, ex);
      case 404:
        throw new RestException(
            ResponseStatus.MICROSERVICE_RESOURCE_NOT_FOUND, ErrorType.CLIENT, responseString, ex);
      default:
        throw new RestException(
            ResponseStatus.MICROSERVICE_EXCHANGE_ERROR, ErrorType.CLIENT, responseString, ex);
    }
  }

  /**
   * A 5xx of any code maps to one status, with the raw response body kept.
   */
  @Override
  public void handleServerError(Throwable ex, String responseString) {
    throw new RestException(
        ResponseStatus.MICROSERVICE_INTERNAL_ERROR, ErrorType.SERVER, responseString, ex);
  }

  /**
   * No response body exists here, so only the cause is passed.
   */
  @Override
  public void handleInternalError(Throwable ex) {
    throw new RestException(
        ResponseStatus.MICROSERVICE_INTERNAL_ERROR, ErrorType.OTHERS, ex);
  }
}
