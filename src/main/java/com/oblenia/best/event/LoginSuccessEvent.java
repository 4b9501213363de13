/*
 * Pairs an int position with a url string, both public fields set once.
 */
package com.oblenia.best.event;

public class LoginSuccessEvent {
    public int position;
    public String url;
    public LoginSuccessEvent(int position, String url){
        this.position = position;
        this.url = url;
    }
}
