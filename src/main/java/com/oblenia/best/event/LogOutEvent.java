/*
 * Holds no fields, so an instance carries nothing beyond its type.
 */
package com.oblenia.best.event;

public class LogOutEvent {

    public LogOutEvent(){
    }
}
