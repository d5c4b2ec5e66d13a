// Stand-in for the TopOn/AnyThink ad SDK's base network adapter.
package com.anythink.core.common.base;

public abstract class AnyThinkBaseAdapter {

    public abstract boolean isAdReady();
}
