// Stand-in for the TopOn/AnyThink ad SDK's base network adapter.
package com.anythink.core.c.a;

public abstract class b {

    public abstract boolean isAdReady();
}
