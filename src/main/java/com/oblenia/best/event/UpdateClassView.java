/*
 * Pairs a boolean isShowView flag with an int index, both public.
 */
package com.oblenia.best.event;

public class UpdateClassView {
    public boolean isShowView;
    public int index;

    public UpdateClassView(boolean isShowView, int index) {
        this.isShowView = isShowView;
        this.index = index;
    }
}
