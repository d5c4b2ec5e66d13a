/*
 * Client for the wallet service, with login as its only call. Login sends a RequestParams built
 * from the context to postRequest. That method applies an optional token and app id, posts the
 * JSON body and maps the reply to an ApiResponse. The base URL is chosen once per class load from
 * the server environment.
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

public class WalletClient {
    private Context context;
    /**
     * Set once in the static block and shared by every instance made with the public constructor.
     */
    private static String defaultBaseUrl;
    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    private Logger logger = new Logger(WalletClient.class.getSimpleName());
    /**
     * Each call blocks for up to 3 seconds to connect and 3 more to read before throwing an
     * IOException.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .build();
    private Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    static {
        switch (ServerConfig.environment) {
            case Dev:
                defaultBaseUrl = "http://203.0.113.10:8070/v1/wl";
                break;
            default:
                defaultBaseUrl = ServerConfig.at("https://r.sdk.example/v1/wl");
                break;
        }
    }
    private final String baseUrl;
    private String token;
    private int appId;

    /**
     * With no token and app id 0, postRequest keeps the values that RequestParams already holds.
     */
    public WalletClient(Context context) {
        this(context, defaultBaseUrl, null, 0);
    }

    WalletClient(Context context, String baseUrl, String token, int appId) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.token = token;
        this.appId = appId;
    }

    private ApiResponse post(String route, RequestParams params) throws IOException {
        return postRequest(route, params, false);
    }

    /**
     * Request flow: apply the overrides, optionally build the token, send the JSON, then turn the
     * HTTP reply into an ApiResponse.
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

        // A null app key appears in the URL as the literal text null.
        String url = route + "?key=" + params.getAppKey();

        String body = gson.toJson(params);
        logger.debug("Request: %s, %s", url, body);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, body);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Response response = httpClient.newCall(request).execute();
        body = "";
        if (response.body() != null) {
            body = response.body().string();
        }
        logger.debug("Response(raw): %s : %s", response.code(), body);
        ApiResponse apiResponse;
        // A non-200 status never throws; it becomes an ApiResponse with code -100 carrying the
        // status, reason phrase and body. A 200 with an empty body parses to null.
        if (response.code() == 200) {
            apiResponse = new Gson().fromJson(body, ApiResponse.class);
        } else {
            assert response.body() != null;
            apiResponse = new ApiResponse<>(-100, "failure", String.format("Response not success. code: %s; message: %s; body: %s",
                    response.code(), response.message(), body));
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Response: %s", gson.toJson(apiResponse));
        }
        return apiResponse;
    }


    public ApiResponse login() throws IOException {

        // Uses post, so buildToken is not called for login.
        return post(baseUrl + "/login", new RequestParams(context));

    }
}
