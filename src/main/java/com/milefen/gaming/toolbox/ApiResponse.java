/*
 * Holds the top-level envelope of a server reply: a numeric code, a status word, a message and a
 * payload typed by T. Gson fills it from JSON under the serialized names.
 */
package com.milefen.gaming.toolbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("data")
    private ResponseData<T> data;

    @Expose
    @SerializedName("msg")
    private String message;

    /**
     * Builds a reply with no payload, so getData returns null for it.
     */
    public ApiResponse(int code, String status, String message) {
        this.code = code;
        this.status = status;
        this.message = message;
    }

    public ResponseData<T> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
}
