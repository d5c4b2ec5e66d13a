/*
 * A checked exception built from a failed ApiResponse, with the message formatted as status(code):
 * message.
 */
package com.milefen.gaming.toolbox;

public class RankException extends Exception {
  public RankException(ApiResponse response) {
    super(String.format("%s(%s): %s", response.getStatus(), response.getCode(),
      response.getMessage()));
  }
}
