/*
 * Wraps one type string, stored exactly as passed, null included.
 */
package com.oblenia.best.event;

public class FlashAdapterEvent {
    public String type;
    public FlashAdapterEvent(String type) {
        this.type = type;
    }
}
