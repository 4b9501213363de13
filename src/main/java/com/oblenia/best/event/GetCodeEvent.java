/*
 * Holds one image URL string in the public field ImageUrl.
 */
package com.oblenia.best.event;

public class GetCodeEvent {
    public String ImageUrl;
    public GetCodeEvent(String ImageUrl){
        this.ImageUrl = ImageUrl;
    }
}
