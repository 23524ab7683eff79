/*
 * Shifts a WGS-84 point into GCJ-02. Inside a latitude and longitude box, it builds offsets from
 * polynomial and sine terms centred on 35N, 105E, turns them into degrees with the local earth
 * radii and adds them. Outside the box, the point comes back unchanged.
 */
package com.veltatro.utils;

import com.amap.api.maps.model.LatLng;

/**
 * 坐标转换：GPS 的 WGS-84 坐标转为国内地图使用的 GCJ-02 坐标
 */
public class CoordinateUtil {
    /**
     * A and EE feed the meridian and prime-vertical radius terms that turn the offsets into
     * degrees.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static LatLng transformFromWGSToGCJ(LatLng wgs) {
        if (outOfChina(wgs.latitude, wgs.longitude)) {
            return wgs;
        }
        // At 35N, 105E both x and y are 0, so every sine and root term vanishes and dLat starts at
        // -100 and dLon at 300 before scaling.
        double x = wgs.longitude - 105.0;
        double y = wgs.latitude - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = wgs.latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLng(wgs.latitude + dLat, wgs.longitude + dLon);
    }

    /**
     * The comparisons are strict, so a point exactly on an edge counts as inside.
     */
    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
