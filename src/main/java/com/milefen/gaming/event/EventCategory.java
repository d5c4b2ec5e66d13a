/*
 * Two event categories: errors and other app events.
 */
package com.milefen.gaming.event;

public enum EventCategory {
    ErrorEvent,
    AppEvent
}
