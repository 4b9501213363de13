// Stands in for com.baidu.location.BDLocation (Baidu location SDK): one reported location.
package com.baidu.location;

public class BDLocation {

    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    /** null when no location could be found */
    public String getCity() {
        return city;
    }
}
