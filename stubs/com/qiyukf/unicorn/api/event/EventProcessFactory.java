/*
 * Stand-in for the Qiyu SDK's EventProcessFactory (com.qiyukf.unicorn, not served): gives the app's
 * handler for an event type, or null.
 */
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {
    UnicornEventBase eventOf(int eventType);
}
