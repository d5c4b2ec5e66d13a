/*
 * Gson model for one leaderboard row: avatar image, nickname, ranking, score and user id. Its int
 * fields read 0 when their key is missing. setNickname is the only setter; RankTools uses it to
 * relabel the player's own row.
 */
package com.milefen.gaming.toolbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonResponseDataRank {
  @SerializedName("headImg")
  @Expose
  private String headImg;

  @SerializedName("nickname")
  @Expose
  private String nickname;

  @SerializedName("ranking")
  @Expose
  private int ranking;

  @SerializedName("score")
  @Expose
  private int score;

  @SerializedName("userId")
  @Expose
  private int userId;

  public String getHeadImg() {
    return headImg;
  }

  public String getNickname() {
    return nickname;
  }

  public int getRanking() {
    return ranking;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public int getScore() {
    return score;
  }

  public int getUserId() {
    return userId;
  }
}
