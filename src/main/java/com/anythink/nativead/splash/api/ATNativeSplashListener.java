package com.anythink.nativead.splash.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeSplashListener {

    void a();

    /**
     * These methods share names and differ only by parameter type, so the arguments pick the
     * overload.
     */
    void a(long ms);

    void b();

    void a(ATAdInfo aTNativeAd);

    void c();

    void a(String s);

    void b(ATAdInfo aTNativeAd);

}
