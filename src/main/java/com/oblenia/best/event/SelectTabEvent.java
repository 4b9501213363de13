/*
 * Carries a single int index; no bounds are checked here.
 */
package com.oblenia.best.event;

public class SelectTabEvent {
    public int index;
    public SelectTabEvent(int index) {
        this.index = index;
    }
}
