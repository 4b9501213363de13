/*
 * Holds one public int index supplied at construction, unchecked.
 */
package com.oblenia.best.event;

public class SelectClassFragmentEvent {
    public int index;
    public SelectClassFragmentEvent(int index){
        this.index = index;
    }
}
