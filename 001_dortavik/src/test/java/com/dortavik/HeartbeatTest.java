/*
 * Checks Heartbeat.register against a MockWebServer whose URL is placed in the static
 * Constants.HEARTBEAT_REGISTER_URL before each call, so register takes its address from that
 * shared field. The first test decodes the posted JSON with Gson and compares every field. The
 * second expects false for a reply with code 500, for an empty body, and once the server is shut
 * down.
 */
package com.dortavik;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.dortavik.dto.HeartbeatRequestDTO;
import com.dortavik.utils.Constants;
import com.google.gson.Gson;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.testng.annotations.Test;

public class HeartbeatTest {

    @Test
    public void registerPostsTheHeartbeatAndIsTrueOnCode200() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"message\": \"ok\", \"code\": 200}"));
            Constants.HEARTBEAT_REGISTER_URL = server.url("/mark_attendance").toString();
            // Taken in whole seconds before the call, so the lastRun check can bracket the sent
            // value between this second and the second after the reply is read.
            long before = System.currentTimeMillis() / 1000;

            assertTrue(new Heartbeat().register("nightly", "runs at 2", 86400, true));

            RecordedRequest request = server.takeRequest();
            assertEquals(server.getRequestCount(), 1);
            assertEquals(request.getMethod(), "POST");
            assertEquals(request.getPath(), "/mark_attendance");
            HeartbeatRequestDTO sent = new Gson().fromJson(request.getBody().readUtf8(), HeartbeatRequestDTO.class);
            assertEquals(sent.getEventName(), "nightly");
            assertEquals(sent.getDetails(), "runs at 2");
            assertEquals(sent.getFrequency(), Integer.valueOf(86400));
            assertTrue(sent.getIsActive());
            assertTrue(sent.getLastRun() >= before && sent.getLastRun() <= System.currentTimeMillis() / 1000);
        }
    }

    @Test
    public void registerIsFalseOnCode500AnEmptyReplyOrNoServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"message\": \"failed\", \"code\": 500}"));
        // An empty body yields no reply to read a code from, and the test expects register to
        // answer false rather than throw.
        server.enqueue(new MockResponse().setBody(""));
        Constants.HEARTBEAT_REGISTER_URL = server.url("/mark_attendance").toString();

        assertFalse(new Heartbeat().register("nightly", "", 60, true));
        assertFalse(new Heartbeat().register("nightly", "", 60, true));

        // Once the server is shut down nothing listens on the port, so the third call exercises
        // the connection-failure path.
        server.shutdown();
        assertFalse(new Heartbeat().register("nightly", "", 60, false));
    }
}
