/*
 * Tests RestAgent against a MockWebServer, set up fresh for each test through a RestClientSource.
 * The source holds a RestTemplate, an ObjectMapper, a counting token fetcher and one endpoint
 * under the key "users". A call naming that key puts the endpoint URL before the given path and
 * maps the JSON reply to User, while a full URL in the key slot is used as it stands. The tests
 * cover this mapping, the Authorization header with one retry on 401, and failures that either
 * throw RestAgentException or return null.
 */
package com.dortavik.utils.clients.rest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortavik.utils.clients.rest.dto.RestClientEndpointInfo;
import com.dortavik.utils.clients.rest.dto.RestClientSource;
import com.dortavik.utils.clients.rest.enums.ErrorType;
import com.dortavik.utils.clients.rest.enums.HttpMethod;
import com.dortavik.utils.clients.rest.enums.ResponseStatus;
import com.dortavik.utils.clients.rest.exception.RestAgentException;
import com.dortavik.utils.clients.rest.interfaces.RestClientTokenFetcher;
import com.dortavik.utils.clients.rest.interfaces.ServiceResponse;

import java.io.IOException;
import java.util.Map;

import lombok.Data;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.springframework.web.client.RestTemplate;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class RestAgentTest {

  @Data
  public static class User implements ServiceResponse {
    private String name;
    private String error;

    @Override
    public String extractErrorMessage() {
      return error;
    }
  }

  private MockWebServer server;
  private RestAgent agent;

  @BeforeMethod
  public void start() throws IOException {
    server = new MockWebServer();
    server.start();
    RestClientSource source = new RestClientSource();
    source.setRestTemplate(new RestTemplate());
    source.setObjectMapper(new ObjectMapper());
    source.setTokenFetcher(new RestClientTokenFetcher() {
      // getToken(false) returns the current count and getToken(true) bumps it first. The first
      // plain call therefore yields token-0 and the first validated one token-1.
      private int refreshes;

      @Override
      public String getToken(boolean validate) {
        return "token-" + (validate ? ++refreshes : refreshes);
      }
    });
    source.registerEndpoint(RestClientEndpointInfo.builder().key("users").endpoint(server.url("/api").toString())
        .displayName("User Service").responseClass(User.class).build());
    agent = new RestAgent();
    agent.init(source);
  }

  @AfterMethod
  public void stop() throws IOException {
    server.shutdown();
  }

  /**
   * Each reply is marked as JSON so it is read as JSON into User.
   */
  private void answer(int code, String body) {
    server.enqueue(new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body));
  }

  @Test
  public void endpointKeyPrefixesThePathAndTheAnswerIsMapped() throws Exception {
    answer(200, "{\"name\": \"Asha\"}");
    answer(200, "{\"name\": \"Ravi\"}");
    answer(200, "{}");

    User user = agent.execute("users", "/7", HttpMethod.GET, User.class);
    User created = agent.execute("users", "", HttpMethod.POST, Map.of("name", "Ravi"), User.class);
    // A null path with a full URL in the key slot is expected to hit that URL directly.
    agent.execute(server.url("/health").toString(), null, HttpMethod.GET, User.class);

    assertEquals(user.getName(), "Asha");
    assertEquals(created.getName(), "Ravi");
    assertEquals(server.takeRequest().getPath(), "/api/7");
    RecordedRequest post = server.takeRequest();
    // The map body is expected as compact JSON.
    assertEquals(post.getMethod() + " " + post.getPath() + " " + post.getBody().readUtf8(), "POST /api {\"name\":\"Ravi\"}");
    assertTrue(post.getHeader("Content-Type").startsWith("application/json"));
    assertEquals(server.takeRequest().getPath(), "/health");
  }

  @Test
  public void authorizationCarriesTheTokenAndOne401RetriesWithAFreshOne() throws Exception {
    answer(401, "{}");
    answer(200, "{\"name\": \"Asha\"}");
    answer(401, "{}");
    answer(401, "{}");

    // The fifth argument turns fail-fast off and the sixth adds the token. The first 401 makes the
    // agent fetch a validated token and send once more, and that second reply supplies the user.
    assertEquals(agent.<User>execute("users", "/7", HttpMethod.GET, User.class, false, true).getName(), "Asha");
    assertEquals(server.takeRequest().getHeader("Authorization"), "token-0");
    assertEquals(server.takeRequest().getHeader("Authorization"), "token-1");

    // Both remaining replies are 401, and a single retry then returns null without throwing. Four
    // requests in all shows that no second retry is made.
    assertNull(agent.execute("users", "/7", HttpMethod.GET, User.class, false, true));
    assertEquals(server.getRequestCount(), 4);
  }

  @Test
  public void failuresThrowWithServiceAndErrorMessageOnlyWhenFailFast() {
    answer(404, "{\"error\": \"no user 9\"}");
    answer(500, "{}");
    answer(404, "{}");

    // The first reply is a 404 with an error field, and the second a 500 with an empty object.
    RestAgentException notFound = expectThrows(RestAgentException.class,
        () -> agent.execute("users", "/9", HttpMethod.GET, User.class, true, false));
    RestAgentException serverError = expectThrows(RestAgentException.class,
        () -> agent.execute("users", "/9", HttpMethod.GET, User.class, true, false));

    assertEquals(notFound.getService(), "User Service");
    assertEquals(notFound.getErrorMessage(), "no user 9");
    // A 404 maps to MICROSERVICE_RESOURCE_NOT_FOUND and a 500 to MICROSERVICE_INTERNAL_ERROR with
    // error type SERVER. The service name is the endpoint's displayName.
    assertEquals(notFound.getResponseStatus(), ResponseStatus.MICROSERVICE_RESOURCE_NOT_FOUND);
    assertEquals(serverError.getResponseStatus(), ResponseStatus.MICROSERVICE_INTERNAL_ERROR);
    assertEquals(serverError.getErrorType(), ErrorType.SERVER);
    // The third reply, a 404, gives null when fail-fast is off.
    assertNull(agent.execute("users", "/9", HttpMethod.GET, User.class, false, false));
    // An agent never given init is expected to fail with a RuntimeException.
    expectThrows(RuntimeException.class, () -> new RestAgent().execute("users", "/9", HttpMethod.GET));
  }
}
