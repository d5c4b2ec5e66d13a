/*
 * Sends one event to a server as a JSON POST through OkHttp and reports the outcome as a
 * SyncEventSentResult holding the status code, the response body or the thrown error. send does
 * the work synchronously, with a fresh client whose connect and read timeouts are 3 seconds. run
 * calls send and drops the result, so the object can also be handed to a thread or executor.
 */
package com.milefen.gaming.event2;

import com.milefen.gaming.event.BaseEvent;
import com.milefen.gaming.utils.Logger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class EventUploader implements Runnable
{
    private static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    private Logger logger = new Logger(EventUploader.class.getSimpleName());

    private String endpoint;

    private BaseEvent event;

    private Map<EventSender.EventHeader, Object> headers;

    EventUploader(String endpoint, BaseEvent event, Map<EventSender.EventHeader, Object> headers)
    {
        this.endpoint = endpoint;
        this.event = event;
        this.headers = headers;
    }

    /**
     * Never throws: a failure before any response gives status 0 and a null body, while a failure
     * reading the body keeps the status already received.
     */
    EventSender.SyncEventSentResult send()
    {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .build();

        Headers.Builder headersBuilder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<EventSender.EventHeader, Object> entry : headers.entrySet()) {
                // Header names come from the EventHeader keys; a null value is sent as an empty
                // string, and a null map adds no headers.
                headersBuilder.add(entry.getKey().getHeaderName(), entry.getValue() != null ? entry.getValue().toString() : "");
            }
        }

        Headers httpHeaders = headersBuilder.build();

        RequestBody requestBody = RequestBody.create(jsonMediaType, event.toJson());

        logger.debug("Request\nendpoint: %s\nheaders: %s\nbody: %s", endpoint, httpHeaders, event.toJson());

        Request request = new Request.Builder().url(endpoint).post(requestBody).headers(httpHeaders).build();

        int statusCode = 0;

        EventSender.SyncEventSentResult result;

        try {
            // execute blocks the calling thread until the server answers or a timeout fires.
            Response response = httpClient.newCall(request).execute();

            statusCode = response.code();
            String responseBody = "";

            if (response.body() != null) {
                responseBody = response.body().string();
            }

            result = new EventSender.SyncEventSentResult(statusCode, responseBody, null);
        } catch (Throwable t) {
            result = new EventSender.SyncEventSentResult(statusCode, null, t);

            logger.warn(String.format("fail to send event, response http status code: %s", statusCode));
            logger.exception(t);
        }

        return result;
    }

    @Override
    public void run()
    {
        send();
    }
}
