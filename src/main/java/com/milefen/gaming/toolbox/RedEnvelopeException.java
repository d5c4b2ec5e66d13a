package com.milefen.gaming.toolbox;

/**
 * Built from a response, the message is "status(code): message", as in RankException.
 */
public class RedEnvelopeException extends Exception {
    public RedEnvelopeException(String message) {
        super(message);
    }

    public RedEnvelopeException(ApiResponse response) {
        super(String.format("%s(%s): %s", response.getStatus(), response.getCode(),
                response.getMessage()));
    }
}
