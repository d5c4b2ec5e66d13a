/*
 * Holds the data object of a server reply: a union of the fields the toolbox endpoints return,
 * with T as the element type of list. Gson fills only the keys present in a reply. The rest stay
 * null, except ranking, which is 0 when absent. The getters return fields as stored, and the two
 * config methods wrap the conf map in typed config objects.
 */
package com.milefen.gaming.toolbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ResponseData<T> {

    @Expose
    @SerializedName("yldid")
    private String yldId;

    @Expose
    @SerializedName("au")
    private String au;

    @Expose
    @SerializedName("uid")
    private Integer userId;

    @Expose
    @SerializedName("reid")
    private Long reId;

    @Expose
    @SerializedName("retotal")
    private Long reTotal;

    /**
     * The element type comes from the TypeToken the API class parses with, for example
     * CommonResponseDataProduct in ItemApi.
     */
    @Expose
    @SerializedName("list")
    private List<T> list;

    @Expose
    @SerializedName("balance")
    private Integer balance;

    @Expose
    @SerializedName("amount")
    private Integer amount;

    @Expose
    @SerializedName("isNew")
    private Boolean isNew;

    /**
     * The raw conf map; both config converters read this same map.
     */
    @Expose
    @SerializedName("conf")
    private Map<String, Object> config;

    @Expose
    @SerializedName("sd")
    private String startDate;

    @Expose
    @SerializedName("ed")
    private String endDate;

    /**
     * A primitive, so a reply without ranking reads as 0 and cannot be told apart from a ranking
     * of 0.
     */
    @Expose
    @SerializedName("ranking")
    private int ranking;

    @Expose
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("todayNum")
    private Integer todayNum;

    @Expose
    @SerializedName("num")
    private Integer num;

    @Expose
    @SerializedName("multiple")
    private Integer multiple;

    @Expose
    @SerializedName("count")
    private Integer count;

    @Expose
    @SerializedName("toremain")
    private Integer toRemain;

    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("orderNo")
    private String orderNo;

    /**
     * Elements here are always OrderRecord, whatever T is.
     */
    @Expose
    @SerializedName("record")
    private List<OrderRecord> records;

    @Expose
    @SerializedName("hasRe")
    private Boolean hasRe;

    @Expose
    @SerializedName("itemId")
    private Integer itemId;

    @Expose
    @SerializedName("responseCode")
    private String responseCode;

    @Expose
    @SerializedName("tn")
    private String tradeNo;

    @Expose
    @SerializedName("mhtOrderNo")
    private String merchantOrderNo;

    public String getAu() {
        return au;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getBalance() {
        return balance;
    }

    /**
     * Builds a new CommonConfig from the raw map on each call. The map is null when the reply had
     * no conf key.
     */
    public CommonConfig toCommonConfig() {
        return new CommonConfig(config);
    }

    public RedEnvelopeConfig toRedEnvelopeConfig() {
        return new RedEnvelopeConfig(config);
    }

    public String getEndDate() {
        return endDate;
    }

    public Integer getItemId() {
        return itemId;
    }

    public List<T> getList() {
        return list;
    }

    public String getMerchantOrderNo() {
        return merchantOrderNo;
    }

    public Integer getMultiple() {
        return multiple;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    /**
     * Returns the same list as getList; FetchListTask in RequestExecutor reads it through this
     * getter.
     */
    public List<T> getItems() {
        return list;
    }

    public int getRanking() {
        return ranking;
    }

    public List<OrderRecord> getRecords() {
        return records;
    }

    public Long getReId() {
        return reId;
    }

    public Long getReTotal() {
        return reTotal;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getToRemain() {
        return toRemain;
    }

    public Integer getUserId() {
        return userId;
    }


    public Boolean getHasRe() {
        return hasRe;
    }
}
