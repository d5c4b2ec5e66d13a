// Stand-in for the TopOn/AnyThink ad SDK's native ad load listener.
package com.anythink.nativead.api;

import com.anythink.core.b.g;

public interface e {

    void a();

    void a(g error);
}
