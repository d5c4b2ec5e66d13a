// Stand-in for the TopOn/AnyThink ad SDK's interstitial listener.
package com.anythink.b.b;

import com.anythink.core.b.g;

public interface b {

    void a();

    void a(com.anythink.core.b.a_2 adInfo);

    void a(g error);

    void b(com.anythink.core.b.a_2 adInfo);

    void b();

    void b(g error);

    void c();

    void c(com.anythink.core.b.a_2 adInfo);
}
