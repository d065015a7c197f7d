/*
 * Stand-in for the company's attendance server, which 001's Heartbeat posts to and which can't be
 * reached here. JDK only; run it with: java stubs/HeartbeatServer.java [port]   (default 6050)
 * POST /mark_attendance with Heartbeat's JSON keeps the latest heartbeat of each eventName in memory,
 * prints it and answers code 200; a body without a non-empty eventName is answered with code 500.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HeartbeatServer {
    private static final Pattern EVENT_NAME = Pattern.compile("\"eventName\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)+)\"");
    private static final Map<String, String> latestHeartbeats = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6050;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/mark_attendance", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher matcher = EVENT_NAME.matcher(body);
            String reply;
            if ("POST".equals(exchange.getRequestMethod()) && matcher.find()) {
                latestHeartbeats.put(matcher.group(1), body);
                System.out.println("heartbeat " + matcher.group(1) + ": " + body + " (" + latestHeartbeats.size() + " events known)");
                reply = "{\"message\": \"attendance marked\", \"code\": 200}";
            } else {
                System.out.println("rejected: " + body);
                reply = "{\"message\": \"eventName is required\", \"code\": 500}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("HeartbeatServer listening on port " + port);
    }
}
