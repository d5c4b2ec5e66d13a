/*
 * Gson model for one product in a server response: amount, detail, item, name and id, with getters
 * only. The JSON key id lands in productId, and the boxed Integer fields stay null when their key
 * is missing.
 */
package com.milefen.gaming.toolbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonResponseDataProduct {
  @SerializedName("amount")
  @Expose
  private Integer amount;

  @SerializedName("detail")
  @Expose
  private String detail;

  @SerializedName("item")
  @Expose
  private String item;

  @SerializedName("name")
  @Expose
  private String name;

  @SerializedName("id")
  @Expose
  private Integer productId;

  public Integer getAmount() {
    return amount;
  }

  public String getDetail() {
    return detail;
  }

  public String getItem() {
    return item;
  }

  public String getName() {return name;}

  public Integer getProductId() {
    return productId;
  }
}
