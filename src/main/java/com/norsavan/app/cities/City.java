/*
 * Serializable holder for a single city name, set once in the constructor and only read
 * afterwards.
 */
package com.norsavan.app.cities;

import java.io.Serializable;

/**
 * 城市列表中的一个城市
 */
public class City implements Serializable {
    private String cityName;

    public City(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
