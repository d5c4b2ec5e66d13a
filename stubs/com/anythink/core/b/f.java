// Stand-in for the TopOn/AnyThink ad SDK's init listener.
package com.anythink.core.b;

public interface f {

    void a();

    void a(String errorMsg);
}
