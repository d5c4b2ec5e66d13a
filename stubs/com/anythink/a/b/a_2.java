// Stand-in for the TopOn/AnyThink ad SDK's banner listener.
package com.anythink.a.b;

import com.anythink.core.b.g;

public interface a_2 {

    void a(com.anythink.core.b.a_2 adInfo);

    void b(com.anythink.core.b.a_2 adInfo);

    void a(g error);

    void a();

    void b(g error);

    void b();

    void c(com.anythink.core.b.a_2 adInfo);
}
