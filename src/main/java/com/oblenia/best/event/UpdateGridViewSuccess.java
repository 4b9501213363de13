/*
 * Has no fields; an instance carries nothing beyond its type.
 */
package com.oblenia.best.event;

public class UpdateGridViewSuccess {
    public UpdateGridViewSuccess(){

    }
}
