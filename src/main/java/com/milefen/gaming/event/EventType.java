/*
 * Message types of events; each name is the mt value sent, and matches compares it
 * case-sensitively.
 */
package com.milefen.gaming.event;

public enum EventType {
    HEARTBEAT("heartbeat"),
    LIFECYCLE("lifecycle"),
    ERROR("error");

    private final String name;

    EventType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean matches(String messageType) {
        return name.equals(messageType);
    }
}
