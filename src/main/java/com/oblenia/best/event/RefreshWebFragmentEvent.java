/*
 * Holds one int index, stored as given with no range check.
 */
package com.oblenia.best.event;

public class RefreshWebFragmentEvent{
    public int index;
    public RefreshWebFragmentEvent(int index) {
        this.index = index;
    }
}
