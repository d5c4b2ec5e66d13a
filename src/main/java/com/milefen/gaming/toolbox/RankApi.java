/*
 * Sends score and leaderboard requests to the rank endpoints and returns each reply as an
 * ApiResponse. submitScore and listRanks build a RequestParams, put their arguments into the query
 * string and call sendRequest. That method adds the key, applies the app key and user id
 * overrides, and attaches a JSON body only for POST. It decodes a 200 reply with the rank payload
 * type. Calls run synchronously, so the calling thread waits up to the three-second timeouts.
 */
package com.milefen.gaming.toolbox;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.milefen.gaming.ServerConfig;
import com.milefen.gaming.event2.LocalConfigManager;
import com.milefen.gaming.utils.Logger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RankApi {

    private static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    private static String defaultBaseUrl;

    static {
        String baseUrl;
        switch (ServerConfig.environment) {
            case Dev:
                baseUrl = "http://203.0.113.10:8070/v1/rank";
                break;
            default:
                baseUrl = ServerConfig.at("https://api.vendor.example/v1/rank");
                break;
        }

        defaultBaseUrl = baseUrl;
    }

    private Logger logger = new Logger(RankApi.class.getSimpleName());
    private final String baseUrl;

    private String appKey;
    private int userId;
    private Context context;
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .build();

    private Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    /**
     * Reads the user id from LocalConfigManager at construction. sendRequest later applies it to
     * the params only when it is above 0.
     */
    public RankApi(Context context) {
        this(context, defaultBaseUrl, null, LocalConfigManager.getInstance().getReUserId());
    }

    public RankApi(Context context, String baseUrl, String appKey, int userId) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.appKey = appKey;
        this.userId = userId;
    }

    /**
     * The path must already hold a query string, because the key is always joined with &. Both
     * callers add ?userId= or ?type=.
     */
    private ApiResponse sendRequest(String path, RequestParams params, boolean post) throws IOException {
        if (appKey != null) params.setAppKey(appKey);
        if (userId > 0) params.setUserId(userId);

        // For example, base/list?type=2 becomes base/list?type=2&key=K.
        String uri = path + "&key=" + params.getAppKey();

        Request.Builder builder;
        // Only POST serializes and logs the params. GET sends the query string alone.
        if (post) {
            String stringData = gson.toJson(params);
            logger.debug("Request: %s, %s", uri, stringData);
            RequestBody body = RequestBody.create(jsonMediaType, stringData);
            builder = new Request.Builder().url(uri).post(body);
        } else {
            logger.debug("Request: %s", uri);
            builder = new Request.Builder().url(uri).get();
        }

        Request request = builder.build();

        Response response = httpClient.newCall(request).execute();

        String raw = "";
        if (response.body() != null) {
            raw = response.body().string();
        }

        logger.debug("Response(raw): %s : %s", response.code(), raw);

        ApiResponse apiResponse;
        // Only status 200 is decoded, always as a CommonResponseDataRank payload. Any other status
        // yields a local reply with code -100.
        if (response.code() == 200) {
            Type type = new TypeToken<ApiResponse<CommonResponseDataRank>>(){}.getType();
            apiResponse = new Gson().fromJson(raw, type);
        } else {
            assert response.body() != null;

            apiResponse = new ApiResponse<>(
                    -100,
                    "failure",
                    String.format("Response not success. code: %s; message: %s; body: %s",
                            response.code(), response.message(), raw));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Response: %s", gson.toJson(apiResponse));
        }
        return apiResponse;
    }

    public ApiResponse submitScore(int score) throws IOException {
        RequestParams params = new RequestParams(context);
        // The token is computed here, before sendRequest applies this instance's appKey and
        // userId, so it covers the values the RequestParams constructor set.
        params.buildToken();
        params.setScore(score);

        // With userId 5 and score 120 the URL is base/score?userId=5&score=120&key=K. The score
        // also goes in the JSON body.
        return this.sendRequest(this.baseUrl + "/score?userId=" + userId + "&score=" + score, params, true);
    }

    public ApiResponse listRanks(int rankType) throws IOException {
        RequestParams params = new RequestParams(context);
        return this.sendRequest(this.baseUrl + "/list?type=" + rankType, params, false);
    }
}
