// Stand-in for the TopOn/AnyThink ad SDK's ad error: a code and a message.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String message;

    public AdError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String printStackTrace() {
        return "code: " + code + ", desc: " + message;
    }
}
