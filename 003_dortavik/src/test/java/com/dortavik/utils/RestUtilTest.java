/*
 * Checks RestUtil's request helpers against a MockWebServer. The first test sends GET, POST, PUT
 * and DELETE to one URL with a shared header, then takes the recorded requests in order and
 * compares method, path and body. The other two tests check putRequest through a base request spec
 * and the multipart upload of postformData.
 */
package com.dortavik.utils;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.jayway.restassured.builder.RequestSpecBuilder;
import com.jayway.restassured.response.Response;

import java.nio.file.Files;
import java.nio.file.Path;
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
            // One reply is queued per request, and the server answers in order. The GET gets the
            // JSON with name and roles, and the other three get empty objects.
            for (int i = 0; i < 3; i++) {
                server.enqueue(new MockResponse().setBody("{}"));
            }
            String users = server.url("/users").toString();
            Map<String, String> headers = Map.of("X-Trace", "t1");
            RestUtil restUtil = new RestUtil();

            Response response = restUtil.getRequest(users, Map.of("city", "Pune"), headers);
            restUtil.postJSONRequest(users, "{\"name\":\"Asha\"}", headers);
            restUtil.putJSONRequest(users, "{\"name\":\"Ravi\"}", headers);
            // The id entry of the map fills the {id} path parameter, giving /users/7.
            RestUtil.delete(Map.of("id", "7"), users + "/{id}", headers);

            assertEquals(RestUtil.getResponseParam(response, "name"), "Asha");
            assertEquals(RestUtil.getResponsejson(response, "roles").toList(), List.of("admin", "ops"));
            // Each entry joins method, path and body with spaces. GET and DELETE carry no body,
            // hence the trailing space.
            String[] sent = {"GET /users?city=Pune ", "POST /users {\"name\":\"Asha\"}", "PUT /users {\"name\":\"Ravi\"}",
                "DELETE /users/7 "};
            for (String expected : sent) {
                RecordedRequest request = server.takeRequest();
                assertEquals(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8(), expected);
                assertEquals(request.getHeader("X-Trace"), "t1");
                // Only entries ending in "}" carry a body, so only POST and PUT must declare a
                // JSON content type.
                assertTrue(!expected.endsWith("}") || request.getHeader("Content-Type").startsWith("application/json"));
            }
        }
    }

    @Test
    public void putRequestGoesThroughTheBaseSpec() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{}"));
            RestUtil restUtil = new RestUtil(new RequestSpecBuilder().setBaseUri(server.url("/").toString())
                    .addHeader("X-Env", "staging").build());

            // The relative path resolves against the spec's base URI, and the spec's X-Env header
            // travels alongside the per-call X-Trace header.
            restUtil.putRequest("/users/7", Map.of(), Map.of("X-Trace", "t1"), "{\"name\":\"Ravi\"}");

            RecordedRequest request = server.takeRequest();
            assertEquals(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8(),
                    "PUT /users/7 {\"name\":\"Ravi\"}");
            assertEquals(request.getHeader("X-Env"), "staging");
        }
    }

    @Test
    public void postformDataSendsEachFileOnce() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{}"));
            Path csv = Files.writeString(Files.createTempFile("users", ".csv"), "id,name\n7,Ravi\n");
            Path attachment = Files.writeString(Files.createTempFile("note", ".txt"), "nightly upload");

            RestUtil.postformData(csv.toString(), attachment.toString(), server.url("/upload").toString());

            String body = server.takeRequest().getBody().readUtf8();
            // Counting part names with split and a limit of -1 shows that each path is sent as
            // exactly one form part, named file and attachment.
            assertEquals(body.split("name=\"file\"", -1).length - 1, 1, body);
            assertEquals(body.split("name=\"attachment\"", -1).length - 1, 1, body);
            assertTrue(body.contains("7,Ravi") && body.contains("nightly upload"), body);
        }
    }
}
