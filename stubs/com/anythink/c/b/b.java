// Stand-in for the TopOn/AnyThink ad SDK's rewarded video listener.
package com.anythink.c.b;

import com.anythink.core.b.g;

public interface b {

    void a();

    void a(g error);

    void a(com.anythink.core.b.a_2 adInfo);

    void b(com.anythink.core.b.a_2 adInfo);

    void a(g error, com.anythink.core.b.a_2 adInfo);

    void c(com.anythink.core.b.a_2 adInfo);

    void d(com.anythink.core.b.a_2 adInfo);

    void e(com.anythink.core.b.a_2 adInfo);
}
