/*
 * Sends item requests to the server over HTTP and turns each reply into an ApiResponse. listItems,
 * exchange and checkOrder each build a fresh RequestParams and append a path to the base URL. They
 * then go through send into sendRequest, which adds the key and any credential overrides,
 * serializes the parameters as JSON, runs the call and decodes the body. The call blocks the
 * calling thread until a reply arrives or a timeout fires, so RequestExecutor calls these methods
 * from its worker thread.
 */
package com.milefen.gaming.toolbox;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.milefen.gaming.ServerConfig;
import com.milefen.gaming.utils.Logger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ItemApi {

    private static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    private static String defaultBaseUrl;

    static {
        String baseUrl;
        switch (ServerConfig.environment) {
            case Dev:
                baseUrl = "http://203.0.113.10:8070";
                break;
            default:
                baseUrl = ServerConfig.at("https://api.vendor.example/");
                break;
        }

        defaultBaseUrl = baseUrl;
    }

    private Logger logger = new Logger(WalletClient.class.getSimpleName());
    private final String baseUrl;

    private String appKey;
    private int userId;
    private Context context;
    /**
     * Both timeouts are three seconds, so a slow server surfaces as an IOException thrown from
     * sendRequest.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .build();

    private Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    /**
     * Passes no app key override and user id 0, so sendRequest keeps the appKey and userId the
     * RequestParams constructor set.
     */
    public ItemApi(Context context) {
        this(context, defaultBaseUrl, null, 0);
    }

    public ItemApi(Context context, String baseUrl, String appKey, int userId) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.appKey = appKey;
        this.userId = userId;
    }

    /**
     * Every call made through here skips the token, because buildToken is passed as false.
     */
    private ApiResponse send(String path, RequestParams params, boolean post) throws IOException {
        return this.sendRequest(path, params, false, post);
    }

    private ApiResponse sendRequest(String path, RequestParams params, boolean buildToken, boolean post) throws IOException {
        // The overrides are applied before buildToken, so the signature covers the final app key
        // and user id.
        if (appKey != null) params.setAppKey(appKey);
        if (userId > 0) params.setUserId(userId);
        if (buildToken) params.buildToken();

        String uri;
        // For checkOrder the path already holds ?orderNo=X, giving .../b/check?orderNo=X&key=K.
        // The list and exchange paths get ?key=K.
        if (path.contains("?")) {
            uri = path + "&key=" + params.getAppKey();
        } else {
            uri = path + "?key=" + params.getAppKey();
        }

        String stringData = gson.toJson(params);
        logger.debug("Request: %s, %s", uri, stringData);

        // The body is built for both methods but attached only to a POST. A GET sends the URL
        // alone.
        RequestBody body = RequestBody.create(jsonMediaType, stringData);
        Request.Builder builder;
        if (post) {
            builder = new Request.Builder().url(uri).post(body);
        } else {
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
        // Only status 200 is decoded, and the payload type is fixed to CommonResponseDataProduct
        // for every endpoint in this class.
        if (response.code() == 200) {
            Type type = new TypeToken<ApiResponse<CommonResponseDataProduct>>(){}.getType();
            apiResponse = new Gson().fromJson(raw, type);
        } else {
            assert response.body() != null;

            // Any other status becomes a local reply with code -100. RequestExecutor's tasks
            // accept only code 0, so they report it as an error.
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

    ApiResponse listItems() throws IOException {
        RequestParams params = new RequestParams(context);
        return send(this.baseUrl + "/v1/item/list", params, false);
    }

    ApiResponse exchange(Integer itemIndex, String pct) throws IOException {
        RequestParams params = new RequestParams(context);
        params.setItemIndex(itemIndex);
        params.setPct(pct);

        // Only in the Dev environment does the request carry a fixed ip value.
        if (ServerConfig.environment == ServerConfig.Environment.Dev) {
            params.setIp("192.168.106.205");
        }

        // Exchange is the only POST request in this class.
        return send(this.baseUrl + "/b", params, true);
    }

    ApiResponse checkOrder(String orderNo) throws IOException {
        RequestParams params = new RequestParams(context);
        return send(this.baseUrl +"/b/check?orderNo=" + orderNo, params, false);
    }
}
