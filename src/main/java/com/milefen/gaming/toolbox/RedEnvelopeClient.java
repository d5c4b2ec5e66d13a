/*
 * Wraps the red-envelope HTTP endpoints. Each call method builds a RequestParams from the Android
 * context, sets its own fields and hands a route to postRequest. postRequest applies the optional
 * token and app id, serialises the params to JSON and POSTs synchronously. A 200 reply is parsed
 * into an ApiResponse; any other status becomes a synthetic ApiResponse with code -100. The base
 * URL is fixed once per class load from ServerConfig.environment, and each call blocks its thread
 * until the server answers or a 3-second timeout fires.
 */
package com.milefen.gaming.toolbox;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milefen.gaming.ServerConfig;
import com.milefen.gaming.utils.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RedEnvelopeClient {
    private Context context;

    /**
     * Set once by the static initializer below and used by every instance built with the
     * one-argument constructor.
     */
    private static String defaultBaseUrl;

    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    private Logger logger = new Logger(RedEnvelopeClient.class.getSimpleName());
    /**
     * Connect and read timeouts are 3 seconds each; a slower server reaches the caller as an
     * IOException from execute.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .build();
    private Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    static {
        // Dev gets a fixed address; every other environment passes the production URL through
        // ServerConfig.at.
        switch (ServerConfig.environment) {
            case Dev:
                defaultBaseUrl = "http://203.0.113.10:8070/v1/re";
                break;
            default:
                defaultBaseUrl = ServerConfig.at("https://r.sdk.example/v1/re");
                break;
        }
    }

    private final String baseUrl;
    private String token;
    private int appId;

    /**
     * A null token and an app id of 0 make postRequest leave the key and user id that
     * RequestParams already holds.
     */
    RedEnvelopeClient(Context context) {
        this(context, defaultBaseUrl, null, 0);
    }

    RedEnvelopeClient(Context context, String baseUrl, String token, int appId) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.token = token;
        this.appId = appId;
    }

    private ApiResponse post(String route, RequestParams params) throws IOException {
        return postRequest(route, params, false);
    }

    /**
     * When acceptApiResponse is true, buildToken runs after the key and user id overrides, so
     * anything it reads from them is already final.
     */
    private ApiResponse postRequest(String route, RequestParams params, boolean acceptApiResponse) throws IOException {
        if (token != null) {
            params.setAppKey(token);
        }
        if (appId > 0) {
            params.setUserId(appId);
        }
        if (acceptApiResponse) {
            params.buildToken();
        }

        // The key also goes in the query string; string concatenation renders a null key as the
        // text null.
        String url = route + "?key=" + params.getAppKey();

        String body = gson.toJson(params);
        logger.debug("Request: %s, %s", url, body);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, body);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // A network failure or timeout throws IOException here, while HTTP error statuses return
        // normally and are handled below.
        Response response = httpClient.newCall(request).execute();
        body = "";
        if (response.body() != null) {
            body = response.body().string();
        }
        logger.debug("Response(raw): %s : %s", response.code(), body);
        ApiResponse apiResponse;
        // Only exactly 200 is parsed, so a 201 or 404 takes the else branch. A fresh Gson reads
        // all fields, not just @Expose ones, and Gson returns null for an empty body.
        if (response.code() == 200) {
            apiResponse = new Gson().fromJson(body, ApiResponse.class);
        } else {
            assert response.body() != null;
            // For example, a 503 yields code -100, message failure and a text holding the status,
            // reason phrase and body.
            apiResponse = new ApiResponse<>(-100, "failure", String.format("Response not success. code: %s; message: %s; body: %s",
                    response.code(), response.message(), body));
        }
        // This guard skips re-serialising the response when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("Response: %s", gson.toJson(apiResponse));
        }
        return apiResponse;
    }

    ApiResponse getWithdrawalRecords() throws IOException {
        String route = baseUrl + "/withdrawal/record";
        return post(route, new RequestParams(context));
    }


    ApiResponse openEnvelope(RedEnvelopeType openType) throws IOException {
        RequestParams params = new RequestParams(context);
        // The enum ordinal is sent, so reordering RedEnvelopeType constants changes the value on
        // the wire.
        params.setType(openType.ordinal());
        params.buildToken();
        return post(baseUrl + "/open", params);
    }

    ApiResponse claimEnvelope(RedEnvelopeType claimType, String level, String desc) throws IOException {
        RequestParams params = new RequestParams(context);
        // The token is built before level, desc and type are set, and post does not build it
        // again.
        params.buildToken();
        params.setLevel(level);
        params.setDesc(desc);
        params.setType(claimType.ordinal());
        return post(baseUrl + "/claim", params);
    }

    ApiResponse openMultiple(Long reid) throws IOException {
        RequestParams params = new RequestParams(context);
        params.setReid(reid);
        params.buildToken();
        return post(baseUrl + "/multiple", params);
    }

    /**
     * This is the only call that passes true, so buildToken runs inside postRequest after the
     * overrides.
     */
    ApiResponse withdraw(String name, String phone, String au, int amount) throws IOException {
        RequestParams params = new RequestParams(context);
        params.setName(name);
        params.setPhone(phone);
        params.setAu(au);
        params.setAmount(amount);
        return postRequest(baseUrl + "/withdrawal", params, true);
    }

    ApiResponse login() throws IOException {

        return post(baseUrl + "/login", new RequestParams(context));

    }
}
