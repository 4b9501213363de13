// Stands in for com.baidu.location.LocationClient (Baidu location SDK). Locating is a device, so each
// start() reports, on the main thread, the city named by system property "best.location.city"
// (a location without a city when the property is unset) to the registered listeners.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();

    /**
     * The context is ignored in this stub, unlike the SDK's client, which uses it to reach the
     * location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String city = System.getProperty("best.location.city");
                BDLocation location = new BDLocation(city == null || city.isEmpty() ? null : city);
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
