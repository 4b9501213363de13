/*
 * The qty value is kept as a String, so any text, not only digits, can pass.
 */
package com.oblenia.best.event;

//更新Tab右上角文字
public class UpdateNavBadgeEvent{
    public int index;
    public String qty;
    public UpdateNavBadgeEvent(int index, String qty) {
        this.index = index;
        this.qty = qty;
    }
}
