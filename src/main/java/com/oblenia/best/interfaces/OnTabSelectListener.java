/*
 * Two callbacks, each given an int position: one for selection, one for reselection.
 */
package com.oblenia.best.interfaces;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
