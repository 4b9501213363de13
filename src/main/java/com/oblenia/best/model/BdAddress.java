/*
 * Mutable holder shared by reference; LocationService writes the city into JPApplication's
 * instance.
 */
package com.oblenia.best.model;

/**
 * 定位得到的地址，城市在定位成功前为 null
 */
public class BdAddress {
    private String regCity;

    public String getRegCity() {
        return regCity;
    }

    public void setRegCity(String regCity) {
        this.regCity = regCity;
    }
}
