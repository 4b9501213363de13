/*
 * Plain event carrying the new scroll offsets l and t and the previous ones oldl and oldt.
 */
package com.oblenia.best.event;

//网页滚动
public class ViewScrollEvent {
    public int l;
    public int t;
    public int oldl;
    public int oldt;

    public ViewScrollEvent(int l, int t, int oldl, int oldt) {
        this.l = l;
        this.t = t;
        this.oldl = oldl;
        this.oldt = oldt;
    }
}
