/*
 * Two callbacks: success gets connection id, status code and response text; failure gets the
 * exception.
 */
package com.oblenia.best.interfaces;

public interface OnHttpResponseListener {
    void onHttpSuccess(int connectId, int statusCode, String response);
    void onHttpError(int connectId, Exception e);
}
