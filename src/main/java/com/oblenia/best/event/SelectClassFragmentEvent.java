package com.oblenia.best.event;

public class SelectClassFragmentEvent {
    public int i;
    public SelectClassFragmentEvent(int i){
        this.i = i;
    }
}
