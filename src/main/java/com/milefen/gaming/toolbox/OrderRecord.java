/*
 * Holds one order entry from the record list of a ResponseData, with its amount, description, id,
 * status and two time values. Gson fills the fields from JSON. They are boxed types, so any key
 * missing from the reply reads as null through the getters.
 */
package com.milefen.gaming.toolbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class OrderRecord {

    @Expose
    @SerializedName("amount")
    private Integer amount;

    @Expose
    @SerializedName("desc")
    private String description;

    @Expose
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("time")
    private Long time;

    @Expose
    @SerializedName("updateTime")
    private Long updateTime;

    public Integer getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getOrderId() {
        return orderId;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getTime() {
        return time;
    }

    public Long getUpdateTime() {
        return updateTime;
    }
}
