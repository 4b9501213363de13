/*
 * Declares a single callback method taking four int arguments and returning nothing.
 */
package com.oblenia.best.interfaces;

public interface OnObservableScrollViewListener {
    void onObservableScrollViewListener(int l, int t, int oldl, int oldt);
}
