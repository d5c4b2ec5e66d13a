// Stand-in for the TopOn/AnyThink ad SDK's init listener.
package com.anythink.core.api;

public interface ATSDKInitListener {

    void onSuccess();

    void onFail(String errorMsg);
}
