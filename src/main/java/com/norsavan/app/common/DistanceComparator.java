/*
 * Sorts stations by ascending distance, parsing each station's distance string as a double.
 */
package com.norsavan.app.common;

import com.norsavan.app.entity.ChargingStation;

import java.util.Comparator;

public class DistanceComparator implements Comparator<ChargingStation> {
    @Override
    public int compare(ChargingStation lhs, ChargingStation rhs) {
        double lhsDis = Double.valueOf(lhs.distance);
        double rhsDis = Double.valueOf(rhs.distance);
        // Distances "1.5" and "0.8" give 1, so the nearer station comes first.
        return lhsDis > rhsDis ? 1 : (lhsDis == rhsDis ? 0 : -1);
    }
}
