/*
 * Keeps one process-wide map from tag to callbacks and delivers each posted value to every
 * callback registered under that tag. Each delivery is queued as a separate call on a main-thread
 * Handler. Registering and posting both lock on the single instance, while the callbacks
 * themselves run later on the main thread. cleanTags drops the subscribers but lets deliveries
 * already queued run; release also discards those.
 */
package com.oblenia.best.RxBus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按标签分发消息，订阅者在主线程收到
 */
public class RxBus {

    private static RxBus instance;
    private final Map<String, List<RxBusResult>> observers = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    /**
     * Adding the same callback twice makes it run twice for each post.
     */
    public synchronized void toObserverableOnMainThread(String tag, RxBusResult result) {
        List<RxBusResult> list = observers.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(tag, list);
        }
        list.add(result);
    }

    /**
     * A tag with no subscribers drops the value; it is not kept for subscribers that register
     * later.
     */
    public synchronized void post(String tag, final Object value) {
        List<RxBusResult> list = observers.get(tag);
        if (list == null) {
            return;
        }
        // The copy fixes the recipients at post time, so later registrations or clearing do not
        // change who this post reaches.
        for (final RxBusResult result : new ArrayList<>(list)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    result.onRxBusResult(value);
                }
            });
        }
    }

    /**
     * 取消所有标签的订阅
     */
    public synchronized void cleanTags() {
        observers.clear();
    }

    /**
     * 取消订阅，并丢弃还未送达的消息
     */
    public synchronized void release() {
        observers.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
