package com.anythink.nativead.c.a;

import com.anythink.core.b.g;

import java.util.List;

public interface c {

    /**
     * The two overloads differ only in their second argument, which decides the callback that
     * runs.
     */
    void a(b placementAdapter, g offer);

    void a(b placementAdapter, List<a_2> tkNativeAdList);

}
