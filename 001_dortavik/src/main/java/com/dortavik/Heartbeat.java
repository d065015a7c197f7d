/*
 * Registers a named periodic event with a remote service and reports whether it was accepted.
 * register fills a request DTO, Gson turns it into JSON, post sends it through the shared
 * OkHttpClient, and the reply text is parsed back into a response DTO whose code decides the
 * result. IO errors are printed, not thrown.
 */
package com.dortavik;

import com.google.gson.Gson;
import com.dortavik.dto.HeartbeatRequestDTO;
import com.dortavik.dto.HeartbeatResponseDTO;
import com.dortavik.utils.Constants;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Heartbeat {
    private final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private OkHttpClient client = new OkHttpClient();

    /**
     * Returns the whole reply body as text whatever the HTTP status; try-with-resources closes the
     * response once it is read.
     */
    private String post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(json, JSON);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
    /**
     * lastRun is epoch time in whole seconds, e.g. 12345 ms becomes 12.
     */
    public boolean register(String eventName, String eventDetails, int frequencyInSeconds, boolean isActive) {
        HeartbeatRequestDTO heartbeatRequestDTO =
                HeartbeatRequestDTO
                        .builder()
                        .eventName(eventName)
                        .details(eventDetails)
                        .frequency(frequencyInSeconds)
                        .isActive(isActive)
                        .lastRun(System.currentTimeMillis()/1000)
                        .build();

        // These setters store the builder's values again; only lastRun is read anew from the
        // clock.
        heartbeatRequestDTO.setEventName(eventName);
        heartbeatRequestDTO.setDetails(eventDetails);
        heartbeatRequestDTO.setFrequency(frequencyInSeconds);
        heartbeatRequestDTO.setIsActive(isActive);
        heartbeatRequestDTO.setLastRun(System.currentTimeMillis()/1000);

        String response = null;
        try {
            response = post(Constants.HEARTBEAT_REGISTER_URL, new Gson().toJson(heartbeatRequestDTO));
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        // Gson returns null for a null string, which the check below handles; success comes from
        // the body's code field, not the HTTP status.
        HeartbeatResponseDTO heartbeatResponseDTO = new Gson().fromJson(response, HeartbeatResponseDTO.class);

        // A failed request or an empty reply counts as not registered
        return heartbeatResponseDTO != null
                && heartbeatResponseDTO.getCode() != null
                && heartbeatResponseDTO.getCode() == Constants.SUCCESS_CODE;
    }
}
