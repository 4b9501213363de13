/*
 * Pairs an int position with an image URL string, both public and mutable.
 */
package com.oblenia.best.event;

public class CodeSelectEvent {
    public int position;
    public String imageUrl;
    public CodeSelectEvent(int position, String imageUrl){
        this.position = position;
        this.imageUrl = imageUrl;
    }
}
