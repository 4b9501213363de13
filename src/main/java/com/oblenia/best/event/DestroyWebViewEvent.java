/*
 * Holds a single long time value given at construction, public and changeable.
 */
package com.oblenia.best.event;

public class DestroyWebViewEvent {
    public long time;
    public DestroyWebViewEvent(long time) {
        this.time = time;
    }
}
