package com.oblenia.best.event;

public class UpdateClassView {
    public boolean isShowView;
    public int i;

    public UpdateClassView(boolean isShowView, int i) {
        this.isShowView = isShowView;
        this.i = i;
    }
}
