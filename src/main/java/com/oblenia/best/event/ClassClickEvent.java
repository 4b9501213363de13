package com.oblenia.best.event;

public class ClassClickEvent {
    public int i;
    public ClassClickEvent(int i) {
        this.i = i;
    }
}
