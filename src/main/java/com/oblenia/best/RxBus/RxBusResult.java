/*
 * Callback for RxBus, called on the main thread with the posted value.
 */
package com.oblenia.best.RxBus;

public interface RxBusResult {
    void onRxBusResult(Object value);
}
