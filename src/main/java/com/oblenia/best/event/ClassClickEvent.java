/*
 * Carries one public, mutable int index set at construction and nothing else.
 */
package com.oblenia.best.event;

public class ClassClickEvent {
    public int index;
    public ClassClickEvent(int index) {
        this.index = index;
    }
}
