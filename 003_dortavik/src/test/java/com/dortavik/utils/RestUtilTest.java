package com.dortavik.utils;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.jayway.restassured.response.Response;

import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.testng.annotations.Test;

public class RestUtilTest {

    @Test
    public void requestsReachTheServerAsSentAndTheAnswerIsRead() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"name\": \"Asha\", \"roles\": [\"admin\", \"ops\"]}"));
            for (int i = 0; i < 3; i++) {
                server.enqueue(new MockResponse().setBody("{}"));
            }
            String users = server.url("/users").toString();
            Map<String, String> headers = Map.of("X-Trace", "t1");
            RestUtil restUtil = new RestUtil();

            Response response = restUtil.getRequest(users, Map.of("city", "Pune"), headers);
            restUtil.postJSONRequest(users, "{\"name\":\"Asha\"}", headers);
            restUtil.putJSONRequest(users, "{\"name\":\"Ravi\"}", headers);
            RestUtil.delete(Map.of("id", "7"), users + "/{id}", headers);

            assertEquals(RestUtil.getResponseParam(response, "name"), "Asha");
            assertEquals(RestUtil.getResponsejson(response, "roles").toList(), List.of("admin", "ops"));
            String[] sent = {"GET /users?city=Pune ", "POST /users {\"name\":\"Asha\"}", "PUT /users {\"name\":\"Ravi\"}",
                "DELETE /users/7 "};
            for (String expected : sent) {
                RecordedRequest request = server.takeRequest();
                assertEquals(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8(), expected);
                assertEquals(request.getHeader("X-Trace"), "t1");
                assertTrue(!expected.endsWith("}") || request.getHeader("Content-Type").startsWith("application/json"));
            }
        }
    }
}
